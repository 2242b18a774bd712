/*
 * Static getters and setters over boolean and long values in shared preferences, each call
 * fetching the preferences again instead of caching them. Two setters write with commit(), which
 * stores synchronously on the calling thread and whose boolean result is ignored. The rest only
 * read, returning a fixed default for a key that has never been written.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Every accessor reads the preference file app_liuyao_set, the same file CollectionDatabase keeps
 * the collection name in.
 */
public class SettingsPrefs {

    /**
     * Stores a long under _ly_uploadtime; this class has no getter for it.
     */
    public static void setUploadTime(Context context, long nowTime){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putLong("_ly_uploadtime", nowTime);
        edit.commit();
    }

    /**
     * Key names are case-sensitive and must match the writer exactly; note the capital K in
     * labyaozhiKw.
     */
    public static boolean isLabYaoZhiKw(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("labyaozhiKw", false);
    }

    public static boolean isShowDayHe(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showdayhe", false);
    }

    /**
     * The day and month flags (showdayhe, showdaypo, showmonthhe, showmonthpo) are separate keys,
     * so turning one on does not affect its pair.
     */
    public static boolean isShowDayPo(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showdaypo", false);
    }

    /**
     * The only display flag here that defaults to true; every other is-method except
     * isStoryPpHistory defaults to false.
     */
    public static boolean isDefaultYao(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("defaultyao", true);
    }

    public static boolean isShowDongYaoZhiShiErZs(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showdongyaozhishierzs", false);
    }

    /**
     * The four showhuitou keys are read one by one, each defaulting to false.
     */
    public static boolean isShowHuiTouCong(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showhuitoucong", false);
    }

    public static boolean isShowHuiTouHhe(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showhuitouhhe", false);
    }

    public static boolean isShowHuiTouKke(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showhuitoukke", false);
    }

    public static boolean isShowHuiTouSheng(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showhuitousheng", false);
    }

    public static boolean isShowMonthHe(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showmonthhe", false);
    }

    public static boolean isShowMonthPo(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showmonthpo", false);
    }

    /**
     * Reads a different key from isShowDongYaoZhiShiErZs, so either can be on while the other is
     * off.
     */
    public static boolean isShowYaoZhiShiErZs(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showyaozhishierzs",false);
    }

    public static boolean isShowYaoZhiWxZs(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("showyaozhiwxzs",false);
    }

    /**
     * Writes ly_storypphistory, the key isStoryPpHistory reads, then logs the value at verbose
     * level with tag test.
     */
    public static void setStoryPpHistory(Context context, boolean isPp){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("ly_storypphistory", isPp);

        editor.commit();

        Log.v("test", "setStoryPpHistory " + isPp);
    }

    /**
     * Whether a cast is written to the casting history (pp_history); on until turned off.
     */
    public static boolean isStoryPpHistory(Context context){
        SharedPreferences shared = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        return shared.getBoolean("ly_storypphistory", true);
    }
}
