/*
 * A first-run consent screen with links to the privacy and terms pages and buttons to agree or
 * decline. Declining closes the screen without storing anything. Agreeing opens Welcome, saves
 * ly_pravcy as true in the app_liuyao_set preferences, and closes this screen.
 */
package com.example.mls.mdsliuyao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 第一次运行时，出现此隐私政策Form 选择是否 同意
 */
public class PrivateNoteFormFirst extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_note_form_first);


        TextView privacyNoteTv=(TextView)this.findViewById(R.id.p_first_p_note_btn_tv);


        privacyNoteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoteForm();
            }
        });


        // 服务协议
        TextView termsNoteTv=(TextView)this.findViewById(R.id.p_first_fw_note_btn_tv);
        termsNoteTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openTkNote();
                    }
                });


        TextView notAgreeBt=(TextView)this.findViewById(R.id.p_first_fw_notuse_btn_tv);
        TextView agreeBt=(TextView)this.findViewById(R.id.p_first_fw_agree_btn_tv);

        notAgreeBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        agreeBt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agreeAndStart();
                    }
                });

        // 信息字符串
        TextView note1Tv=(TextView) this.findViewById(R.id.p_first_note1_tv);
        TextView note2Tv=(TextView) this.findViewById(R.id.p_first_note2_tv);
        // The three fragments are joined with no separator into one paragraph for note1Tv, and
        // note2Tv carries the closing prompt after the links.
        StringBuilder noteText=new StringBuilder();
        noteText.append("请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"的条款，包括但不限于：");
        noteText.append("本软件不收集您设备的任何信息，但为了提供本地收藏服务，需要访问本地存储");
        noteText.append("，您可以在设置中查看管理您的授权。请您阅读：");

        note1Tv.setText(noteText.toString());

        note2Tv.setText("了解详细信息，如果您同意，请点击\"同意\"，开始接受我们的服务");
    }

    private void openNoteForm() {
        Intent intent = new Intent(PrivateNoteFormFirst.this, PrivateNoteForm.class);
        this.startActivity(intent);
    }

    private void openTkNote() {
        Intent intent = new Intent(PrivateNoteFormFirst.this, TkNote.class);
        this.startActivity(intent);
    }

    private void closeActivity() {
          // No preference is written, so the consent flag keeps whatever value it had.
          finish();
    }

    private void agreeAndStart() {

        // Welcome is started before the flag is saved, and this screen finishes last, so it is
        // removed from the back stack.
        Intent intent = new Intent(PrivateNoteFormFirst.this, Welcome.class);
        this.startActivity(intent);

        // 成功接受后的同意
        SharedPreferences sharedPreferences = getSharedPreferences("app_liuyao_set", MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The file name "app_liuyao_set" and key "ly_pravcy" must be spelled exactly alike
        // wherever the flag is read.
        editor.putBoolean("ly_pravcy", true);
        // commit() writes synchronously and returns whether the write succeeded. That result is
        // ignored here.
        editor.commit();
        
        this.finish();
    }
}
