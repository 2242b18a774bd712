/*
 * Shows the cast six-yao code from AppFlags as a set of derived hexagrams with their explanations,
 * after first rejecting any code that LiuYaoEngine.isYaoCode does not accept. onCreate fills in
 * the question time, the four pillars and the question, then calls setupHexagram and then
 * showDetail. setupHexagram builds the HexagramView and a first panel from the mapped code, its
 * changing-line marks, the code taken from yao two to five and the static code. showDetail builds
 * a second panel from the mapped code converted element by element and from that code reversed.
 * Each derived code is looked up by key in LiuYaoEngine.HEXAGRAMS and its name is passed to
 * addYongtiItem; onCreate then copies up to five yongtiItems entries into five label/text slots,
 * which toggleYcVisibility opens and closes.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.almanac.GanZhiUtil;
import app.almanac.Hexagram;
import app.almanac.HexagramEntry;
import app.almanac.LiuYaoEngine;
import app.almanac.YongtiClickListener;
import app.divination.liuyao.core.common.Yc1ClickListener;
import app.divination.liuyao.core.common.Yc2ClickListener;
import app.divination.liuyao.core.common.Yc3ClickListener;
import app.divination.liuyao.core.common.Yc4ClickListener;
import app.divination.liuyao.core.hexagram.HexagramView;
import app.net.YaoCodeMapper;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;


/**
 * The state is held in public fields, and the static helpers take the form instance as an
 * argument, so code outside the class, such as the listeners constructed with this, can read and
 * change that same state.
 */
public class YongtiForm extends Activity {

    /**
     * Yin and yang line images, loaded in setupHexagram and handed to the HexagramView
     * constructor; if the yin image is null, setupHexagram returns before building anything else.
     */
    public Drawable yinYaoDrawable;
    public Drawable yangYaoDrawable;

    /**
     * Container for the panel built by showDetail. It is assigned there and shown or hidden by the
     * moreTextView click handler, so that handler needs showDetail to have run first.
     */
    public LinearLayout detailLayout = null;
    /**
     * Whether the panel is open; showDetail sets it to true, and each click on moreTextView flips
     * it together with the panel's visibility.
     */
    public boolean detailExpanded = false;
    public TextView moreTextView = null;
    /**
     * Set by setupHexagram; showDetail returns at once while it is still null.
     */
    public HexagramView hexagram = null;

    /**
     * Each flag pairs with the text view after it and records whether that slot's explanation is
     * showing. Both start as false and null, and onCreate assigns a text view only when
     * yongtiItems has an entry for its slot.
     */
    public boolean yc1Expanded = false;
    public TextView yc1TextView = null;
    public boolean yc2Expanded = false;
    public TextView yc2TextView = null;
    public boolean yc3Expanded = false;
    public TextView yc3TextView = null;
    public boolean yc4Expanded = false;
    public TextView yc4TextView = null;
    public boolean yc5Expanded = false;
    public TextView yc5TextView = null;

    /**
     * Created in setupHexagram and passed to HexagramView. onCreate reads it only after
     * setupHexagram and showDetail, so the addYongtiItem calls in both have already run.
     */
    public ArrayList<HexagramEntry> yongtiItems = null;

    /**
     * Slot numbers start at zero: 0 flips yc1 and 4 flips yc5, and any other value changes
     * nothing. Each call swaps the flag and sets the text view to VISIBLE or GONE to match, so two
     * calls bring back the first state. The chosen slot's text view must already have been
     * assigned in onCreate.
     */
    public static void toggleYcVisibility(YongtiForm form, int ycNo) {
        if (ycNo == 0) {
            if (!form.yc1Expanded) {
                form.yc1Expanded = true;
                form.yc1TextView.setVisibility(View.VISIBLE);
            } else {
                form.yc1Expanded = false;
                form.yc1TextView.setVisibility(View.GONE);
            }
        }

        if (ycNo == 1) {
            if (!form.yc2Expanded) {
                form.yc2Expanded = true;
                form.yc2TextView.setVisibility(View.VISIBLE);
            } else {
                form.yc2Expanded = false;
                form.yc2TextView.setVisibility(View.GONE);
            }
        }

        if (ycNo == 2) {
            if (!form.yc3Expanded) {
                form.yc3Expanded = true;
                form.yc3TextView.setVisibility(View.VISIBLE);
            } else {
                form.yc3Expanded = false;
                form.yc3TextView.setVisibility(View.GONE);
            }
        }

        if (ycNo == 3) {
            if (!form.yc4Expanded) {
                form.yc4Expanded = true;
                form.yc4TextView.setVisibility(View.VISIBLE);
            } else {
                form.yc4Expanded = false;
                form.yc4TextView.setVisibility(View.GONE);
            }
        }

        if (ycNo == 4) {
            if (!form.yc5Expanded) {
                form.yc5Expanded = true;
                form.yc5TextView.setVisibility(View.VISIBLE);
            } else {
                form.yc5Expanded = false;
                form.yc5TextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static wrapper around finish, so code that holds only the form instance, such as the back
     * button handler, can close it.
     */
    public static void closeForm(YongtiForm form) {
        form.finish();
    }

    /**
     * Builds the second panel from hexagram and moreTextView, both set by setupHexagram. It clears
     * detailLayout first, so calling it again rebuilds the panel rather than adding a second copy.
     */
    public final void showDetail() {
        if (hexagram == null) {
            return;
        }

        detailLayout = (LinearLayout) findViewById(R.id.yongti_form_yt2_ll2);
        detailLayout.removeAllViews();

        // A fresh copy of the same four-slot layout used in setupHexagram; slots one and two are
        // hidden below, and only slots three and four are used.
        View detailView0 = hexagram.activity.getLayoutInflater().inflate(R.layout.yongti_view, null);

        LinearLayout yaogua01_content = (LinearLayout) detailView0.findViewById(R.id.yongti_v1);
        LinearLayout yaogua02_content = (LinearLayout) detailView0.findViewById(R.id.yongti_v2);
        LinearLayout yaogua03_content = (LinearLayout) detailView0.findViewById(R.id.yongti_v3);
        LinearLayout yaogua04_content = (LinearLayout) detailView0.findViewById(R.id.yongti_v4);

        YaoCodeMapper mapper = new YaoCodeMapper();

        // Every yao of the mapped code converted on its own
        String cuoBaseCode = hexagram.yaoCode;
        String cuoGuaCode;
        // A code that is null or not exactly six characters leaves cuoGuaCode empty. Otherwise
        // each character of the mapped code goes through mapChangingLine by itself, and the
        // results are joined in their original order.
        if (cuoBaseCode != null && cuoBaseCode.length() == 6) {
            String mapped = mapper.mapYaoCode(cuoBaseCode);
            String yao1 = mapped.substring(0, 1);
            String yao2 = mapped.substring(1, 2);
            String yao3 = mapped.substring(2, 3);
            String yao4 = mapped.substring(3, 4);
            String yao5 = mapped.substring(4, 5);
            String yao6 = mapped.substring(5, 6);
            cuoGuaCode = mapper.mapChangingLine(yao1) + mapper.mapChangingLine(yao2) + mapper.mapChangingLine(yao3)
                    + mapper.mapChangingLine(yao4) + mapper.mapChangingLine(yao5) + mapper.mapChangingLine(yao6);
        } else {
            cuoGuaCode = "";
        }

        // The mapped code in reverse order
        String zongBaseCode = hexagram.yaoCode;
        String zongGuaCode;
        if (zongBaseCode != null && zongBaseCode.length() == 6) {
            String mapped = mapper.mapYaoCode(zongBaseCode);
            String yao1 = mapped.substring(0, 1);
            String yao2 = mapped.substring(1, 2);
            String yao3 = mapped.substring(2, 3);
            String yao4 = mapped.substring(3, 4);
            String yao5 = mapped.substring(4, 5);
            // Example: a mapped code abcdef becomes fedcba, so the sixth yao comes first and the
            // first comes last.
            zongGuaCode = mapped.substring(5, 6) + yao5 + yao4 + yao3 + yao2 + yao1;
        } else {
            zongGuaCode = "";
        }

        // Linear search of the first 64 table entries by key. The name is read straight from the
        // match, so each derived code has to equal one of those keys.
        Hexagram cuoGua = null;
        for (int i = 0; i < 64; i++) {
            if (hexagrams[i].key.equals(cuoGuaCode)) {
                cuoGua = hexagrams[i];
                break;
            }
        }
        String cuoGuaName = cuoGua.name;

        Hexagram zongGua = null;
        for (int i = 0; i < 64; i++) {
            if (hexagrams[i].key.equals(zongGuaCode)) {
                zongGua = hexagrams[i];
                break;
            }
        }
        String zongGuaName = zongGua.name;

        // Slots one and two are hidden, so this panel shows only the two codes built here.
        yaogua01_content.setVisibility(View.GONE);
        yaogua02_content.setVisibility(View.GONE);
        yaogua03_content.removeAllViews();
        yaogua03_content.addView(hexagram.createGuaView(cuoGuaCode, "", cuoGuaName));
        yaogua04_content.removeAllViews();
        yaogua04_content.addView(hexagram.createGuaView(zongGuaCode, "", zongGuaName));
        // These two names come after the three added in setupHexagram.
        hexagram.addYongtiItem(cuoGuaName);
        hexagram.addYongtiItem(zongGuaName);
        detailLayout.addView(detailView0);

        // The panel is opened here and detailExpanded is left true, so the first click on
        // moreTextView hides it.
        moreTextView.setText("");
        detailExpanded = true;
    }

    /**
     * Instance field initialisers run before onCreate, so the table is ready when setupHexagram
     * and showDetail search it.
     */
    private Hexagram[] hexagrams = LiuYaoEngine.HEXAGRAMS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code is rejected before setContentView, and the method returns, so none of the view
        // lookups or hexagram building below run on bad input.
        if (!LiuYaoEngine.isYaoCode(AppFlags.yaoCode)) {
            Toast.makeText(this, "输入数据有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_yongti_form);

        ImageView closeImageBtn = (ImageView) findViewById(R.id.yongti_form_title_back_iv);
        closeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeForm(YongtiForm.this);
            }
        });

        TextView pillarsTv = (TextView) findViewById(R.id.liuyao_year_key_tv);
        TextView questionTimeTv = (TextView) findViewById(R.id.yao_qustion_time_tv);

        // Joins the solar year, month, day, hour and minute, then the lunar month, day and hour,
        // and after a comma the 1–2 part of the hour pillar.
        String timeText = "" + AppFlags.year + "" + AppFlags.month + "" + AppFlags.day + ""
                + AppFlags.hour + "" + AppFlags.minute + "" + "";
        timeText += AppFlags.lunarMonth + "" + AppFlags.lunarDay + "" + AppFlags.lunarHour + ", " + LiuYaoEngine.part(AppFlags.hourPillar, 1, 2);
        questionTimeTv.setText(timeText);

        String yearPillar = AppFlags.yearPillar;
        String monthPillar = AppFlags.monthPillar;
        String dayPillar = AppFlags.dayPillar;
        String hourPillar = AppFlags.hourPillar;
        // A null nayin is replaced by an empty string, because string concatenation would
        // otherwise print the word null.
        String dayNaYin = GanZhiUtil.getNaYin(dayPillar);
        if (dayNaYin == null) {
            dayNaYin = "";
        }

        // The first line joins the 0–1 part of each pillar and the second line the 1–2 part, in
        // year, month, day, hour order with single spaces between them.
        String stemLine = LiuYaoEngine.part(yearPillar, 0, 1) + " " + LiuYaoEngine.part(monthPillar, 0, 1) + " " + LiuYaoEngine.part(dayPillar, 0, 1) + " " + LiuYaoEngine.part(hourPillar, 0, 1);
        String branchLine = LiuYaoEngine.part(yearPillar, 1, 2) + " " + LiuYaoEngine.part(monthPillar, 1, 2) + " " + LiuYaoEngine.part(dayPillar, 1, 2) + " " + LiuYaoEngine.part(hourPillar, 1, 2);

        pillarsTv.setText("" + stemLine + "" + "\n" + branchLine + "" + dayNaYin + ")");

        LinearLayout categoryLl = (LinearLayout) findViewById(R.id.yao_qg_styple_ll);
        TextView questionTv = (TextView) findViewById(R.id.yao_qustion_for_tv);

        String categoryText = "";
        if (AppFlags.category == 3) {
            categoryText = "";
        }
        else if (AppFlags.category == 4) {
            categoryText = "";
        } else if (AppFlags.category == 5) {
            categoryText = "";
        }
        // The category row is made visible only when the chosen text has more than one character;
        // otherwise its visibility stays as the layout sets it.
        if (categoryText.length() > 1) {
            categoryLl.setVisibility(View.VISIBLE);

            TextView categoryTv = (TextView) findViewById(R.id.yao_qg_styple_tv);
            categoryTv.setText(categoryText);
        }
        questionTv.setText(AppFlags.question);

        // setupHexagram must run first, because it creates hexagram, yongtiItems and moreTextView,
        // which showDetail and the slot code below use.
        setupHexagram();
        showDetail();

        int yongtiItemsCount = yongtiItems.size();

        // Slots are filled in order starting from index 0. A slot is wired only when the list is
        // long enough and the entry's explain text is not null, so an entry without text leaves
        // its label with no text or listener.
        if (yongtiItemsCount > 0) {
            TextView yc1_name_tv1 = (TextView) findViewById(R.id.yongti_form_yc1_name_tv1);
            yc1TextView = (TextView) findViewById(R.id.yongti_form_yc1_tv1);

            String yc1String = yongtiItems.get(0).explain;
            if (yc1String != null) {
                yc1TextView.setText(yc1String);
                yc1_name_tv1.setText(yongtiItems.get(0).keyword);
                yc1_name_tv1.setOnClickListener(new Yc1ClickListener(this));
            }
        }

        if (yongtiItemsCount > 1) {
            TextView yc2_name_tv2 = (TextView) findViewById(R.id.yongti_form_yc2_name_tv2);
            yc2TextView = (TextView) findViewById(R.id.yongti_form_yc2_tv2);

            String yc2String = yongtiItems.get(1).explain;
            if (yc2String != null) {
                yc2TextView.setText(yc2String);
                yc2_name_tv2.setText(yongtiItems.get(1).keyword);
                yc2_name_tv2.setOnClickListener(new Yc2ClickListener(this));
            }
        }

        if (yongtiItemsCount > 2) {
            TextView yc3_name_tv3 = (TextView) findViewById(R.id.yongti_form_yc3_name_tv3);
            yc3TextView = (TextView) findViewById(R.id.yongti_form_yc3_tv3);

            String yc3String = yongtiItems.get(2).explain;
            if (yc3String != null) {
                yc3TextView.setText(yc3String);
                yc3_name_tv3.setText(yongtiItems.get(2).keyword);
                yc3_name_tv3.setOnClickListener(new Yc3ClickListener(this));
            }
        }

        if (yongtiItemsCount > 3) {
            TextView yc4_name_tv4 = (TextView) findViewById(R.id.yongti_form_yc4_name_tv4);
            yc4TextView = (TextView) findViewById(R.id.yongti_form_yc4_tv4);

            String yc4String = yongtiItems.get(3).explain;
            if (yc4String != null) {
                yc4TextView.setText(yc4String);
                yc4_name_tv4.setText(yongtiItems.get(3).keyword);
                yc4_name_tv4.setOnClickListener(new Yc4ClickListener(this));
            }
        }

        if (yongtiItemsCount > 4) {
            TextView yc5_name_tv5 = (TextView) findViewById(R.id.yongti_form_yc5_name_tv5);
            yc5TextView = (TextView) findViewById(R.id.yongti_form_yc5_tv5);

            String yc5String = yongtiItems.get(4).explain;
            if (yc5String != null) {
                yc5TextView.setText(yc5String);
                yc5_name_tv5.setText(yongtiItems.get(4).keyword);
                // The fifth label gets a YongtiClickListener rather than a numbered one.
                yc5_name_tv5.setOnClickListener(new YongtiClickListener(this));
            }
        }

    }

    /**
     * Builds the HexagramView and the first panel inside ll1. It also creates yongtiItems and
     * wires moreTextView, so it has to run before showDetail.
     */
    public final void setupHexagram() {

        yinYaoDrawable = getResources().getDrawable(R.drawable.yinyao);
        yangYaoDrawable = getResources().getDrawable(R.drawable.yangyao);
        // Returning here leaves hexagram null, so showDetail then returns at once as well.
        if (yinYaoDrawable == null) {
            return;
        }

        yongtiItems = new ArrayList<HexagramEntry>();

        moreTextView = (TextView) findViewById(R.id.yongti_form_more_tv);
        // This handler reads detailLayout, which is assigned only in showDetail.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!detailExpanded) {
                    detailLayout.setVisibility(View.VISIBLE);

                    moreTextView.setText("");
                    detailExpanded = true;
                } else {

                    detailLayout.setVisibility(View.GONE);

                    moreTextView.setText("");
                    detailExpanded = false;
                }
            }
        });

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.yongti_form_yt1_ll1);

        ArrayList<HexagramEntry> items = new ArrayList<HexagramEntry>();

        String castCode = AppFlags.yaoCode;
        String staticCode = "";
        char hexagramBit;
        int codeLength = castCode.length();
        // A code shorter than six characters gives a null static code; for a longer code, only the
        // first six characters are read.
        if (codeLength < 6) {
            staticCode = null;
        }
        else {
            // Changing yao (0 and 3) are turned into their static forms (1 and 2)
            for (int i = 0; i < 6; i++) {
                // Example: 031212 becomes 121212, since 0 turns into 1, 3 turns into 2 and other
                // characters are copied unchanged. staticCode starts as an empty string, so the
                // first append does not add the word null.
                hexagramBit = castCode.charAt(i);
                if (hexagramBit == '0') {
                    hexagramBit = '1';
                } else if (hexagramBit == '3'){
                    hexagramBit = '2';
                }
                staticCode = staticCode + hexagramBit;
            }
        }

        // The view keeps both codes and the shared yongtiItems list; the rest of this method reads
        // the codes back through hexagram.yaoCode and hexagram.staticYaoCode.
        hexagram = new HexagramView(this, castCode, staticCode, yinYaoDrawable, yangYaoDrawable, yongtiItems);

        ll1.removeAllViews();

        View detailView = hexagram.activity.getLayoutInflater().inflate(R.layout.yongti_view, null);

        LinearLayout yaogua01_content = (LinearLayout) detailView.findViewById(R.id.yongti_v1);
        LinearLayout yaogua02_content = (LinearLayout) detailView.findViewById(R.id.yongti_v2);
        LinearLayout yaogua03_content = (LinearLayout) detailView.findViewById(R.id.yongti_v3);
        LinearLayout yaogua04_content = (LinearLayout) detailView.findViewById(R.id.yongti_v4);

        YaoCodeMapper mapper = new YaoCodeMapper();
        String benGuaCode = mapper.mapYaoCode(hexagram.yaoCode);

        // Yao two to four followed by yao three to five
        String huGuaCode;
        // Example: a mapped code abcdef gives bcdcde. A mapped code that is null or not six
        // characters long gives an empty code.
        if (benGuaCode != null && benGuaCode.length() == 6) {
            String yao2 = benGuaCode.substring(1, 2);
            String yao3 = benGuaCode.substring(2, 3);
            String yao4 = benGuaCode.substring(3, 4);
            String yao5 = benGuaCode.substring(4, 5);
            huGuaCode = yao2 + yao3 + yao4
                    + yao3 + yao4 + yao5;
        } else {
            huGuaCode = "";
        }
        // The static code is mapped the same way as the cast code.
        String bianGuaCode = mapper.mapYaoCode(hexagram.staticYaoCode);

        // Each of the three codes is found by key among the first 64 table entries, and only its
        // name is kept. As in showDetail, the name is read directly from the match, so each code
        // has to be a key.
        Hexagram benGua = null;
        for (int i = 0; i < 64; i++) {
            if (hexagrams[i].key.equals(benGuaCode)) {
                benGua = hexagrams[i];
                break;
            }
        }
        String benGuaName = benGua.name;

        Hexagram huGua = null;
        for (int i = 0; i < 64; i++) {
            if (hexagrams[i].key.equals(huGuaCode)) {
                huGua = hexagrams[i];
                break;
            }
        }
        String huGuaName = huGua.name;

        Hexagram bianGua = null;
        for (int i = 0; i < 64; i++) {
            if (hexagrams[i].key.equals(bianGuaCode)) {
                bianGua = hexagrams[i];
                break;
            }
        }
        String bianGuaName = bianGua.name;

        yaogua01_content.removeAllViews();
        yaogua01_content.addView(hexagram.createGuaView(benGuaCode, "", benGuaName));

        yaogua02_content.removeAllViews();
        // The middle slot shows a row of six labels instead of a hexagram view, and these labels
        // are driven by the unmapped code.
        String yaoCode = hexagram.yaoCode;
        View itemView = hexagram.activity.getLayoutInflater().inflate(R.layout.gua_view_item1, null);
        TextView name1View = (TextView) itemView.findViewById(R.id.gua_view_item_name1_tv1);
        TextView name2View = (TextView) itemView.findViewById(R.id.gua_view_item_name2_tv2);
        TextView yao1View = (TextView) itemView.findViewById(R.id.gua_view_item_yao1_tv1);
        TextView yao2View = (TextView) itemView.findViewById(R.id.gua_view_item_yao2_tv2);
        TextView yao3View = (TextView) itemView.findViewById(R.id.gua_view_item_yao3_tv3);
        TextView yao4View = (TextView) itemView.findViewById(R.id.gua_view_item_yao4_tv4);
        TextView yao5View = (TextView) itemView.findViewById(R.id.gua_view_item_yao5_tv5);
        TextView yao6View = (TextView) itemView.findViewById(R.id.gua_view_item_yao6_tv6);
        name1View.setText("");
        name2View.setText("");
        // Mark the changing yao ('0' and '3')
        if (yaoCode.charAt(5) == '0') {
            yao6View.setText("");
        }
        if (yaoCode.charAt(5) == '3') {
            yao6View.setText("");
        }
        if (yaoCode.charAt(4) == '0') {
            yao5View.setText("");
        }
        if (yaoCode.charAt(4) == '3') {
            yao5View.setText("");
        }
        if (yaoCode.charAt(3) == '0') {
            yao4View.setText("");
        }
        if (yaoCode.charAt(3) == '3') {
            yao4View.setText("");
        }
        if (yaoCode.charAt(2) == '0') {
            yao3View.setText("");
        }
        if (yaoCode.charAt(2) == '3') {
            yao3View.setText("");
        }
        if (yaoCode.charAt(1) == '0') {
            yao2View.setText("");
        }
        if (yaoCode.charAt(1) == '3') {
            yao2View.setText("");
        }
        if (yaoCode.charAt(0) == '0') {
            yao1View.setText("");
        }
        if (yaoCode.charAt(0) == '3') {
            yao1View.setText("");
        }
        yaogua02_content.addView(itemView);

        yaogua03_content.removeAllViews();
        yaogua03_content.addView(hexagram.createGuaView(huGuaCode, "", huGuaName));

        yaogua04_content.removeAllViews();
        yaogua04_content.addView(hexagram.createGuaView(bianGuaCode, "", bianGuaName));

        // Names are added in the order ben, hu, bian; showDetail adds two more after them.
        hexagram.addYongtiItem(benGuaName);
        hexagram.addYongtiItem(huGuaName);
        hexagram.addYongtiItem(bianGuaName);

        // The panel is added to ll1 only after all four slots have been filled.
        ll1.addView(detailView);
    }
}
