/*
 * Shows a static member-information screen: onCreate fills three text views with fixed notes, a
 * feature list, a platform notice and a service-term line, and the back icon closes the activity.
 */
package com.example.mls.mdsliuyao.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

public class MemberNote extends Activity {
    private TextView zsGnText=null,zsGnfwqxText=null,firstGnText=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_note);
        zsGnText=(TextView)findViewById(R.id.member_note_zs_gn_tv);
        zsGnfwqxText=(TextView)findViewById(R.id.member_note_zs_gnfwqx_tv);
        firstGnText=(TextView)findViewById(R.id.member_note_first_gn_tv);
        //关闭
        ImageView closeIv=(ImageView)findViewById(R.id.member_note_title_back_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeNote();
            }
        });
        // Builds a five-item numbered list with a newline after each item except the last, so the
        // text view gets no trailing blank line.
        String all="";
        all+="1.排盘功能；\n";
        all+="2.网络收藏功能；\n";
        all+="3.休闲练习功能；\n";
        all+="4.案例交流功能；\n";
        all+="5.称骨测算功能；";
        String firstNote="";
        firstNote+="本应用目前只提安卓版软件，不提供iOS(苹果)系统版软件，希望同时使用安卓和苹果版软件的用户，请不要付费升级！\n";
        firstGnText.setText(firstNote);
        zsGnText.setText(all);
        zsGnfwqxText.setText("会员专属功能服务设定在会员有效期限内，且不超过本应用的存在期限。");
    }
    private void closeNote(){
        finish();
    }
}
