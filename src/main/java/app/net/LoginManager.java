/*
 * Keeps the signed-in account in static fields and stores it in the "lyUULogin" shared
 * preferences, with a request counter also kept in a file named by StoragePaths. setUserId and
 * setPassword fill the credentials; setPassword keeps only a hash. saveLoginState marks them
 * logged in, and checkLogin or requireLogin reload them later; logout writes placeholder values so
 * checkLogin fails afterwards. loadLoginInfo turns the stored hash and a counter that grows on
 * every call into a LoginToken for each signed request. loadThresholds separately compares stored
 * thresholds against given ones and sets the expired flags.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.garrovia.CalcState;

import app.util.ToastUtil;

import com.example.mls.mdsliuyao.us.ULogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Random;

public class LoginManager {
    public static String userId = "";
    public static String password = "";
    public static String token = "";
    /**
     * Written to preferences under "dcodstr" by saveLoginState and emptied by logout.
     */
    public static String dCodeStr = "";
    /**
     * Request counter used as the token time; zero means there is no usable login, as
     * hasCredentials checks.
     */
    public static long dCode = 0;

    public static String gender = "男";
    public static int age = 18;
    public static String nickname = "";
    public static String avatarUrl = "";
    public static String region = "";
    public static String city = "";
    public static long sampleThreshold = 0;
    public static long practiceThreshold = 0;
    public static long noteThreshold = 0;
    /**
     * Each flag is set by loadThresholds when the stored value for its key is lower than the
     * threshold passed in.
     */
    public static boolean sampleExpired = false;
    public static boolean practiceExpired = false;
    public static boolean noteExpired = false;

    /**
     * Builds five independent random decimal digits as text, for example "04719". Leading zeros
     * survive because the result is a string. A new unseeded Random is created on every call.
     */
    public static String randomDigits() {
        Random random = new Random();
        StringBuffer fixLenStr = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            int num = random.nextInt(10);
            fixLenStr.append("0123456789".substring(num, num + 1));
        }
        return fixLenStr.toString();
    }

    public static LoginToken loadLoginInfo(Context context) {
        long adParams = 0;
        StoragePaths fu = new StoragePaths();
        String fileName = null;
        // The counter file, which storeDCode rewrites on every token, is read before the
        // preference copy.
        fileName = fu.getAdDbPath();
        File file = new File(fileName);
        if (file.exists()) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                String result = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    result += line;
                }
                instream.close();
                // An empty file is treated the same as a missing one.
                if (result.length() != 0) {
                    fileName = result;
                } else
                    fileName = null;
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }
        }
        else {
            fileName = null;
        }
        if (fileName != null) {
            try {
                // Unparsable text, for example "abc", leaves adParams at 0, so the preference
                // value is used instead.
                adParams = Long.parseLong(fileName);
            } catch (Exception e) {
                adParams = 0;
                e.printStackTrace();
            }
        }
        Log.v("test", "ly reStoreLoginInfo " + adParams);
        boolean can_syn = true;
        SharedPreferences sp = context.getSharedPreferences("lyUULogin", 0);
        password = sp.getString("pwwdw", "");
        userId = sp.getString("mmbilel", "");
        dCode = sp.getLong("dcode", 0);
        // userId, the stored password and a non-zero dcode must all be present; otherwise null is
        // returned and the counter is left untouched.
        if (userId == null || userId.length() < 1) {
            can_syn = false;
        }
        if (password == null || password.length() < 1) {
            can_syn = false;
        }
        if (dCode == 0) {
            can_syn = false;
        }
        if (!can_syn) {
            return null;
        }
        // A positive value from the file overrides the preference copy of the counter.
        if (adParams > 0) {
            dCode = adParams;
        }
        // Example: the file holds 41 and the preference holds 12, so dCode becomes 42 and is
        // written to both stores before signing. Each call uses up one value, so no two tokens
        // share a time.
        dCode += 1;
        storeDCode(context);
        LoginToken token = new LoginToken();
        token.time = dCode;
        try {
            // The signature is hash(stored password + counter as decimal). When the password came
            // through setPassword, this is hash(hash(pw) + "42").
            token.signature = ToastUtil.hash(password + dCode);
        } catch (Exception e) {
            e.printStackTrace();
            // By this point the counter has already been advanced and stored, even though null is
            // returned.
            return null;
        }
        return token;
    }

    /**
     * Records the three given thresholds, then reads the "param" properties file and compares each
     * stored value against them.
     */
    public static void loadThresholds(Context context, long sDate, long eDate,
                                      long lSampleArticAT, long lPracticeAT, long lNoteAT) {
        sampleThreshold = lSampleArticAT;
        practiceThreshold = lPracticeAT;
        noteThreshold = lNoteAT;
        // The flags are reset first, so any failure before the comparisons leaves all three false.
        sampleExpired = false;
        practiceExpired = false;
        noteExpired = false;

        Properties properties = null;
        try {
            StoragePaths thDbUtil = new StoragePaths();
            String fName = thDbUtil.getTempPath("param");
            File file = new File(fName);
            // A missing file is created empty and loaded, so every stored value reads as 0 and any
            // positive threshold marks its flag expired.
            if (!file.exists()) {
                boolean can_cr = file.createNewFile();
                if (can_cr) {
                    InputStream inputStreamDb = new FileInputStream(file);
                    properties = new Properties();
                    properties.load(inputStreamDb);
                    inputStreamDb.close();

                } else {
                    Log.v("test", "ParamUtil createNewFile fail");
                    // If the file cannot be created, the method returns with the thresholds
                    // recorded and all flags false.
                    return;
                }
            } else {
                InputStream inputStreamDb = new FileInputStream(file);
                properties = new Properties();
                properties.load(inputStreamDb);
                inputStreamDb.close();
            }

            long adParams_temp = 0;
            String params = properties.getProperty("lSampleArticAT");
            if (params != null) {
                try {
                    adParams_temp = Long.parseLong(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    adParams_temp = 0;
                }
            }
            long adParams_temp2 = 0;
            params = properties.getProperty("lPracticeAT");
            if (params != null) {
                try {
                    adParams_temp2 = Long.parseLong(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    adParams_temp2 = 0;
                }
            }
            long adParams_temp3 = 0;
            // A parse failure for lNoteAT also leaves 0, because adParams_temp3 starts at 0.
            params = properties.getProperty("lNoteAT");
            if (params != null) {
                try {
                    adParams_temp3 = Long.parseLong(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Example: stored 100 with argument 150 gives true; stored 150 with argument 150 gives
            // false.
            if (adParams_temp < lSampleArticAT) {
                sampleExpired = true;
            }
            if (adParams_temp2 < lPracticeAT) {
                practiceExpired = true;
            }
            if (adParams_temp3 < lNoteAT) {
                noteExpired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves dCode under "dcode" in preferences with a synchronous commit, then overwrites the
     * counter file that loadLoginInfo reads first.
     */
    public static void storeDCode(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(FLG,
                context.MODE_PRIVATE);
        //指明editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong("dcode", dCode);
        editor.commit();
        long code = dCode;
        StoragePaths thUtil = new StoragePaths();
        Log.v("test", "ly storeDaCodeToFile " + code);
        Log.v("test", "ly storeDaCodeToFile " + thUtil.getAdDbPath());
        String writeContent = code + "";
        String str = writeContent;

        String fName = thUtil.getAdDbPath();
        Log.v("test", "writeStringToFile:" + fName);
        File file = new File(fName);
        try {
            // FileOutputStream truncates the file, so it holds only the latest decimal value, for
            // example "43". A write failure is only logged, and the preference copy is already
            // updated.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(os);
            writer.write(str);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preference file name used by every preference method here; it equals the literal used in
     * loadLoginInfo.
     */
    private static final String FLG = "lyUULogin";

    /**
     * Updates memory and the "mmbilel" preference at once; loginFlag is not changed, so checkLogin
     * still needs saveLoginState.
     */
    public static void setUserId(String userId, Context context) {
        LoginManager.userId = userId;
        SharedPreferences mySharedPreferences = context.getSharedPreferences(FLG,
                context.MODE_PRIVATE);
        //指明editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("mmbilel", userId);
        editor.commit();
    }

    public static void setPassword(String password, Context context) {
        try {
            // Only the hash is kept, both in memory and under "pwwdw". If hashing fails, the
            // method returns and the previous values stay.
            LoginManager.password = ToastUtil.hash(password);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences mySharedPreferences = context.getSharedPreferences(FLG,
                context.MODE_PRIVATE);
        //指明editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("pwwdw", LoginManager.password);
        editor.commit();
    }

    /**
     * Hashes the stored password, userId and json concatenated in that order. No counter is
     * included, so the same json always gives the same result. Returns null if hashing fails.
     */
    public static String signRequest(String json) {
        String query_str = null;
        try {
            query_str = ToastUtil.hash(password + userId + json);
        } catch (Exception e27) {
            e27.printStackTrace();
            return null;
        }
        return query_str;
    }

    /**
     * Checks only the in-memory fields; call checkLogin first to load them from preferences.
     */
    public static boolean hasCredentials() {
        if (userId == null || userId.length() < 1
                || password == null || password.length() < 1
                || dCode == 0) {
            return false;
        }
        return true;
    }

    /**
     * Result 5 clears the logged-in flag and opens ULogin. Result 7 clears it and shows a toast
     * saying the account is disabled. true tells the caller the code was handled; every other code
     * returns false.
     */
    public static boolean handleAccountStatus(int result, Activity activity) {
        if (result == 5) {
            CalcState.loggedIn = false;
            Intent logIntent = new Intent(activity, ULogin.class);
            activity.startActivity(logIntent);
            return true;
        } else if (result == 7) {
            CalcState.loggedIn = false;
            Toast.makeText(activity, "你的账号已被禁用", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Returns checkLogin's answer and opens ULogin when it is false.
     */
    public static boolean requireLogin(Activity activity) {
        boolean can_syn = checkLogin(activity);
        if (!can_syn) {
            Intent logIntent = new Intent(activity, ULogin.class);
            activity.startActivity(logIntent);
        }
        return can_syn;
    }

    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FLG, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Placeholder values replace the stored password and counter. loginFlag "00" differs from
        // "isLogon", so checkLogin reports logged out afterwards. userId stays in both preferences
        // and memory, and the counter file is not touched.
        editor.putString("pwwdw", "000");

        long d_code = 0;
        editor.putLong("dcode", d_code);

        editor.putString("dcodstr", "000000000");

        editor.putString("loginFlag", "00");
        editor.commit();
        CalcState.loggedIn = false;
        Log.v("test", "loginout");
        // password and dCodeStr end up empty and dCode 0, so hasCredentials returns false.
        token = "";
        dCode = d_code;
        password = "000000000000000000000";
        dCodeStr = "00000000000000000000";
        password = "";
        dCodeStr = "";
    }

    public static boolean checkLogin(Context context) {
        // Fast path: nothing is read when memory already holds a full login.
        if (CalcState.loggedIn && hasCredentials()) return true;
        SharedPreferences sp1 = context.getSharedPreferences(FLG, 0);
        // userId is reloaded even when no login is stored.
        userId = sp1.getString("mmbilel", "");
        // "isLogon" is written only by saveLoginState.
        if (sp1.getString("loginFlag", "").equals("isLogon")) {
            SharedPreferences sp = context.getSharedPreferences(FLG, 0);
            password = sp.getString("pwwdw", "");
            userId = sp.getString("mmbilel", "");
            dCode = sp.getLong("dcode", 0);
            CalcState.loggedIn = true;
            // A stored flag without full credentials still counts as logged out.
            if (hasCredentials()) {
                CalcState.loggedIn = true;
                return true;
            } else {
                CalcState.loggedIn = false;
                return false;
            }
        } else {
            CalcState.loggedIn = false;
            return false;
        }
    }

    /**
     * Writes whatever is in memory, so userId, password and dCode must be set before calling.
     * loginTime is stored but not read in this class.
     */
    public static void saveLoginState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FLG, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pwwdw", password);
        editor.putString("mmbilel", userId);

        editor.putLong("dcode", dCode);
        editor.putString("dcodstr", dCodeStr);
        editor.putString("loginFlag", "isLogon");

        editor.putLong("loginTime", System.currentTimeMillis());
        editor.commit();
        CalcState.loggedIn = true;
    }
}
