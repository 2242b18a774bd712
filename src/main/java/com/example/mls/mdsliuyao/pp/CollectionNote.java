/*
 * Shows a fixed help text about keeping collections on the phone, transferring them between phones
 * and exporting them. The back arrow finishes the activity.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

public class CollectionNote extends Activity{
    /**
     * Kept as a field so the help text can be set once the layout is inflated.
     */
    public TextView noteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_note);
        noteView = (TextView)findViewById(R.id.collection_note_note_tv);
        ImageView titleBackIv = (ImageView)findViewById(R.id.collection_note_title_back_iv);
        titleBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNote(CollectionNote.this);
            }
        });
        // The text is set once, with blank lines between numbered points; the help wording lives
        // here in code, not in string resources.
        noteView.setText("1. 目前软件的案例是收藏在手机上，而不是存储在网上"+"  \n"+"\n"+"(1)建议用户及时做好案例的纸质化整理和保存工作，尤其是价值较大的案例(即便是网络存储案例也不能确保案例的绝对安全)；"+"  \n"+"\n"+"(2)建议用户适时整理收藏的案例，删除不需要的案例，以保持本地数据的轻便性，提高使用效率；"+"  \n"+"\n"+"(3)删除收藏数据将无法恢复，用户恢复手机出场设置、利用其他软件清除本地数据时，应该充分考虑收藏数据被破坏的风险，及时做好收藏数据的备份(通过收藏转移或收藏导出)；"+"\n"+"\n"+"2. 收藏转移"+"  \n"+"\n"+"(1)收藏转移用于将一个手机的收藏数据转移到另一个手机，主要适用场景为收藏备份或更换新手机；"+"  \n"+"\n"+"(2)收藏转移要求目标手机没有案例，或没有重复的案例，转移过程中软件无法智能的区分并剔除重复案例(软件区分重复案例有风险)；"+"\n"+"\n"+"3. 收藏导出"+"  \n"+"\n"+"(1)收藏导出用于将一个手机的收藏数据导出为文本文件，备份或编辑使用，主要适用场景为用户自需的备份；"+"  \n"+"\n"+"(2)收藏导出需要一定的计算机操作技能，不熟悉的用户宜请熟悉计算机的朋友协助操作。");
    }

    /**
     * Static so the click listener can close the given instance.
     */
    public static void closeNote(CollectionNote note) {
        note.finish();
    }
}
