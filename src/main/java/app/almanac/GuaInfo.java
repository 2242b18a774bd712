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
	public int state1 = 0;
	public int state2 = 0;
	public int number = 0;
	public int flag = 0;
	public int seq = 0;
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
			jo.put("y_y", state1);
			jo.put("y_m", state2);
			jo.put("y_d", number);
			jo.put("hour", flag);
			jo.put("minite", seq);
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
			state1 = jo.optInt("y_y");
			state2 = jo.optInt("y_m");
			number = jo.optInt("y_d");
			flag = jo.optInt("hour");
			seq = jo.optInt("minite");
			method = jo.optString("input_gua");
			guaName = jo.optString("this_gua");
			changedGuaName = jo.optString("to_gua", "static");
			note = jo.optString("note");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
