/*
 * Delete button of one history row. It writes the row's position and record id into the form's
 * selectedPosition and selectedId. It then shows a confirm dialog whose 确定 goes to
 * PPHistoryActionAListener and whose 取消 goes to PPHistoryNoOpListener.
 */
package app.almanac;

import android.app.AlertDialog;
import android.view.View;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * A row's "删除": records which record it is, then asks before deleting it.
 */
public class PPHistoryDeleteListener implements View.OnClickListener {
    public final PPHistoryListForm.HistoryAdapter adapter;
    public final int index;
    public final int id;

    public PPHistoryDeleteListener(PPHistoryListForm.HistoryAdapter adapter, int index, int id) {
        this.adapter = adapter;
        this.index = index;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // Assumes the adapter's activity is a PPHistoryListForm; any other activity makes this
        // cast throw.
        PPHistoryListForm form = (PPHistoryListForm) adapter.activity;
        // The dialog listeners receive only the form, so the chosen row reaches them through these
        // two fields set before the dialog shows.
        form.selectedPosition = index;
        form.selectedId = id;
        new AlertDialog.Builder(form).setMessage("删除?")
                .setPositiveButton("确定", new PPHistoryActionAListener(form))
                .setNegativeButton("取消", new PPHistoryNoOpListener(form)).show();
    }
}
