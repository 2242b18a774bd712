/*
 * Settings screen that binds 28 check boxes and two radio buttons in activity_set_form to entries
 * in the private SharedPreferences file "app_liuyao_set". onCreate inflates the layout, looks up
 * every control, attaches one listener per control and only then restores the saved values, so
 * listeners are already live while the restore runs. Each listener forwards its new state to a
 * static setter that opens the file, puts one key and commits it at once. Most saved values are
 * read back directly by key, while some go through SettingsPrefs helpers that must use the same
 * file and key names.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.net.SettingsPrefs;

import com.example.mls.mdsliuyao.R;

/**
 * Activity holding one public field per control; every field stays null until onCreate assigns it,
 * so nothing may touch them before that runs. The static methods use the passed form only as a
 * Context, for getSharedPreferences and for finish, and never read these fields.
 */
public class SetForm extends Activity {

    /**
     * Each field below is bound in onCreate to the view whose set_view_..._cb id matches it and
     * drives exactly one boolean key in "app_liuyao_set".
     */
    public CheckBox naganCheck = null;
    public CheckBox duanyuCheck = null;
    public CheckBox duodongCheck = null;
    public CheckBox shenshaCheck = null;
    public CheckBox guashenCheck = null;
    public CheckBox toguagongCheck = null;
    public CheckBox hideYaoCiCheck = null;
    public CheckBox hideStaticToGuaCheck = null;
    public CheckBox hideStaticToYaoCheck = null;
    public CheckBox keyLiuqinCheck = null;
    public CheckBox keyLiushenCheck = null;
    public CheckBox yaoCiToGuaCheck = null;
    public CheckBox guaCiToGuaCheck = null;
    public CheckBox ycToGuaDongCheck = null;
    public CheckBox defaultYaoCheck = null;
    /**
     * These two radio buttons share one int key, "guashenyy", instead of a boolean each, so their
     * listeners must agree on which number each choice stores.
     */
    public RadioButton yaoYyRadio = null;
    public RadioButton dizhiYyRadio = null;

    /**
     * Seven boxes in this group (wxzs, shierzs, monthPo, dayPo, monthHe, dayHe, kongwangLab) are
     * restored through SettingsPrefs; dongShierzs, the four huitou boxes and refreshPpTime are
     * read straight from the file.
     */
    public CheckBox wxzsCheck = null;
    public CheckBox shierzsCheck = null;
    public CheckBox dongShierzsCheck = null;
    public CheckBox monthPoCheck = null;
    public CheckBox dayPoCheck = null;
    public CheckBox monthHeCheck = null;
    public CheckBox dayHeCheck = null;
    public CheckBox kongwangLabCheck = null;
    public CheckBox huitouShengCheck = null;
    public CheckBox huitouKeCheck = null;
    public CheckBox huitouCongCheck = null;
    public CheckBox huitouHheCheck = null;
    public CheckBox refreshPpTimeCheck = null;

    /**
     * Each static setter below opens the same "app_liuyao_set" file and writes one key. The key
     * strings must match the ones read at the end of onCreate (and by SettingsPrefs), or a saved
     * choice will not show up the next time the screen opens.
     */
    public static void setNagan(SetForm form, boolean b)
    {
        // commit() writes synchronously on the calling thread, which is the UI thread for every
        // listener here, and its boolean success result is not checked by any setter.
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_nagan", b);
        editor.commit();
    }

    /**
     * The key "refreshpptime" has neither the "ly_" nor the "show" prefix; the last restore step
     * in onCreate reads it with exactly this spelling and a default of false.
     */
    public static void refreshPpTime(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("refreshpptime", b);
        editor.commit();
    }

    public static void showDuanyu(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_duanyu", b);
        editor.commit();
    }

    public static void showDuodong(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_duodong", b);
        editor.commit();
    }

    /**
     * Like ly_duanyu and ly_shensha, ly_guashen is read back with a default of true, so until this
     * setter first stores false the box comes up checked.
     */
    public static void showGuashen(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_guashen", b);
        editor.commit();
    }

    public static void showShensha(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_shensha", b);
        editor.commit();
    }

    /**
     * This key and "showkeyliushen" drop the "ly_" prefix used by the first group; onCreate reads
     * both back with the same spellings and a default of false.
     */
    public static void showKeyLiuqin(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showkeyliuqin", b);
        editor.commit();
    }

    public static void showKeyLiushen(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showkeyliushen", b);
        editor.commit();
    }

    public static void showToguagong(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_toguagong", b);
        editor.commit();
    }

    public static void showHuitouSheng(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showhuitousheng", b);
        editor.commit();
    }

    public static void showHuitouKe(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        // The key spelling "showhuitoukke" is matched exactly by the read near the end of
        // onCreate; renaming only one side would make the saved choice vanish on the next open.
        editor.putBoolean("showhuitoukke", b);
        editor.commit();
    }

    public static void showHuitouCong(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showhuitoucong", b);
        editor.commit();
    }

    public static void showHuitouHhe(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showhuitouhhe", b);
        editor.commit();
    }

    public static void showYaoCiToGua(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_showyctogua", b);
        editor.commit();
    }


    /**
     * Called from guaCiToGuaCheck, not from a box named after this method; the key
     * "ly_showyguacitogua" is what the restore step reads for that box.
     */
    public static void showYaoGuaCiToGua(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_showyguacitogua", b);
        editor.commit();
    }

    public static void showDongYaoCiToGua(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_showdongyctogua", b);
        editor.commit();
    }

    public static void saveDefaultYao(SetForm form, boolean b)
    {
        // MODE_PRIVATE here is the constant Activity inherits from Context, the same value the
        // other setters write as Context.MODE_PRIVATE, so all setters open the same private file.
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", MODE_PRIVATE).edit();
        editor.putBoolean("defaultyao", b);
        editor.commit();
        // Writes a verbose log line under the tag "test" with the stored value; the preference
        // itself is already committed at this point.
        Log.v("test", "_lyGuashenYy " + b);
    }

    /**
     * Stores an int rather than a boolean; onCreate treats 1 and 2 as its only known values,
     * selecting one radio for each and leaving both untouched for anything else.
     */
    public static void saveGuashenYy(SetForm form, int mode)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", MODE_PRIVATE).edit();
        editor.putInt("guashenyy", mode);
        editor.commit();
        Log.v("test", "_lyGuashenYy " + mode);
    }

    /**
     * Stored under "ly_hidebottomyc", which is the key onCreate reads to restore hideYaoCiCheck,
     * even though the method and field names differ from it.
     */
    public static void hideYaoci(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_hidebottomyc", b);
        editor.commit();
    }

    public static void hideStaticToGua(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_hidestatictogua", b);
        editor.commit();
    }

    public static void hideStaticToYao(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ly_hidestatictoyao", b);
        editor.commit();
    }

    /**
     * Unlike most keys here, this one is never read back by getBoolean in this class; onCreate
     * restores the box through SettingsPrefs.isShowYaoZhiWxZs instead.
     */
    public static void showYaoZhiWxzs(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showyaozhiwxzs", b);
        editor.commit();
    }

    public static void showYaoZhiShierzs(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showyaozhishierzs", b);
        editor.commit();
    }

    public static void showDongYaoZhiShierzs(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showdongyaozhishierzs", b);
        editor.commit();
    }

    /**
     * "showmonthpo", "showdaypo", "showmonthhe" and "showdayhe" are each restored through the
     * matching SettingsPrefs.isShow... helper, so a key string changed here has to change there
     * too.
     */
    public static void showMonthPo(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showmonthpo", b);
        editor.commit();
    }

    public static void showDayPo(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showdaypo", b);
        editor.commit();
    }

    public static void showMonthHe(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showmonthhe", b);
        editor.commit();
    }

    public static void showDayHe(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showdayhe", b);
        editor.commit();
    }

    /**
     * The key keeps its capital K; SharedPreferences keys are case-sensitive, so "labyaozhikw"
     * would be a separate entry that SettingsPrefs.isLabYaoZhiKw would not see.
     */
    public static void showYaoZhiKw(SetForm form, boolean b)
    {
        SharedPreferences.Editor editor = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("labyaozhiKw", b);
        editor.commit();
    }

    /**
     * finish() ends the activity; there is nothing to save first, because every toggle was already
     * committed by its own listener at the moment it changed.
     */
    public static void closeForm(SetForm form)
    {
        form.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before any view work, as Activity requires, or the platform
        // throws when the activity is created.
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before the findViewById calls below; without it they
        // return null and the first setOnCheckedChangeListener call would throw
        // NullPointerException.
        setContentView(R.layout.activity_set_form);

        // Each cast assumes the view with that id in activity_set_form has the cast type; a layout
        // that used a different widget class would throw ClassCastException here.
        naganCheck = (CheckBox) findViewById(R.id.set_view_nagan_cb);
        duanyuCheck = (CheckBox) findViewById(R.id.set_view_duanyu_cb);
        duodongCheck = (CheckBox) findViewById(R.id.set_view_duodong_cb);
        shenshaCheck = (CheckBox) findViewById(R.id.set_view_shensha_cb);
        guashenCheck = (CheckBox) findViewById(R.id.set_view_guashen_cb);
        toguagongCheck = (CheckBox) findViewById(R.id.set_view_toguagong_cb);
        hideStaticToGuaCheck = (CheckBox) findViewById(R.id.set_view_hidestatictogua_cb);
        hideStaticToYaoCheck = (CheckBox) findViewById(R.id.set_view_hidestatictoyao_cb);
        hideYaoCiCheck = (CheckBox) findViewById(R.id.set_view_hideyaoci_cb);
        yaoCiToGuaCheck = (CheckBox) findViewById(R.id.set_view_yaocitogua_cb);
        guaCiToGuaCheck = (CheckBox) findViewById(R.id.set_view_guacitogua_cb);
        ycToGuaDongCheck = (CheckBox) findViewById(R.id.set_view_yctogua_dong_cb);
        yaoYyRadio = (RadioButton) findViewById(R.id.set_view_yao_yy_rb);
        dizhiYyRadio = (RadioButton) findViewById(R.id.set_view_dizhi_yy_rb);
        defaultYaoCheck = (CheckBox) findViewById(R.id.set_view_defaultyao_cb);
        wxzsCheck = (CheckBox) findViewById(R.id.set_view_wxzs_cb);
        shierzsCheck = (CheckBox) findViewById(R.id.set_view_shierzs_cb);
        dongShierzsCheck = (CheckBox) findViewById(R.id.set_view_dongshierzs_cb);
        monthPoCheck = (CheckBox) findViewById(R.id.set_view_monthpo_cb);
        dayPoCheck = (CheckBox) findViewById(R.id.set_view_daypo_cb);
        kongwangLabCheck = (CheckBox) findViewById(R.id.set_view_kongwanglab_cb);
        monthHeCheck = (CheckBox) findViewById(R.id.set_view_monthhe_cb);
        dayHeCheck = (CheckBox) findViewById(R.id.set_view_dayhe_cb);
        keyLiuqinCheck = (CheckBox) findViewById(R.id.set_view_key_liuqing_cb);
        keyLiushenCheck = (CheckBox) findViewById(R.id.set_view_key_liushen_cb);
        huitouShengCheck = (CheckBox) findViewById(R.id.set_view_huitou_sheng_cb);
        huitouKeCheck = (CheckBox) findViewById(R.id.set_view_huitou_ke_cb);
        huitouCongCheck = (CheckBox) findViewById(R.id.set_view_huitou_cong_cb);
        huitouHheCheck = (CheckBox) findViewById(R.id.set_view_huitou_hhe_cb);
        refreshPpTimeCheck = (CheckBox) findViewById(R.id.set_view_refreshpptime_cb);

        // The back arrow in the title bar is the only control on this screen that leaves it, and
        // it does so through closeForm.
        ImageView closeFormIv = (ImageView) findViewById(R.id.setform_title_back_iv);
        closeFormIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetForm.closeForm(SetForm.this);
            }
        });

        // Listeners are attached before the restore block at the end of onCreate; whenever
        // setChecked(true) there actually changes a box's state, its listener fires and commits
        // the same value back. Later taps by the user take the same path, one commit per toggle.
        naganCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.setNagan(SetForm.this, b);
            }
        });

        duanyuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDuanyu(SetForm.this, b);
            }
        });

        duodongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDuodong(SetForm.this, b);
            }
        });

        shenshaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showShensha(SetForm.this, b);
            }
        });

        guashenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showGuashen(SetForm.this, b);
            }
        });

        toguagongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showToguagong(SetForm.this, b);
            }
        });

        yaoCiToGuaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showYaoCiToGua(SetForm.this, b);
            }
        });

        guaCiToGuaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showYaoGuaCiToGua(SetForm.this, b);
            }
        });

        ycToGuaDongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDongYaoCiToGua(SetForm.this, b);
            }
        });

        // The default-yao box is restored through SettingsPrefs.isDefaultYao, but it is written here
        // under "defaultyao". Both must refer to the same key for the box to reflect the saved
        // state.
        defaultYaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.saveDefaultYao(SetForm.this, b);
            }
        });

        // guashenyy: 1 = by yao, 2 = by dizhi
        yaoYyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.saveGuashenYy(SetForm.this, b ? 1 : 2);
            }
        });

        dizhiYyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The value is inverted relative to the yao listener so both agree. When the
                // selection moves from yao to dizhi, yao reports b=false and saves 2, dizhi
                // reports b=true and saves !true ? 1 : 2 = 2; moving back gives 1 from both, so
                // the order the two listeners fire in does not matter.
                SetForm.saveGuashenYy(SetForm.this, !b ? 1 : 2);
            }
        });

        hideYaoCiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.hideYaoci(SetForm.this, b);
            }
        });

        hideStaticToGuaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.hideStaticToGua(SetForm.this, b);
            }
        });

        hideStaticToYaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.hideStaticToYao(SetForm.this, b);
            }
        });

        shierzsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showYaoZhiShierzs(SetForm.this, b);
            }
        });

        dongShierzsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDongYaoZhiShierzs(SetForm.this, b);
            }
        });

        wxzsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showYaoZhiWxzs(SetForm.this, b);
            }
        });

        monthPoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showMonthPo(SetForm.this, b);
            }
        });

        dayPoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDayPo(SetForm.this, b);
            }
        });

        monthHeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showMonthHe(SetForm.this, b);
            }
        });

        dayHeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showDayHe(SetForm.this, b);
            }
        });

        kongwangLabCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showYaoZhiKw(SetForm.this, b);
            }
        });

        keyLiuqinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showKeyLiuqin(SetForm.this, b);
            }
        });

        keyLiushenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showKeyLiushen(SetForm.this, b);
            }
        });

        huitouShengCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showHuitouSheng(SetForm.this, b);
            }
        });

        huitouKeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showHuitouKe(SetForm.this, b);
            }
        });

        huitouCongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showHuitouCong(SetForm.this, b);
            }
        });

        huitouHheCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.showHuitouHhe(SetForm.this, b);
            }
        });

        refreshPpTimeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SetForm.refreshPpTime(SetForm.this, b);
            }
        });

        // Each restore step only ever calls setChecked(true); a box whose saved value is false
        // keeps whatever state the layout gives it. Every line fetches the file again by name, and
        // the platform hands back its cached SharedPreferences instance for that name, so the
        // repeated calls do not reread the disk.
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_nagan", false) == true)
            naganCheck.setChecked(true);

        // Default true: with no saved "ly_duanyu" key getBoolean returns true, the box is checked,
        // and if that changes its state the listener above commits true, so the default gets
        // written on the first open.
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_duanyu", true) == true)
            duanyuCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_duodong", false) == true)
            duodongCheck.setChecked(true);

        // ly_guashen and, next, ly_shensha also default to true; every other boolean key restored
        // in this method defaults to false.
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_guashen", true) == true)
            guashenCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_shensha", true) == true)
            shenshaCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_toguagong", false) == true)
            toguagongCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showyctogua", false) == true)
            yaoCiToGuaCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showyguacitogua", false) == true)
            guaCiToGuaCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showdongyctogua", false) == true)
            ycToGuaDongCheck.setChecked(true);

        // This and several checks below read through SettingsPrefs instead of the raw keys. Those
        // helpers have to use the same "app_liuyao_set" keys written above, for example
        // "showyaozhiwxzs" and "labyaozhiKw", for the displayed state to match what was saved.
        if (SettingsPrefs.isDefaultYao(this) == true)
            defaultYaoCheck.setChecked(true);

        // getInt falls back to 1 when "guashenyy" was never saved, so on a first open the yao
        // radio is selected; if that selection changes its state the yao listener then stores 1,
        // making the default persistent.
        int guashenMode = getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getInt("guashenyy", 1);
        if (guashenMode == 1) yaoYyRadio.setChecked(true);
        if (guashenMode == 2) dizhiYyRadio.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_hidebottomyc", false) == true)
            hideYaoCiCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_hidestatictogua", false) == true)
            hideStaticToGuaCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_hidestatictoyao", false) == true)
            hideStaticToYaoCheck.setChecked(true);

        if (SettingsPrefs.isShowYaoZhiWxZs(this) == true)
            wxzsCheck.setChecked(true);

        if (SettingsPrefs.isShowYaoZhiShiErZs(this) == true)
            shierzsCheck.setChecked(true);

        // The moving-yao twelve-state flag is read directly, while its static sibling goes through
        // SettingsPrefs.isShowYaoZhiShiErZs. Both pairs are written by the setters above under
        // "showdongyaozhishierzs" and "showyaozhishierzs".
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showdongyaozhishierzs", false) == true)
            dongShierzsCheck.setChecked(true);

        if (SettingsPrefs.isShowMonthPo(this) == true)
            monthPoCheck.setChecked(true);

        if (SettingsPrefs.isShowDayPo(this) == true)
            dayPoCheck.setChecked(true);

        if (SettingsPrefs.isShowMonthHe(this) == true)
            monthHeCheck.setChecked(true);

        if (SettingsPrefs.isShowDayHe(this) == true)
            dayHeCheck.setChecked(true);

        if (SettingsPrefs.isLabYaoZhiKw(this) == true)
            kongwangLabCheck.setChecked(true);

        // From here to the end each remaining flag is read straight from the file with a default
        // of false, using exactly the key its setter writes.
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showkeyliuqin", false) == true)
            keyLiuqinCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showkeyliushen", false) == true)
            keyLiushenCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showhuitousheng", false) == true)
            huitouShengCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showhuitoukke", false) == true)
            huitouKeCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showhuitoucong", false) == true)
            huitouCongCheck.setChecked(true);

        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("showhuitouhhe", false) == true)
            huitouHheCheck.setChecked(true);

        // If restoring this last box changes its state, refreshPpTime runs through the listener
        // and that becomes the final commit made during onCreate.
        if (getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("refreshpptime", false) == true)
            refreshPpTimeCheck.setChecked(true);
    }
}
