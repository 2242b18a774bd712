/*
 * Shows the signed-in user's profile and lets the user edit name, sex, age and city. onCreate
 * fills the views first from LoginManager values, then from a JSON file cached by an earlier
 * visit, then shows a loading dialog and starts SelfInfoThread. loadSelfInfo and alertUserInfo
 * report back only through SelfViewHandler codes or handler.post, and the handler dismisses the
 * dialog before acting on each code. The edit dialogs share state with the static alertUser*
 * methods through pendingName, pendingCity, pendingAgeIndex and selectedSex, which those methods
 * read when building the request.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.garrovia.AgeItemClickListener;
import app.garrovia.CalcState;
import app.garrovia.CityConfirmListener;
import app.garrovia.NameConfirmListener;
import app.garrovia.SelfInfoThread;
import app.garrovia.SexChoiceListener;
import app.garrovia.SexConfirmListener;
import app.net.LoginToken;
import app.net.MemberAuth;
import app.net.NoteEditDialog;
import app.net.ServerApi;
import app.net.LoginManager;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.member.MemberNote;
import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SelfView extends Activity {
    public TextView mobileText;
    public TextView pnumberText;
    public TextView unameText;
    public TextView usexText;
    public TextView ucityText;
    public TextView uageText;
    public TextView ukeysText;
    public TextView memberText;
    public TextView jfText;
    public TextView commMobileText;
    public EditText nameEditText;
    public LinearLayout unameLayout;
    public LinearLayout usexLayout;
    public LinearLayout ucityLayout;
    public LinearLayout uageLayout;
    public LinearLayout zhuxiaoLayout;
    public LinearLayout updatePwdLayout;
    public TextView shengjiNoteText;
    public AlertDialog dialog; // 弹出层
    public EditText cityEditText;
    /**
     * Index into ageOptions, not an age. Index 0 is age 18, so index 12 makes alertUserAge send
     * 30.
     */
    public int pendingAgeIndex;
    /**
     * Passed to startActivityForResult for the phone screen and matched again in onActivityResult.
     */
    public int updateCommMobileRequestCode = 9999;
    /**
     * Made by showProgressDialog. The handler dismisses it before every message, and so does the
     * account-status runnable in alertUserInfo.
     */
    public Dialog progressDialog = null;
    /**
     * Built while the activity is constructed, so it uses the looper of the constructing thread.
     * Messages sent from other threads are handled there.
     */
    public SelfViewHandler handler = new SelfViewHandler(this);
    /**
     * Raw server reply. loadSelfInfo stores it before sending 222, so the handler finds it set
     * when it parses and caches it.
     */
    public String responseJson = null;
    /**
     * Holds ages 18 to 99: 99 - 18 + 1 = 82 slots. They stay null until the age dialog has been
     * opened once.
     */
    public String[] ageOptions = new String[82]; //选择框文字内容
    public String pendingName = null;
    public String pendingCity = null;
    /**
     * Reset to -1 each time the sex dialog opens. alertUserSex sends it as u_sex_new.
     */
    public int selectedSex = -1;

    public String pnumber = "";
    public String userName = "";
    public String sexText = "";
    public int sex = 0;
    public int age = 0;
    public String city = "";
    public int keyCount = 0;
    /**
     * A double filled from an int. For example, 12 points are shown as "12.0".
     */
    public double jf = 0;
    public String commMobile = "";
    /**
     * End times are read as milliseconds because initViewFromJson passes them to new Date(long).
     * They are compared with serverTime in the same unit.
     */
    public long lyMemberEndTime = 0;
    public long bzMemberEndTime = 0;
    public long serverTime = 0;

    // 创建Handler类，继承android.os.Handler
    public class SelfViewHandler extends Handler
    {
        /**
         * Weak, so a queued message does not keep a closed activity in memory.
         */
        public WeakReference <SelfView> mActivity;

        public SelfViewHandler(SelfView activity)
        {
            mActivity = new WeakReference<SelfView>(activity);
        }

        @Override
        public void handleMessage(Message msg){

            SelfView theActivity = mActivity.get();

            // The activity has been collected, so the message is dropped without any UI work.
            if (theActivity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }

            // Runs for every code, including unknown ones, so any reply ends the loading state.
            if (theActivity.progressDialog != null) {
                theActivity.progressDialog.dismiss();
            }
            switch (msg.what) {
                // Sent by both network methods when the server returns r_code 3.
                case 555:
                    Toast.makeText(theActivity, "用户不存在", Toast.LENGTH_LONG).show();
                    break;
                case 222: //返回个人信息
                    // Needs at least two characters, the length of the smallest object "{}".
                    if (theActivity.responseJson != null && theActivity.responseJson.length() >= 2) {
                        // The screen is refreshed before the reply is cached. The next onCreate
                        // then shows this data before its own request returns.
                        theActivity.initViewFromJson(theActivity.responseJson);
                        //本地保存
                        StoragePaths storagePaths = new StoragePaths();
                        String content = theActivity.responseJson;
                        String filePath = storagePaths.getSelfStorePath();
                        Log.v("test","writeStringToFile:" + filePath);
                        File file = new File(filePath);
                        FileOutputStream out = null;
                        OutputStreamWriter writer = null;
                        try {
                            if(!file.exists()){
                                file.createNewFile();
                            }

                            // FileOutputStream truncates the file, so the cache holds only the
                            // latest reply.
                            out = new FileOutputStream(file);
                            writer = new OutputStreamWriter(out);
                            writer.write(content);
                            // Closing the writer flushes it and closes the underlying stream.
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 333:
                    Toast.makeText(theActivity, "网络操作失败", Toast.LENGTH_LONG).show();
                    break;
                case 888: //重新登录
                    // Clears the shared login flag before opening ULogin. This activity stays on
                    // the back stack.
                    CalcState.loggedIn = false;
                    Intent intent = new Intent(theActivity, ULogin.class);
                    theActivity.startActivity(intent);
                    break;
                case 666:
                    // Only a toast. The edited views are not refreshed here.
                    Toast.makeText(theActivity, "修改成功", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    // Button点击代理
    private class SelfViewOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.sel_view_back_iv:
                    finish();
                    break;
                case R.id.sel_view_update_pwd_ll:
                    Intent intent = new Intent(SelfView.this, UpdatePwd.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_view);
        // Both flags close a SelfView left open below the screen that set them; a new one starts
        // clear of them (SelfOpForm refreshes on resume either way).
        ZhuXiaoForm.accountCancelled = false;
        UpdateHuiyuanNote.wxPayPending = false;

        // One listener serves the back icon and the password row, and it dispatches on the view
        // id.
        SelfViewOnClickListener selfViewOnClickListener = new SelfViewOnClickListener();
        mobileText = (TextView) findViewById(R.id.sel_view_mobile_tv);
        pnumberText = (TextView) findViewById(R.id.sel_view_pnumber_tv);
        unameText = (TextView) findViewById(R.id.sel_view_uname_tv);
        usexText = (TextView) findViewById(R.id.sel_view_usex_tv);
        uageText = (TextView) findViewById(R.id.sel_view_uage_tv);
        ucityText = (TextView) findViewById(R.id.sel_view_ucity_tv);
        ukeysText = (TextView) findViewById(R.id.sel_view_ukeys_tv);
        memberText = (TextView) findViewById(R.id.sel_view_member_tv);
        unameLayout = (LinearLayout) findViewById(R.id.sel_view_uname_rl);
        usexLayout = (LinearLayout) findViewById(R.id.sel_view_usex_rl);
        uageLayout = (LinearLayout) findViewById(R.id.sel_view_uage_rl);
        ucityLayout = (LinearLayout) findViewById(R.id.sel_view_ucity_rl);
        RelativeLayout ukeysRl = (RelativeLayout) findViewById(R.id.sel_view_ukeys_rl);
        jfText = (TextView) findViewById(R.id.sel_view_jf_tv);
        commMobileText = (TextView) findViewById(R.id.sel_view_comm_mobile_tv);
        RelativeLayout updateCommMobileRl = (RelativeLayout) findViewById(R.id.sel_view_update_comm_mobile_rl);
        updatePwdLayout = (LinearLayout) findViewById(R.id.sel_view_update_pwd_ll);
        zhuxiaoLayout = (LinearLayout) findViewById(R.id.sel_view_zhuxiao_ll);
        shengjiNoteText = (TextView) findViewById(R.id.huiyan_shengji_note_tv);

        ImageView backIv = (ImageView) findViewById(R.id.sel_view_back_iv);
        backIv.setOnClickListener(selfViewOnClickListener);

        updatePwdLayout.setOnClickListener(selfViewOnClickListener);

        uageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        // 选择年龄
        //遍历获得数据
        for(int i=18;i < 100;i++){
            ageOptions[i-18] = "" + i;
        }
        //创建适配器
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(SelfView.this,android.R.layout.simple_list_item_1,ageOptions);
        View view = getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView lv= (ListView)view.findViewById(R.id.lv_time_list);
        lv.setDividerHeight(0);//调整间距
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AgeItemClickListener(SelfView.this));
        //创建对话框
        dialog = new AlertDialog.Builder(SelfView.this).setTitle("选择年龄")  //设置标题
                .setView(view)//设置视图
                .setNegativeButton("取消", null)
                .create();//创建对话框
        dialog.show();
            }
        });


        unameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入一串文字
                View view = getLayoutInflater().inflate(R.layout.sel_view_uname_edit_input,null);
                nameEditText = (EditText) view.findViewById(R.id.sel_view_uname_edit_input_et);
                // The input starts with the name currently shown, trimmed.
                String text = unameText.getText().toString().trim();
                nameEditText.setText(text);
                dialog=new AlertDialog.Builder(SelfView.this).setView(view).setNegativeButton("取消", null).
                        setPositiveButton("确定", new NameConfirmListener(SelfView.this)).show();
            }
        });

        ucityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择城市
                View view = getLayoutInflater().inflate(R.layout.sel_view_ucity_edit_input,null);
                cityEditText = (EditText) view.findViewById(R.id.sel_view_ucity_edit_input_et);
                String ucityStr = ucityText.getText().toString().trim();
                cityEditText.setText(ucityStr);

                dialog=new AlertDialog.Builder(SelfView.this).setView(view).setNegativeButton("取消", null).
                        setPositiveButton("确定", new CityConfirmListener(SelfView.this)).show();
            }
        });

        usexLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        // 选择性别
        selectedSex = -1;
        final String[] sexNames = new String[] {
                "男", "女"} ;
        // Stays -1 if the shown text is neither option, and -1 leaves no item preselected.
        int selectedSexIndex = -1;
        String nowSex = usexText.getText().toString().trim();
        if (nowSex.equals("男")) {
            selectedSexIndex = 0;
        }
        if (nowSex.equals("女")) {
            selectedSexIndex = 1;
        }
        new AlertDialog.Builder(SelfView.this)
                .setSingleChoiceItems(sexNames, selectedSexIndex,
                        new SexChoiceListener(SelfView.this))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new SexConfirmListener(SelfView.this)).show();
            }
        });

        TextView memNoteTv = (TextView) findViewById(R.id.huiyan_zsgn_note_tv);
        memNoteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfView.this, MemberNote.class);
                startActivity(intent);
            }
        });

        updateCommMobileRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改常用联系电话

                Intent intent = new Intent(SelfView.this, UpdateCommunicateTel.class);
                // The current number pre-fills the edit screen. The reply comes back through
                // onActivityResult with result code 234.
                intent.putExtra("comm_mobile",commMobile);
                startActivityForResult(intent, updateCommMobileRequestCode);

            }
        });

        zhuxiaoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfView.this, ZhuXiaoForm.class);
                startActivity(intent);
            }
        });

        shengjiNoteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfView.this, UpdateHuiyuanNote.class);
                startActivity(intent);
            }
        });



        //登陆返回的值先填进去，在去服务器更新
        mobileText.setText(LoginManager.userId);
        // The pnumber row starts with LoginManager.token, and initViewFromJson writes pnumber back
        // into that same field.
        pnumberText.setText(LoginManager.token);
        unameText.setText(LoginManager.nickname);
        usexText.setText(LoginManager.gender);
        // Concatenated into a String because setText(int) would treat the number as a resource id.
        uageText.setText("" + LoginManager.age);
        ucityText.setText(LoginManager.city);

        //本地缓存
        String note = "";
        String fileContent = null;
        String filePath = new StoragePaths().getSelfStorePath();
        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            try {
                InputStream instream = new FileInputStream(cacheFile);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    // Lines are joined without separators. A JSON text still parses, since line
                    // breaks only sit between tokens.
                    note += line;
                }
                instream.close();
                // An empty file leaves fileContent null, so nothing is parsed.
                if (note.length() != 0) {
                    fileContent = note;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cached data replaces the login values before the server answers.
        if (fileContent != null) {
            //初始化数据
            initViewFromJson(fileContent);
        }

        // Shown before the thread starts. A handler message dismisses it.
        showProgressDialog();

        //开启线程访问服务器
        new SelfInfoThread(this).start();
    }// end oncreate

    // 提交性别修改
    public static void alertUserSex(SelfView view) {
        ServerApi serverApi = new ServerApi(view);
        // Builds its URL from baseUrl plus a fixed path, while the other three use ServerApi
        // getters.
        alertUserInfo(view, serverApi.baseUrl + "/bzpp/user/AlertUserSex", "u_sex_new=" + view.selectedSex);
    }

    // 提交昵称修改
    public static void alertUserName(SelfView view) {
        ServerApi serverApi = new ServerApi(view);
        alertUserInfo(view, serverApi.getAlertUserNameUrl(), "u_name_new=" + view.pendingName);
    }

    // 提交城市修改
    public static void alertUserCity(SelfView view) {
        ServerApi serverApi = new ServerApi(view);
        alertUserInfo(view, serverApi.getAlertUserCityUrl(), "u_city_new=" + view.pendingCity);
    }

    // 提交年龄修改
    public static void alertUserAge(SelfView view) {
        ServerApi serverApi = new ServerApi(view);
        // ageOptions must already be filled and pendingAgeIndex must be 0 to 81, or the lookup
        // gives null or throws.
        alertUserInfo(view, serverApi.getAlertUserAgeUrl(), "u_age_new=" + view.ageOptions[view.pendingAgeIndex]);
    }

    // 提交一项个人信息修改 (token + the changed field)
    public static void alertUserInfo(final SelfView view, String url, String field) {
        // 网络操作
        String userId = LoginManager.userId;
        String bgRet = null;
        ServerApi serverApi = new ServerApi(view);
        String postData = null;
        LoginToken collectionMeta = LoginManager.loadLoginInfo(serverApi.context);
        // With no saved login info, no request is made and 333 reports failure.
        if (collectionMeta != null) {
            // Example body: "u_id=<id>&u_dc_l=<time>&u_dc_s=<signature>&u_age_new=30".
            postData = "u_id="+userId+"&u_dc_l="+collectionMeta.time+
                    "&u_dc_s="+collectionMeta.signature+
                    "&" + field;
        }

        if (postData == null) {
            view.handler.sendEmptyMessage(333);
            return;
        }
        bgRet = serverApi.postWithRetry(url, postData);
        // A null reply skips parsing and ends with 333.
        if (bgRet != null) {
            //解析返回结果
            Log.v("test", "alertUserInfo " + bgRet);
            try {
                JSONObject jsonObject = new JSONObject(bgRet);
                // Final so the runnable below can capture it.
                final int r_code = jsonObject.getInt("r_code");
                if(r_code == 0){
                    view.handler.sendEmptyMessage(666);
                    return;
                }
                // handleAccountStatus deals with a refused token (5, opens the login screen) and a
                // disabled account (7, a toast). It opens a screen and shows a toast, so it runs on
                // the UI thread; when it has dealt with the code no further message is sent.
                if (r_code == 5 || r_code == 7) {
                    // The progress dialog is dismissed here because no handler message follows for
                    // codes 5 and 7.
                    view.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view.progressDialog != null) {
                                view.progressDialog.dismiss();
                            }
                            LoginManager.handleAccountStatus(r_code, view);
                        }
                    });
                    return;
                }
                if (r_code == 3) {
                    view.handler.sendEmptyMessage(555);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.handler.sendEmptyMessage(333);
    }

    // 从服务器获取个人信息
    public static void loadSelfInfo(SelfView view) {
        // 网络操作
        ServerApi serverApi = new ServerApi(view);
        view.responseJson = serverApi.getWithFallback(serverApi.getUserSelfUrl(LoginManager.userId));
        if (view.responseJson != null) {
            //解析返回结果
            try {
                JSONObject jsonObject = new JSONObject(view.responseJson);
                int r_code = jsonObject.getInt("r_code");
                if(r_code == 0){
                    view.handler.sendEmptyMessage(222);
                    return;
                }
                if (r_code == 3) {
                    view.handler.sendEmptyMessage(555);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        view.handler.sendEmptyMessage(333);
    }

    /**
     * optString and optInt return "" or 0 for missing keys, so only malformed JSON throws. Fields
     * read before the error keep their new values, and the rest keep their old ones. The display
     * and LoginManager updates below run either way.
     */
    public final void initViewFromJson(String data) {
        Log.v("test", "initViewByJsonString " + data);

        //解析json数据
        try {
            JSONObject json = new JSONObject(data);   //data是json格式的字符串
            pnumber = json.optString("u_pnumber");
            userName = json.optString("u_name");
            sex = json.optInt("u_sex");
            age = json.optInt("u_age");
            city = json.optString("u_city");
            keyCount = json.optInt("u_key_count");
            jf = json.optInt("u_jf");
            json.optLong("u_reg_time");
            json.optInt("u_state");
            commMobile = json.optString("comm_mobile");
            lyMemberEndTime = json.optLong("ly_m_endtime");
            bzMemberEndTime = json.optLong("bz_m_endtime");
            serverTime = json.optLong("c_time");
            //合法性判断
            if (sex == 0) {
                sexText = "女";
            }
            if (sex == 1) {
                sexText = "男";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server sends the literal "nil" for unset text, and it is shown as empty.
        if (pnumber.equals("nil")) {
            pnumber = "";
        }
        if (userName.equals("nil")) {
            userName = "";
        }
        if (city.equals("nil")) {
            city = "";
        }
        //展示纸上
        pnumberText.setText(pnumber);
        unameText.setText(userName);
        usexText.setText(sexText);
        uageText.setText("" + age);
        ucityText.setText(city);
        ukeysText.setText("" + keyCount);
        jfText.setText("" + jf);
        commMobileText.setText(commMobile);

        // Writes the refreshed values back so later screens and the next onCreate start from them.
        LoginManager.age = age;
        LoginManager.nickname = userName;
        LoginManager.gender = sexText;
        LoginManager.city = city;
        LoginManager.token = pnumber;

        // -1 unless both end times are non-negative, and then the later one. For example, bz = 0
        // and ly = 5000 give 5000, while bz = -1 gives -1.
        long longMask = -1;
        long longTimeToShow = longMask;
        if (bzMemberEndTime >= 0 && lyMemberEndTime >= 0) {
            longTimeToShow = bzMemberEndTime;
            if (bzMemberEndTime < lyMemberEndTime) {
                longTimeToShow = lyMemberEndTime;
            }
        }
        String showState = "非会员";
        boolean hasTimeToShow = false;
        // 0 means a non-member. A positive time is expired only when serverTime is strictly
        // greater, so equal times still count as a member. A negative time means a permanent
        // member.
        if (longTimeToShow == 0) {
            //非会员
        } else if (longTimeToShow >= 0) {
            hasTimeToShow = true;
            if (serverTime > longTimeToShow) {
                //过期会员
                showState = "过期会员";
            } else {
                MemberAuth.memberState = 1; //会员
                MemberAuth.saveMemberState(this, MemberAuth.memberState);
                showState = "会员";
            }
        } else {
            //永久会员
            MemberAuth.memberState = -1; //永久会员
            MemberAuth.saveMemberState(this, MemberAuth.memberState);
            showState = "永久会员";
        }
        if (hasTimeToShow) {
            // Adds the end time in the pattern yyyy-MM-dd HH:mm:ss, for example "会员(到期:…)", after
            // the state text.
            String theTime = "(到期:";
            Date date = new Date(longTimeToShow);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            theTime = theTime + simpleDateFormat.format(date);
            theTime = theTime + ")";
            showState = showState + theTime;
        }
        memberText.setText(showState);
        //会员状态处理，给出操作指引
        if (showState.equals("非会员")) {
            shengjiNoteText.setVisibility(View.VISIBLE);
            SharedPreferences settingsSP = this.getSharedPreferences("authapp", MODE_PRIVATE); //私有数据
            // Defaults to 3 when nothing was saved. State 3 with a load count up to 50 leaves
            // memberState alone. State 3 with a count of 51 saves 0.
            int lastMemberState = settingsSP.getInt("_memberState", 3);
            MemberAuth.loadCount = settingsSP.getInt("_loadCount", 0);
            if (lastMemberState == 3 && MemberAuth.loadCount <= 50) {
                //静默
            } else {
                MemberAuth.memberState = 0;
                MemberAuth.saveMemberState(this, MemberAuth.memberState);
            }

        } else if (showState.startsWith("过期会员")) {
            shengjiNoteText.setVisibility(View.VISIBLE);
            shengjiNoteText.setText("会员续费");
            // Expired members get state 2, and the upgrade note is relabelled as a renewal.
            MemberAuth.memberState = 2;
            MemberAuth.saveMemberState(this, MemberAuth.memberState);
        } else {
            // Active and permanent members see no upgrade prompt.
            shengjiNoteText.setVisibility(View.GONE);
        }
    }

    public final void showProgressDialog(){

        // A new dialog replaces the reference each call, so only the latest one is dismissed by
        // the handler.
        progressDialog = NoteEditDialog.createLoadingDialog(SelfView.this, "...");
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("test", "selfview onActivityResult");
        // Results other than 234 are ignored for every request code.
        if (resultCode==234 ) {
            if (requestCode == updateCommMobileRequestCode) {
                //更新联系电话
                String textBack = data.getStringExtra("new_comm_mobile");
                Log.v("test", "selfview onActivityResult new code " + textBack);
                // A null or empty number is ignored and the old one stays on screen. The field is
                // updated too, so the next visit to UpdateCommunicateTel starts from the new number.
                if (textBack != null && textBack.length() > 0) {
                    commMobile = textBack;
                    commMobileText.setText(textBack);
                }
            } else {
                // Other request codes are only logged.
                Log.v("test", "onActivityResult:" + requestCode);
            }

        }

    }

    @Override
    public void onResume(){
        super.onResume();
        //ZhuXiaoForm 使用了，退出即可
        if (ZhuXiaoForm.accountCancelled) {
            finish();
        }
        if (UpdateHuiyuanNote.wxPayPending) {
            finish();
        }
    }

}
