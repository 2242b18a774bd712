/*
 * Acts on the choice made in a row's long-press menu, for the row at selectedPosition in guaItems.
 * Edit opens a dialog prefilled from the GuaInfo and writes the question and note back as one
 * '#'-joined field. Delete confirms first, then removes the database row by id. In both cases the
 * list changes only after the database reports an affected row. Upload is handed to the activity.
 */
package app.almanac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.CollectionDatabase;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * Items of a row's long press: 0 修改 (question and note), 1 删除, 2 上传 (network collection).
 */
public class GuaListLongClickListener implements DialogInterface.OnClickListener {
	public final GuaListActivity activity;

	public GuaListLongClickListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A stale or unset selection, negative or past the end of the list, ignores the choice.
		if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.guaItems.size()) {
			return;
		}
		if (which == 0) {
			edit();
		} else if (which == 1) {
			new AlertDialog.Builder(activity).setMessage("删除此收藏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int w) {
							delete();
						}
					})
					.setNegativeButton("取消", null).show();
		} else if (which == 2) {
			GuaListActivity.uploadSelectedToNet(activity);
		}
	}

	private void edit() {
		final GuaInfo info = activity.guaItems.get(activity.selectedPosition);
		final Dialog editDialog = new Dialog(activity, R.style.qustionInputDialog);
		View layout = activity.getLayoutInflater().inflate(R.layout.note_input_ly, null);
		final EditText questionEt = (EditText) layout.findViewById(R.id.note_input_ly_question_et);
		final EditText noteEt = (EditText) layout.findViewById(R.id.note_input_ly_note_et);
		// The two database-name views of the shared layout are hidden, because this dialog edits
		// only the question and note.
		layout.findViewById(R.id.edit_collection_current_dbname_tv).setVisibility(View.GONE);
		layout.findViewById(R.id.edit_collection_current_db_set_tv).setVisibility(View.GONE);
		questionEt.setText(info.question);
		noteEt.setText(info.note);
		((TextView) layout.findViewById(R.id.note_input_ly_cancle_tv)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		((TextView) layout.findViewById(R.id.note_input_ly_ok_tv)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSaving drops taps that arrive while a save is under way.
				if (activity.isSaving) {
					return;
				}
				// '#' is removed from both fields because the stored value joins them with '#'. A
				// typed '#' would split at the wrong place when the value is read back.
				activity.tempTitle = questionEt.getText().toString().trim().replace("#", "");
				activity.tempNote = noteEt.getText().toString().trim().replace("#", "");
				// When isRefused returns true, nothing is saved and the dialog stays open.
				if (ToastUtil.isRefused(activity, "占问", activity.tempTitle)) {
					return;
				}
				activity.isSaving = true;
				CollectionDatabase helper = new CollectionDatabase(activity);
				// n is the number of rows updated; a database that did not open counts as 0 and
				// reports failure.
				int n = helper.isOpen() ? helper.updateQuestionFor(activity.tempTitle + "#" + activity.tempNote, info.id) : 0;
				helper.close();
				activity.isSaving = false;
				// The in-memory GuaInfo is changed only after a row was updated, so the list and
				// the table stay in step.
				if (n > 0) {
					info.question = activity.tempTitle;
					info.note = activity.tempNote;
					activity.guaAdapter.notifyDataSetChanged();
					ToastUtil.show(activity, "修改成功");
					editDialog.dismiss();
				} else {
					ToastUtil.show(activity, "修改失败");
				}
			}
		});
		editDialog.setContentView(layout);
		editDialog.show();
	}

	private void delete() {
		int position = activity.selectedPosition;
		// Checked again because selectedPosition and guaItems are read anew when the confirmation
		// is accepted.
		if (position < 0 || position >= activity.guaItems.size()) {
			return;
		}
		CollectionDatabase helper = new CollectionDatabase(activity);
		int n = helper.deleteById(activity.guaItems.get(position).id);
		helper.close();
		// The list item is removed only when a database row was deleted, keeping guaItems in step
		// with the table.
		if (n > 0) {
			activity.guaItems.remove(position);
			activity.guaAdapter.notifyDataSetChanged();
			ToastUtil.show(activity, "删除成功");
		} else {
			ToastUtil.show(activity, "删除失败");
		}
	}
}
