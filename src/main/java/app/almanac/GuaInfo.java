package app.almanac;

import org.json.JSONObject;

/**
 * One collected reading: a row of the local collection table or the JSON of a network collection.
 * The JSON keys are the ones CollectionListActivity reads.
 */
public class GuaInfo {

	public int id = 0;
	/** The question (占问). */
	public String question = "";
	public String note = "";
	/** The input code of the six lines. */
	public String method = "";
	/** Name of the original hexagram. */
	public String guaName = "";
	/** Name of the changed hexagram, "static" when no line moves. */
	public String changedGuaName = "static";
	/** year, month, day, hour and minute of the reading */
	public int year = 0;
	public int month = 0;
	public int day = 0;
	public int hour = 0;
	public int minute = 0;
	public String saveTime = "";

	/** "guaName --> changedGuaName", or guaName alone when no line moves. */
	public String guaName() {
		if (changedGuaName == null || changedGuaName.equals("static")) {
			return guaName;
		}
		return guaName + " --> " + changedGuaName;
	}

	public String getSummary() {
		return question + " " + guaName();
	}

	public String buildContent() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", question);
			jo.put("y_y", year);
			jo.put("y_m", month);
			jo.put("y_d", day);
			jo.put("hour", hour);
			jo.put("minite", minute);
			jo.put("input_gua", method);
			jo.put("this_gua", guaName);
			jo.put("to_gua", changedGuaName);
			jo.put("note", note);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public void parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			question = jo.optString("name");
			year = jo.optInt("y_y");
			month = jo.optInt("y_m");
			day = jo.optInt("y_d");
			hour = jo.optInt("hour");
			minute = jo.optInt("minite");
			method = jo.optString("input_gua");
			guaName = jo.optString("this_gua");
			changedGuaName = jo.optString("to_gua", "static");
			note = jo.optString("note");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
