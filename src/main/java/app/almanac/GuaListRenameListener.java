/*
 * Renames a collection database file after checking the name typed in the dialog's title field.
 * The name must be non-empty, free of barred characters and, with ".sqlite" appended, must not
 * match any file the history scanner lists; the first failing check sets the toast text. On
 * success the file in the database directory is renamed, and if it was the active collection the
 * saved choice, CollectionDatabase.currentDbName and the label follow the new name.
 */
package app.almanac;

import android.content.DialogInterface;

import app.util.ToastUtil;
import app.garrovia.CollectionEntry;
import app.net.CollectionDatabase;
import app.net.HistoryFileScanner;
import app.net.StoragePaths;
import app.util.StringUtil;
import com.example.mls.mdsliuyao.pp.GuaListActivity;

import java.io.File;
import java.util.ArrayList;

    public class GuaListRenameListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListRenameListener(GuaListActivity activity){this.activity = activity;}
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String s = StringUtil.textOf(activity.titleEt);
            boolean sure = false;
            String info = null;
            // A null or empty field stops here; sure stays false, so no rename is tried.
            if(s==null||s.length()<1){
                info = "数据库名称不能为空";
            }else {
                int sLen = s.length();
                boolean specialChar = false;
                for (int i = 0; i < sLen; i++) {
                    char c = s.charAt(i);
                    // Rejects backslash, hash, dollar, dot and slash; a dot is barred because
                    // ".sqlite" is appended, a slash would leave the database folder.
                    if (c == '\\' || c == '#' || c == '$' || c == '.' || c == '/') {
                        specialChar = true;
                        break;
                    }
                }
                if (specialChar) {
                    info = "数据库名称不能包含特殊字符";
                } else {
                    // The duplicate check compares exact file names, so input "abc" looks for an
                    // entry named "abc.sqlite"; a null list counts as no duplicates.
                    ArrayList<CollectionEntry> fl = new HistoryFileScanner().listHistoryFiles();
                    boolean existSame = false;
                    if (fl != null) {
                        String dbFileName = StringUtil.concat(s, ".sqlite");
                        for (int i = 0; i < fl.size(); i++) {
                            CollectionEntry hif = fl.get(i);
                            String ss = hif.fileName;
                            if (ss.equals(dbFileName)) {
                                existSame = true;
                                break;
                            }
                        }
                    }
                    if (existSame) {
                        info = "创建失败，数据库："+ s +"，已经存在，请使用其他名称创建";
                    } else {
                        info = null;
                        sure = true;
                    }
                }
            }
            if(sure){
                String intendName = StringUtil.concat(s,".sqlite");
                StoragePaths paths = new StoragePaths();
                // activity.titleText serves both as the old file name and as the key compared with
                // currentDbName below, the same extension-bearing form as intendName.
                String oldDbPath = paths.getDbDirFile(activity.titleText);
                String newDbPath = paths.getDbDirFile(intendName);
                String resultInfo;
                if(new File(oldDbPath).renameTo(new File(newDbPath))){
                    // Only a rename of the active collection updates the stored choice,
                    // currentDbName and the label; the label shows the name without its extension.
                    if(activity.titleText.equals(CollectionDatabase.currentDbName)){
                        new StoragePaths();
                        HistoryFileScanner.saveBzCollection(activity, intendName);
                        CollectionDatabase.currentDbName = intendName;
                        activity.currentDbNameTv.setText(HistoryFileScanner.stripExtension(intendName));
                    }
                    resultInfo = "修改成功";
                }else{
                    resultInfo = "修改失败";
                }
                // The dialog is dismissed after either rename outcome, whereas a validation
                // failure leaves it open for another try.
                ToastUtil.show(activity,resultInfo);
                activity.dismissDialog();
            }
            if(info!=null){
                ToastUtil.show(activity,info);
            }
        }
    }
