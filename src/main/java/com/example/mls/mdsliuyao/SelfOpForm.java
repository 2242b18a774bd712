/*
 * Builds an account and settings menu screen and keeps it in step with login, membership and "new
 * content" markers. onCreate binds each row to a public static helper that takes the form and
 * starts another activity; some helpers first pass LoginManager.requireLogin. refreshLoginState
 * runs on each onResume. It rewrites the account header and shows a badge for samples, practice or
 * notes when the marker stored in the temp "param" properties file is below the matching
 * LoginManager threshold; opening one of those pages writes the threshold back as that marker. The
 * update flow runs from checkUpdate through UpdateHandler messages, requestPermission, the
 * permission dialogs and the settings results, and ends in showUpdateDialog on the AppUpdater that
 * checkUpdate created.
 */
package com.example.mls.mdsliuyao;

import androidx.core.content.ContextCompat;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtil;
import app.listener.SelfOpFormConfirmListener;
import app.net.StoragePaths;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.listener.AppUpdater;
import app.listener.SelfOpFormNoOpDialogListener;
import app.listener.SelfOpFormListener;
import app.listener.SelfOpUpdateCallback;
import app.listener.SelfOpVersionThread;
import app.listener.SelfOpFormSaveListener;
import app.listener.FileAccessPermissionListener;
import app.listener.SelfOpFormOkListener;
import app.listener.SelfOpFormPermissionListener;
import app.listener.SelfOpFormCancelListener;

import com.example.mls.mdsliuyao.Xl.XlListView;
import com.example.mls.mdsliuyao.artic.ArticListView;
import com.example.mls.mdsliuyao.cs.CsListShowForm;
import com.example.mls.mdsliuyao.member.Donator;
import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;
import com.example.mls.mdsliuyao.pp.GuaListActivity;
import com.example.mls.mdsliuyao.pp.PPHistoryListForm;
import com.example.mls.mdsliuyao.pp.SetForm;
import com.example.mls.mdsliuyao.us.FkView;
import com.example.mls.mdsliuyao.us.NoteListView;
import com.example.mls.mdsliuyao.us.PracticeListView;
import com.example.mls.mdsliuyao.us.SelfView;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.us.ZhuXiaoForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SelfOpForm extends Activity {
    public ImageView backImage;
    public LinearLayout exitLayout;
    public LinearLayout shareLayout;
    public LinearLayout exciseLayout;
    public LinearLayout noteLayout;
    public LinearLayout selfLayout;
    public LinearLayout collectionLayout;
    public LinearLayout historyLayout;
    public LinearLayout aboutLayout;
    public LinearLayout futureLayout;
    public LinearLayout xlyzLayout;
    public LinearLayout donatorLayout;
    public LinearLayout updateLayout;
    public LinearLayout fkLayout;
    public LinearLayout cancelAccountLayout;
    public TextView mobileText;
    public TextView selfNameText;
    public TextView exitText;
    /**
     * Made visible in onCreate only for users who are not paid members. Tapping it opens the
     * membership page and closes this form.
     */
    public TextView memberText = null;
    /**
     * The three badge images are set by refreshLoginState from the LoginManager expired flags, and
     * each is hidden when its page is opened.
     */
    public ImageView practiceNewImage = null;
    public ImageView sampleNewImage = null;
    public ImageView noteNewImage;
    public LinearLayout setLayout;


    /**
     * Reads every view field, so it must run after onCreate has bound them. Each call sets a new
     * click listener on mobileText, so the tap target follows the latest login state: the self
     * page when logged in, the login page otherwise.
     */
    public final void refreshLoginState(){
        if(LoginManager.checkLogin(this)){
            selfNameText.setText("个人账户");
            if(!MemberAuth.isPaidMember()){
                selfNameText.setText("个人账户(非会)");
            }
            mobileText.setText(LoginManager.userId);
            mobileText.setTextColor(Color.rgb(128, 128, 128));
            exitText.setText("退出登录");
            exitText.setTextColor(Color.rgb(34, 34, 34));
            cancelAccountLayout.setVisibility(View.VISIBLE);
            mobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSelfPage(SelfOpForm.this);
                }
            });
        }else{
            mobileText.setText("[登录/注册]");
            mobileText.setTextColor(Color.rgb(254, 2, 1));
            selfNameText.setText("个人账户(未登录)");

            exitText.setText("登录/注册");
            exitText.setTextColor(Color.rgb(254, 2, 1));
            // The cancel-account row is hidden when logged out; the logged-in branch shows it
            // again.
            cancelAccountLayout.setVisibility(View.GONE);
            mobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLoginPage(SelfOpForm.this);
                }
            });
        }
        // 刷新标识
        LoginManager.sampleExpired = false;
        LoginManager.practiceExpired = false;
        LoginManager.noteExpired = false;

        try {
            // Each marker defaults to 0 and stays 0 when its key is missing or fails to parse.
            // With noteThreshold 5 and no "lNoteAT" key, 0 < 5 sets noteExpired.
            long sampleMarker = 0;
            long practiceMarker = 0;
            long noteMarker = 0;
            Properties properties = new Properties();
            String path = null;
            path = new StoragePaths().getTempPath("param");
            File file = new File(path);
            // If the file is missing and cannot be created, properties stays empty and all markers
            // stay 0. A newly created empty file falls to the else branch and loads no keys.
            if (!file.exists() && !file.createNewFile()) {
                Log.v("test", "ParamUtil createNewFile fail");
            }
            else{
                InputStream fis = new FileInputStream(file);
                properties = new Properties();
                properties.load(fis);
                fis.close();
            }

            // These three keys are the same ones written by openArticPage, openPracticePage and
            // openNotePage.
            String storedMarker = properties.getProperty("lSampleArticAT");
            if(storedMarker != null){
                try {
                    sampleMarker = Long.parseLong(storedMarker);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            storedMarker = properties.getProperty("lPracticeAT");
            if(storedMarker != null){
                try {
                    practiceMarker = Long.parseLong(storedMarker);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            storedMarker = properties.getProperty("lNoteAT");
            if(storedMarker != null){
                try {
                    noteMarker = Long.parseLong(storedMarker);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The test is strictly less-than. A stored 20 against threshold 20 shows no badge; if
            // the threshold rises to 21, the badge shows until the page is opened again.
            if(sampleMarker < LoginManager.sampleThreshold){
                LoginManager.sampleExpired = true;
            }
            if(practiceMarker < LoginManager.practiceThreshold){
                LoginManager.practiceExpired = true;
            }
            if(noteMarker < LoginManager.noteThreshold){
                LoginManager.noteExpired = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps each badge's space in the layout, so the rows do not
        // shift when a badge toggles.
        if(LoginManager.sampleExpired){
            sampleNewImage.setVisibility(View.VISIBLE);
        }else{
            sampleNewImage.setVisibility(View.INVISIBLE);
        }
        if(LoginManager.practiceExpired){
            practiceNewImage.setVisibility(View.VISIBLE);
        }else{
            practiceNewImage.setVisibility(View.INVISIBLE);
        }
        if(LoginManager.noteExpired){
            noteNewImage.setVisibility(View.VISIBLE);
        }else{
            noteNewImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_self_op_form);

        this.backImage = (ImageView) this.findViewById(R.id.sel_op_view_back_iv);
        this.noteLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_note_ll);
        this.aboutLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_about_ll);
        this.collectionLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_collection_ll);
        this.setLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_set_ll);
        this.historyLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_history_ll);
        this.shareLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_share_ll);
        this.exciseLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_excise_ll);
        this.futureLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_future_ll);
        this.exitLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_exit_ll);
        this.selfLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_self_ll);
        this.donatorLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_donator_ll);
        this.xlyzLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_xlyz_ll);
        this.fkLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_fk_ll);
        this.updateLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_update_ll);
        selfNameText = (TextView) this.findViewById(R.id.sel_op_view_self_tv);
        mobileText = (TextView) this.findViewById(R.id.sel_op_view_self_mobile_tv);
        memberText = (TextView) this.findViewById(R.id.sel_op_view_member_tv);
        // memberRefText is only held in this local; onCreate sets its visibility and click target
        // here and nothing else in this file refers to it.
        TextView memberRefText = (TextView) this.findViewById(R.id.sel_op_view_member_refresh_tv);
        this.exitText = (TextView) this.findViewById(R.id.sel_op_view_exit_tv);
        cancelAccountLayout = (LinearLayout) this.findViewById(R.id.sel_op_view_zhuxiao_ll);
        practiceNewImage = (ImageView) this.findViewById(R.id.sel_op_view_prctice_new_iv);
        sampleNewImage = (ImageView) this.findViewById(R.id.sel_op_view_sample_new_iv);
        noteNewImage = (ImageView) this.findViewById(R.id.sel_op_view_note_new_iv);

        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackClick(SelfOpForm.this);
            }
        });
        // 收藏
        this.collectionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGuaListPage(SelfOpForm.this);
            }
        });
        // 设置
        this.setLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSetPage(SelfOpForm.this);
            }
        });
        // 历史
        this.historyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPpHistoryPage(SelfOpForm.this);
            }
        });
        // 分享
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openArticPage(SelfOpForm.this);
            }
        });
        // 关于
        this.aboutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAboutPage(SelfOpForm.this);
            }
        });
        // 笔记
        this.noteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNotePage(SelfOpForm.this);
            }
        });
        // 修炼
        this.exciseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPracticePage(SelfOpForm.this);
            }
        });
        this.exitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onExitClick(SelfOpForm.this);
            }
        });
        this.selfLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSelfPage(SelfOpForm.this);
            }
        });
        this.xlyzLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openXlPage(SelfOpForm.this);
            }
        });
        this.donatorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDonatorPage(SelfOpForm.this);
            }
        });
        this.futureLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCsListPage(SelfOpForm.this);
            }
        });
        // 反馈
        this.fkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFkPage(SelfOpForm.this);
            }
        });
        // 检查升级
        this.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate(SelfOpForm.this);
            }
        });

        this.cancelAccountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCancelAccountPage(SelfOpForm.this);
            }
        });

        // Visibility is only ever set to VISIBLE here, so paid members see whatever visibility the
        // layout gives these two texts, and a status change after creation does not hide them.
        if(!MemberAuth.isPaidMember()){
            memberText.setVisibility(View.VISIBLE);
            memberRefText.setVisibility(View.VISIBLE);
        }
        memberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateNotePage(SelfOpForm.this);
            }
        });
        memberRefText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelfPage(SelfOpForm.this);
            }
        });
    }

    /**
     * checkLogin runs before refreshLoginState so the display reflects the current login state. A
     * set ZhuXiaoForm.accountCancelled closes this form once and is then cleared.
     */
    @Override
    public void onResume(){
        super.onResume();
        LoginManager.checkLogin(this);
        refreshLoginState();
        if(ZhuXiaoForm.accountCancelled){
            ZhuXiaoForm.accountCancelled = false;
            // finish() does not leave onResume, so the wxPayPending check below still runs on a
            // finishing form.
            this.finish();
        }
        // When UpdateHuiyuanNote.wxPayPending is set, the form refreshes a second time and then clears the
        // flag so the refresh happens only once.
        if(UpdateHuiyuanNote.wxPayPending){
            refreshLoginState();
            UpdateHuiyuanNote.wxPayPending = false;
        }
    }

    /**
     * Acts only when requireLogin returns true. It starts ArticListView, hides the sample badge,
     * stores sampleThreshold under "lSampleArticAT", and clears sampleExpired only if the write
     * succeeds.
     */
    public static void openArticPage(SelfOpForm activity){
        if(LoginManager.requireLogin(activity)) {
            StringUtil.startActivity(activity, ArticListView.class);
            activity.sampleNewImage.setVisibility(View.INVISIBLE);
            try {
                String path = new StoragePaths().getTempPath("param");
                File file = new File(path);
                if (!file.exists()) {
                    if(!file.createNewFile()){
                        Log.v("test", "ParamUtil createNewFile fail");
                    }
                }
                else{
                    InputStream fis = new FileInputStream(file);
                    Properties pps = new Properties();
                    pps.load(fis);
                    fis.close();
                }

                // The threshold is stored as decimal text and read back by Long.parseLong in
                // refreshLoginState. Storing 42 with threshold 42 makes the next refresh test 42 <
                // 42, which is false, so no badge.
                String lat = LoginManager.sampleThreshold + "";
                Properties properties = new Properties();
                // The file is loaded before the FileOutputStream opens it, because opening
                // truncates the file. store then rewrites every key, so lPracticeAT and lNoteAT
                // carried over from the load are kept.
                InputStream fis = new FileInputStream(path);
                properties.load(fis);

                OutputStream fos = new FileOutputStream(path);
                properties.setProperty("lSampleArticAT", lat);
                properties.store(fos, "last update by ppb");
                fis.close();
                fos.close();
            } catch (Exception e){
                e.printStackTrace();
                // On any exception the method returns early, leaving sampleExpired as it was; the
                // next refreshLoginState recomputes it from the file anyway.
                return;
            }
            LoginManager.sampleExpired = false;
        }
    }

    public static void openPpHistoryPage(SelfOpForm activity){
        StringUtil.startActivity(activity, PPHistoryListForm.class);
    }

    public static void openSetPage(SelfOpForm activity){
        StringUtil.startActivity(activity, SetForm.class);
    }

    public static void openAboutPage(SelfOpForm activity){
        StringUtil.startActivity(activity, About.class);
    }

    /**
     * Works the same way as openArticPage for the note key "lNoteAT" and noteThreshold, but starts
     * the page without a requireLogin check.
     */
    public static void openNotePage(SelfOpForm activity){
        StringUtil.startActivity(activity, NoteListView.class);
        activity.noteNewImage.setVisibility(View.INVISIBLE);

        try {
            String path = new StoragePaths().getTempPath("param");
            File file = new File(path);
            if (!file.exists()) {
                if(!file.createNewFile()){
                    Log.v("test", "ParamUtil createNewFile fail");
                }
            }
            else{
                InputStream fis = new FileInputStream(file);
                Properties pps = new Properties();
                pps.load(fis);
                fis.close();
            }

            String lat = LoginManager.noteThreshold + "";
            Properties properties = new Properties();
            InputStream fis = new FileInputStream(path);
            properties.load(fis);

            OutputStream fos = new FileOutputStream(path);
            properties.setProperty("lNoteAT", lat);
            properties.store(fos, "last update by ppb");
            fis.close();
            fos.close();
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        LoginManager.noteExpired = false;
    }

    /**
     * Like openArticPage, gated by requireLogin, but for practice: it writes practiceThreshold
     * under "lPracticeAT" and clears practiceExpired.
     */
    public static void openPracticePage(SelfOpForm activity){
        if(LoginManager.requireLogin(activity)) {
            StringUtil.startActivity(activity, PracticeListView.class);
            activity.practiceNewImage.setVisibility(View.INVISIBLE);
            try {
                String path = new StoragePaths().getTempPath("param");
                File file = new File(path);
                if (!file.exists()) {
                    if(!file.createNewFile()){
                        Log.v("test", "ParamUtil createNewFile fail");
                    }
                }
                else{
                    InputStream fis = new FileInputStream(file);
                    Properties pps = new Properties();
                    pps.load(fis);
                    fis.close();
                }

                String lat = LoginManager.practiceThreshold + "";
                Properties properties = new Properties();
                InputStream fis = new FileInputStream(path);
                properties.load(fis);

                OutputStream fos = new FileOutputStream(path);
                // Only the practice key is set; the other markers loaded just above are written
                // back unchanged.
                properties.setProperty("lPracticeAT", lat);
                properties.store(fos, "last update by ppb");
                fis.close();
                fos.close();
            } catch (Exception e){
                e.printStackTrace();
                return;
            }
            LoginManager.practiceExpired = false;
        }
    }

    /**
     * Logged-out users go straight to the login page. Logged-in users get a confirmation dialog
     * whose buttons are handled by the two listener classes, each given this form.
     */
    public static void onExitClick(SelfOpForm activity){
        if(!LoginManager.checkLogin(activity)){
            openLoginPage(activity);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("确定退出登录?");
            builder.setNegativeButton("取消", new SelfOpFormNoOpDialogListener(activity));
            builder.setPositiveButton("确定", new SelfOpFormListener(activity));
            builder.show();
        }
    }

    /**
     * Holds the form only through a WeakReference, so a queued message does not keep a finished
     * form reachable. If the reference is cleared, the message only logs.
     */
    public static class UpdateHandler extends Handler {
        public WeakReference<SelfOpForm> activityRef;

        public UpdateHandler(SelfOpForm activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelfOpForm activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            // Code 111 starts the storage permission flow and 212 and 223 show toasts; any other
            // code is ignored before the base handler runs.
            switch (msg.what) {
                case 111: {
                    requestPermission(activity);
                    break;
                }
                case 212: {
                    Toast.makeText(activity, "已是最新版", Toast.LENGTH_LONG).show();
                    break;
                }
                case 223: {
                    Toast.makeText(activity, "下载更新失败", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Null until checkUpdate assigns it, and replaced on each checkUpdate; showUpdateDialog does
     * nothing while it is null.
     */
    public AppUpdater updater;
    /**
     * Built during field initialisation with no Looper argument, so it binds to the looper of the
     * thread that creates the activity, and handleMessage runs there, where toasts and dialogs can
     * be shown.
     */
    public UpdateHandler updateHandler = new UpdateHandler(this);
    public AlertDialog permissionDialog;

    /**
     * Directories are ensured before the update dialog, since the dialog may lead to a download
     * into them.
     */
    public final void showUpdateDialog(){
        new StoragePaths().ensureDirs();
        if(updater != null) updater.showUpdateDialog();
    }

//////---------以下是版本升级权限动态申请----------


    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Rebuilt by hasMissingPermissions on SDK 23 to 29 as one label line per missing permission;
     * on SDK 30 and later it is not touched and keeps its last value.
     */
    public String permissionMessage = "";
    /**
     * Cleared and refilled on every SDK 23 to 29 check, so it never holds duplicates across calls.
     */
    public List<String> missingPermissions = new ArrayList<>();

    /**
     * Parallel to permissions: entry i is the display label for permissions[i].
     */
    public List<String> permissionLabels = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (hasMissingPermissions()) {
                ToastUtil.show(this, "没有开启存储权限，将不能正常下载更新软件");
            }else{
                if(permissionDialog != null && permissionDialog.isShowing()){
                    permissionDialog.dismiss();
                }
                showUpdateDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (hasMissingPermissions()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("权限不可用");
                // The dialog is kept in permissionDialog so onActivityResult can dismiss it once
                // permission is granted in settings.
                permissionDialog = builder
                        .setMessage("请在-应用设置-权限-中，设置:\n" + permissionMessage)
                        .setPositiveButton("立即开启", new SelfOpFormConfirmListener(this))
                        .setNegativeButton("取消", new SelfOpFormCancelListener(this))
                        .show();
            } else {
                showUpdateDialog();
            }
        }
    }

    /**
     * This returns true when storage access needed for the update download is missing. On SDK 30
     * and later only all-files access is checked. On SDK 23 to 29 each entry of permissions is
     * checked. On 22 and below it always returns false.
     */
    public final boolean hasMissingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.permissionMessage = "";
            missingPermissions.clear();
            // i follows the position in permissions so the matching label is picked. With WRITE
            // granted and READ denied, i is 1 when READ is added, so the second label forms the
            // whole message.
            int i = 0;
            for (String permission : this.permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                    // permissionLabels is read by the same index as permissions. It must
                    // hold at least as many entries, or get(i) throws. requestPermission fills it
                    // before calling this method.
                    permissionMessage += permissionLabels.get(i) + "\n";
                }
                i++;
            }
            // Any missing permission yields true. With none missing, control falls through to the
            // shared false.
            if (missingPermissions.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public static void onBackClick(SelfOpForm activity) {
        activity.finish();
    }

    /**
     * Starts SelfView only when requireLogin returns true; this is also the tap target of
     * mobileText and memberRefText.
     */
    public static void openSelfPage(SelfOpForm activity) {
        if(LoginManager.requireLogin(activity)){
            StringUtil.startActivity(activity, SelfView.class);
        }
    }

    public static void openXlPage(SelfOpForm activity) {
        StringUtil.startActivity(activity, XlListView.class);
    }

    public static void openDonatorPage(SelfOpForm activity) {
        StringUtil.startActivity(activity, Donator.class);
    }

    /**
     * Like openSelfPage, this and openFkPage start their page only after requireLogin returns
     * true.
     */
    public static void openCsListPage(SelfOpForm activity) {
        if(LoginManager.requireLogin(activity)){
            StringUtil.startActivity(activity, CsListShowForm.class);
        }
    }

    public static void openFkPage(SelfOpForm activity) {
        if(LoginManager.requireLogin(activity)){
            StringUtil.startActivity(activity, FkView.class);
        }
    }

    /**
     * Each call builds a new AppUpdater and callback, replacing any earlier one, then starts the
     * version thread and returns without waiting for it.
     */
    public static void checkUpdate(SelfOpForm activity) {
        activity.updater = new AppUpdater(activity);
        activity.updater.callback = new SelfOpUpdateCallback(activity);
        new SelfOpVersionThread(activity).start();
    }

    public static void openCancelAccountPage(SelfOpForm activity) {
        StringUtil.startActivity(activity, ZhuXiaoForm.class);
    }

    public static void openUpdateNotePage(SelfOpForm activity) {
        // The form finishes right after starting the membership page, so it leaves the back stack.
        activity.startActivity(new Intent(activity, UpdateHuiyuanNote.class));
        activity.finish();
    }

    /**
     * Logs out through LoginManager, confirms with a toast and closes the form.
     */
    public static void logout(SelfOpForm activity) {
        LoginManager.logout(activity);
        Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public static void openLoginPage(SelfOpForm activity) {
        StringUtil.startActivity(activity, ULogin.class);
    }

    public static void openGuaListPage(SelfOpForm activity) {
        StringUtil.startActivity(activity, GuaListActivity.class);
    }

    /**
     * The labels are filled before hasMissingPermissions runs because its SDK 23 to 29 branch
     * indexes permissionLabels by permission position. clear() first keeps the list at exactly two
     * entries across repeated calls.
     */
    public static void requestPermission(SelfOpForm activity) {
        Log.v("test", "requestPermission()");
        activity.permissionLabels.clear();
        activity.permissionLabels.add("访问外部存储");
        activity.permissionLabels.add("读外部权限");
        if (activity.hasMissingPermissions()) {
            // Each SDK range gets its own dialog and listeners. On SDK 22 and below
            // hasMissingPermissions is false, so that case falls through to showUpdateDialog.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本，请开启权限：");
                // On SDK 30 and later permissionMessage is not rebuilt by hasMissingPermissions,
                // so this text holds its last value. The dialog is stored in permissionDialog for
                // later dismissal.
                activity.permissionDialog = builder.setMessage(activity.permissionMessage + "\n\n以下载软件更新")
                        .setPositiveButton("立即开启", new FileAccessPermissionListener(activity))
                        .setNegativeButton("取消", new SelfOpFormSaveListener(activity)).show();
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本，请开启权限：");
                // This SDK 23 to 29 dialog is shown without being assigned to permissionDialog.
                builder.setMessage(activity.permissionMessage + "\n\n以下载软件更新")
                        .setPositiveButton("立即开启", new SelfOpFormPermissionListener(activity))
                        .setNegativeButton("取消", new SelfOpFormOkListener(activity)).show();
            }
        } else {
            activity.showUpdateDialog();
        }
    }

    /**
     * Same text as the toast in onActivityResult when storage access is still missing.
     */
    public static void showStoragePermissionTip(SelfOpForm activity) {
        ToastUtil.show(activity, "没有开启存储权限，将不能正常下载更新软件");
    }

    /**
     * On SDK 30+ the all-files settings screen is started without a result, so onActivityResult is
     * not called on return. On SDK 23 to 29 request code 123 brings control back to
     * onActivityResult.
     */
    public static void openPermissionSettings(SelfOpForm activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            // The application details action with a package URI for this app opens the settings
            // page for this app's own entry.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 123);
        }
    }

}
