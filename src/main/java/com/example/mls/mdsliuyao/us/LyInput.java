/*
 * Collects a reading (date, time, six line values and a question), stores it in the static
 * AppFlags fields and opens LiuYaoShow to draw the chart. The date and time start at the current
 * moment and change through the pickers, and showTime redraws the two buttons after each change.
 * When LiuYaoShow returns result 2 with data, the "ly_str" it sends back is passed on to this
 * screen's caller with result 3, and this screen closes.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.garrovia.TimePickerClickListener;

import com.example.mls.mdsliuyao.R;

import java.util.Calendar;

/**
 * Enters a reading for a post (ArticInput, request 99) or a practice case (PracticeInput, request
 * 555): date, time, the six lines and the question. It shows the chart in LiuYaoShow, and the
 * names LiuYaoShow hands back (result 2) go to the caller as "ly_str" with result 3. The reading
 * stays in AppFlags, where the callers read it (getLyParam, the practice JSON).
 */
public class LyInput extends Activity {

	/** The codes of the spinner items 少阳 少阴 老阳 老阴. */
	public static final char[] YAO_CODES = {'1', '2', '3', '0'};

	/**
	 * Index 0 is the spinner for the bottom line, matching the order in which yaoCode builds its
	 * string.
	 */
	public static final int[] YAO_SPINNER_IDS = {R.id.ly_input_yao0_spn, R.id.ly_input_yao1_spn, R.id.ly_input_yao2_spn,
			R.id.ly_input_yao3_spn, R.id.ly_input_yao4_spn, R.id.ly_input_yao5_spn};

	/**
	 * month is stored as 1 to 12, while Calendar and DatePickerDialog count 0 to 11, so it is
	 * converted on the way in and out.
	 */
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	public EditText questionEt = null;
	public Button dateBtn = null;
	public Button timeBtn = null;
	public Spinner[] yaoSpinners = new Spinner[6];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_input);

		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DAY_OF_MONTH);
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);

		questionEt = (EditText) findViewById(R.id.ly_input_question_et);
		dateBtn = (Button) findViewById(R.id.ly_input_date_btn);
		timeBtn = (Button) findViewById(R.id.ly_input_time_btn);
		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(LyInput.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						year = y;
						// The picker's month is zero-based: January arrives as 0 and is stored as
						// 1.
						month = m + 1;
						day = d;
						showTime();
					}
				}, year, month - 1, day).show();
			}
		});
		timeBtn.setOnClickListener(new TimePickerClickListener(this));

		// One adapter serves all six spinners, and its item order must match YAO_CODES: position 2
		// (老阳) maps to '3'.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ly_input_yao_items,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < 6; i++) {
			yaoSpinners[i] = (Spinner) findViewById(YAO_SPINNER_IDS[i]);
			yaoSpinners[i].setAdapter(adapter);
		}

		findViewById(R.id.ly_input_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ly_input_ok_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChart();
			}
		});
		showTime();
	}

	public final void showTime() {
		dateBtn.setText(year + "-" + month + "-" + day);
		// Minutes are zero-padded and hours are not: 9 and 5 show as "9:05".
		timeBtn.setText(hour + ":" + (minute < 10 ? "0" : "") + minute);
	}

	/** The six lines as a code, bottom line first. */
	public final String yaoCode() {
		String code = "";
		for (int i = 0; i < 6; i++) {
			// Each spinner position indexes YAO_CODES. For example, all six at position 0 give
			// "111111", and a top line at position 3 ends the code with '0'.
			code += YAO_CODES[yaoSpinners[i].getSelectedItemPosition()];
		}
		return code;
	}

	public final void showChart() {
		String question = questionEt.getText().toString().trim();
		if (question.length() < 1) {
			Toast.makeText(this, "请输入占问事项", Toast.LENGTH_SHORT).show();
			return;
		}
		// The question is the only required input; note is cleared so an earlier note does not
		// carry into this reading.
		AppFlags.question = question;
		AppFlags.note = "";
		AppFlags.yaoCode = yaoCode();
		AppFlags.year = year;
		AppFlags.month = month;
		AppFlags.day = day;
		AppFlags.hour = hour;
		AppFlags.minute = minute;
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(new Intent(this, LiuYaoShow.class), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as returning with back, leaves this screen open so the reading
		// can be changed.
		if (requestCode == 1 && resultCode == 2 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("ly_str", data.getStringExtra("ly_str"));
			setResult(3, intent);
			finish();
		}
	}
}
