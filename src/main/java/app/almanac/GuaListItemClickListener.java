/*
 * Handles a tap in the collection list. It records the tapped position, and for a position inside
 * dbList it stores that entry's file name as newDbPath, closes the current dialog and asks for
 * confirmation through GuaListDeleteConfirmListener.
 */
package app.almanac;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.ToastUtil;
import com.example.mls.mdsliuyao.pp.GuaListActivity;

    public class GuaListItemClickListener implements AdapterView.OnItemClickListener {
        private final GuaListActivity activity;
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            // selectedIndex is written before the range check, so an out-of-range position is
            // still stored even though only the error toast follows.
            activity.selectedIndex = pos;
            if (pos>=0&&pos<activity.dbList.size()) {
                activity.newDbPath = activity.dbList.get(activity.selectedIndex).fileName;
                activity.dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("确定使用收藏库:\n"+activity.newDbPath)
                        .setPositiveButton("确定", new GuaListDeleteConfirmListener(activity))
                        .setNegativeButton("取消", null)
                        .show();
            }else{
                ToastUtil.show(activity,"数据错误");
            }
        }

        public GuaListItemClickListener(GuaListActivity activity){this.activity = activity;}
    }
