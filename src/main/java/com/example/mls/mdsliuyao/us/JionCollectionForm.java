/*
 * Creates an empty local collection database file from a name the user types. create trims the
 * name and checks it with checkName, then makes sure the storage directories exist before asking
 * DbFileCreator for "<name>.sqlite". On success the screen closes; on failure or a bad name a
 * toast explains why and the screen stays open.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.garrovia.CollectionEntry;
import app.net.DbFileCreator;
import app.net.HistoryFileScanner;
import app.net.StoragePaths;
import app.util.StringUtil;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

/**
 * Creates a new, empty local collection database dbs/<name>.sqlite. The name follows the rules of
 * a rename (GuaListRenameListener): not empty, none of \ # $ ., not taken.
 */
public class JionCollectionForm extends Activity {

	public EditText nameEdit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jion_collection_form);
		nameEdit = (EditText) findViewById(R.id.jion_collection_name_et);
		ImageView back = (ImageView) findViewById(R.id.jion_collection_title_back_iv);
		TextView ok = (TextView) findViewById(R.id.jion_collection_ok_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				create();
			}
		});
	}

	public final void create() {
		// Trimming first keeps leading and trailing spaces out of the file name and out of the
		// empty check.
		String name = StringUtil.textOf(nameEdit).trim();
		String info = checkName(name);
		if (info != null) {
			ToastUtil.show(this, info);
			return;
		}
		StoragePaths paths = new StoragePaths();
		// The database directory must exist before the file can be created inside it.
		paths.ensureDirs();
		String fileName = name + ".sqlite";
		if (new DbFileCreator().createDb(paths.getDbDirPath(), paths.getDbDirFile(fileName))) {
			ToastUtil.show(this, "创建成功");
			finish();
		} else {
			ToastUtil.show(this, "创建失败");
		}
	}

	/** null when the name can be used, else what is wrong with it. */
	public static String checkName(String name) {
		if (name == null || name.length() < 1) {
			return "数据库名称不能为空";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Five characters are rejected, including '/', so the name can never add a path level
			// to the file name.
			if (c == '\\' || c == '#' || c == '$' || c == '.' || c == '/') {
				return "数据库名称不能包含特殊字符";
			}
		}
		String fileName = name + ".sqlite";
		// The duplicate test compares whole file names exactly. For example, "abc" clashes with
		// abc.sqlite but not with ABC.sqlite.
		for (CollectionEntry e : new HistoryFileScanner().listHistoryFiles()) {
			if (e.fileName.equals(fileName)) {
				return "创建失败，数据库：" + name + "，已经存在，请使用其他名称创建";
			}
		}
		return null;
	}
}
