/*
 * Parses a CSV asset once, in the constructor, into an ordered three-level map: province to city
 * to district to longitude text. The getters answer lookups from that map. LinkedHashMap keeps
 * each name in the order it first appears in the file. A line with an empty district stores the
 * city's own longitude under the key "". getDistricts filters that key out, and getLongitude reads
 * it when no district is given.
 */
package app.calendar;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 出生地的省、市、区县及其东经度数，读自assets/birthplaces.csv（每行：省,市,区县,经度；
 * 区县为空的一行是市本身）。省市区下拉框与真太阳时校正都用它。
 */
public class CityData {
	public static final String ASSET = "birthplaces.csv";

	private final Map<String, Map<String, Map<String, String>>> places =
			new LinkedHashMap<String, Map<String, Map<String, String>>>();

	public CityData(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(ASSET), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines and lines starting with # are skipped.
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					// The -1 limit keeps trailing empty fields, so a line ending in a comma still
					// yields four fields. Lines with any other field count are skipped.
					String[] f = line.split(",", -1);
					if (f.length != 4)
						continue;
					Map<String, Map<String, String>> cities = places.get(f[0]);
					if (cities == null) {
						cities = new LinkedHashMap<String, Map<String, String>>();
						places.put(f[0], cities);
					}
					Map<String, String> districts = cities.get(f[1]);
					if (districts == null) {
						districts = new LinkedHashMap<String, String>();
						cities.put(f[1], districts);
					}
					// A repeated province, city and district overwrites the earlier longitude.
					districts.put(f[2], f[3]);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read failure is only logged; places read before it stay, and every lookup answers
			// from them.
			e.printStackTrace();
		}
	}

	public List<String> getProvinces() {
		return new ArrayList<String>(places.keySet());
	}

	/** 省内的市，省名不认识时为空表 */
	public List<String> getCities(String province) {
		Map<String, Map<String, String>> cities = places.get(province);
		return cities == null ? new ArrayList<String>() : new ArrayList<String>(cities.keySet());
	}

	/** 市内的区县，不认识时为空表 */
	public List<String> getDistricts(String province, String city) {
		List<String> list = new ArrayList<String>();
		Map<String, Map<String, String>> cities = places.get(province);
		if (cities != null && cities.get(city) != null) {
			for (String district : cities.get(city).keySet())
				if (district.length() > 0)
					list.add(district);
		}
		return list;
	}

	/**
	 * 东经度数的文字（如"87.63"），district为null或空时取市的经度；不认识的地点为null
	 */
	public String getLongitude(String province, String city, String district) {
		Map<String, Map<String, String>> cities = places.get(province);
		if (cities == null || cities.get(city) == null)
			return null;
		// Also null when the district is unknown, or when the city has no line with an empty
		// district.
		return cities.get(city).get(district == null ? "" : district);
	}
}
