/*
 * Static helpers that fill, scale and store one shared 17-slot nutrient array,
 * frecord_list_changeable. Each loader (makequery_auto, makeQuery_foods, makeQuery_food,
 * makeQuery_food_id) allocates a new array and fills it from local tables or from DataConnect.
 * Slot 16 (folder) holds myweight, cursor column 20 or reply field 10, depending on the loader.
 * insertFood overwrites the array with a caller's values times a scale factor, and
 * insertDb_backuri writes it as one row through Dbhelper and returns a parameter map. Both read
 * the array, so a loader or init_record_data must run before them.
 */
package tiantian.healthy.record;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.format.Time;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.tables.foodrecord;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class SearchUntil {
	/**
	 * Holds the scale factor from the latest insertFood call. Each call resets it to 1.
	 */
	public static float pesentnow = 1f;
	public static float[] frecord_list_changeable = null;
	/**
	 * These are indexes into frecord_list_changeable. folder is 16, the last slot.
	 */
	public static int enegy = 0, protain = 1, fat = 2, co = 3, water = 4, df = 5,
			na = 11, ca = 12, folder = 16;

	// 按当前摄入与所需能量的比例缩放食物份量
	public static float insertFood(float[] datas, Context context,
			float nowenegyneed, float nowenegy) {
		// datas[0] is treated as energy. Each branch lowers or raises the factor in steps until
		// the projected total datas[0]*factor+nowenegy falls under a threshold plus an allowance.
		// Smaller foods keep factor 1.
		pesentnow = 1f;
		if (datas[0] + nowenegy >= nowenegyneed * 0.7f) {
			if (datas[0] + nowenegy > nowenegyneed) {
				if (datas[0] >= 180) {
					pesentnow = 0.9f;
					// Worked example: need 2000, now 1500, datas[0] 600. At 0.9 the total is 2040
					// against 1945; at 0.85 it is 2010 against 1967.5; at 0.8 it is 1980 against
					// 1990, so the loop stops near 0.8. The allowance grows as the factor shrinks,
					// and the factor never goes much below 0.3.
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.95f
							* nowenegyneed + 3 * pesent / 4 && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.05f;
					}
				} else if (datas[0] >= 120) {
					pesentnow = 0.9f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.89f
							* nowenegyneed + pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				} else if (datas[0] >= 96) {
					pesentnow = 0.9f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.81f
							* nowenegyneed + 1.2f * pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				}
			} else if (datas[0] + nowenegy >= nowenegyneed * 0.85f) {
				if (datas[0] >= 200) {
					pesentnow = 0.9f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.83f
							* nowenegyneed + pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.05f;
					}
				} else if (datas[0] >= 110) {
					pesentnow = 0.9f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.82f
							* nowenegyneed + 1.1f * pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				} else if (datas[0] >= 96) {
					pesentnow = 0.9f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.76f
							* nowenegyneed + 1.3f * pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				}
			} else {
				if (datas[0] >= 200) {
					pesentnow = 1f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.7f
							* nowenegyneed + pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.05f;
					}
				} else if (datas[0] >= 110) {
					pesentnow = 1f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.68f
							* nowenegyneed + 1.1f * pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				} else if (datas[0] >= 90) {
					pesentnow = 1f;
					for (float pesent = datas[0] * 0.1f; datas[0] * pesentnow + nowenegy > 0.6f
							* nowenegyneed + 1.2f * pesent && pesentnow > 0.3f; pesent = datas[0]
							* (1 - pesentnow)) {
						pesentnow -= 0.04f;
					}
				} else {
					pesentnow = 1f;
				}
			}

		} else {// 小于
			// This branch runs when the total is below 70% of need, and it scales the food up from
			// 1.1.
			if (datas[0] >= 160) {
				pesentnow = 1.1f;
				// Here pesent is negative and grows in size with the factor, so the target drops
				// as the factor rises. For need 2000, now 500 and datas[0] 200, the condition
				// holds all the way until the 1.8 cap stops the loop.
				for (float pesent = -datas[0] * 0.1f; datas[0] * pesentnow + nowenegy < 0.68f
						* nowenegyneed + 3 * pesent / 4 && pesentnow < 1.8f; pesent = -datas[0]
						* pesentnow) {
					pesentnow += 0.05f;
				}
			} else if (datas[0] >= 110) {
				pesentnow = 1.1f;
				for (float pesent = -datas[0] * 0.1f; datas[0] * pesentnow + nowenegy < 0.62f
						* nowenegyneed + pesent && pesentnow < 1.5f; pesent = -datas[0]
						* pesentnow) {
					pesentnow += 0.05f;
				}
			} else if (datas[0] >= 98) {
				pesentnow = 1.1f;
				for (float pesent = -datas[0] * 0.1f; datas[0] * pesentnow + nowenegy < 0.54f
						* nowenegyneed + 1.1f * pesent && pesentnow < 1.35f; pesent = -datas[0]
						* pesentnow) {
					pesentnow += 0.05f;
				}
			} else {
				pesentnow = 1f;
			}
		}

		// Any slot that datas lacks throws inside the try and is set to 0. A null array fails
		// here, outside the try.
		for (int i = 0; i < frecord_list_changeable.length; i++) {
			try {
				frecord_list_changeable[i] = datas[i] * pesentnow;
			} catch (Exception e) {
				frecord_list_changeable[i] = 0f;
			}
		}

		return pesentnow;
	}

	/**
	 * The values text lists the escaped name, the date, the hour, the minute, slots 0 to 15, slot
	 * 16 and the escaped path, in column order for insertdetail.
	 */
	public static Map<String, String> insertDb_backuri(String name, int hour,
			int minite, Context context, String path) {// 带图片url的存储

		String todayDate = "";
		Time time = new Time();
		time.setToNow();
		// Time.month is zero-based, so 5 March gives "3.5".
		todayDate = (time.month + 1) + "." + time.monthDay;

		String listvalues = DatabaseUtils.sqlEscapeString(String.valueOf(name))
				+ "," + DatabaseUtils.sqlEscapeString(todayDate) + "," + hour
				+ " , " + minite + " , ";
		for (int i = 0; i < frecord_list_changeable.length - 1; i++) {
			listvalues += Untils.deletefloat(frecord_list_changeable[i])
					+ " , ";
		}
		// The loop stops one short, so slot 16 is appended last without a trailing comma.
		listvalues += Untils.deletefloat(frecord_list_changeable[folder]);
		listvalues += ", " + DatabaseUtils.sqlEscapeString(String.valueOf(path))
				+ " ";
		Dbhelper dbHelper = Dbhelper.getInstance(context);
		dbHelper.insertdetail(context, listvalues);
		Cursor cursor = dbHelper.queryNowitem(context);
		String id2 = "";
		// id2 comes from column 26 of the row returned by queryNowitem. It stays "" when there is
		// no row.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			id2 = cursor.getString(26);
			cursor.close();
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("name", name);
		Log.v("", "nnnn" + name);
		param.put("date", todayDate);
		param.put("hour", hour + "");
		param.put("minite", minite + "");
		param.put("id2", id2);

		param.put("score", NutritionDb.getScore(context) + "");
		// Only slots 0 to 3 go into the map, keyed by the first four projection_query_colum names.
		for (int i = 0; i < 4; i++)// 三大项
		{
			param.put(foodrecord.projection_query_colum[i],
					Untils.deletefloat(frecord_list_changeable[i]) + "");
		}
		param.put("folder",
				Untils.deletefloat(frecord_list_changeable[folder]) + "");// fold

		UStorage storage = new UStorage(context);
		param.put("user_id", storage.getUserId() + "");
		param.put("type", "0");
		param.put("uri", "");
		return param;
	}

	public static void init_record_data() {
		frecord_list_changeable = new float[17];
	}

	/**
	 * This scans every foodnews row. For each row whose column 0 still occurs in the remaining
	 * name, it adds columns 2 to 17 into slots 0 to 15 and column 20 into the weight.
	 */
	public static boolean makequery_auto(Context context, String name) {
		Outdbhelper dbhelper = new Outdbhelper(context);
		Cursor cursor = dbhelper.query_fornutrition("foodnews");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			String sortname = name;
			int countlist = 0;
			int count = cursor.getCount();
			frecord_list_changeable = new float[17];
			float myweight = 0;
			for (int i = 0; i < count; i++) {
				if (sortname.length() > 0) {
					if (sortname.contains(cursor.getString(0))) {
						countlist++;
						// index is found in the original name, but it is compared with the length
						// of sortname after removal.
						int index = name.indexOf(cursor.getString(0));

						// Removing the match keeps a repeated ingredient from counting twice.
						sortname = sortname.replace(cursor.getString(0), "");
						float weightless = 1f;
						float nutrionless = 1f;
						if (cursor.getInt(20) > 100) {
							if (index < 2) {
								weightless = 0.8f;
								nutrionless = 0.9f;
							} else if (index > sortname.length() - 1) {
								weightless = 0.9f;
								nutrionless = 0.9f;
							} else {
								weightless = 1f;
								nutrionless = 1f;
							}
						}
						for (int j = 0; j < frecord_list_changeable.length - 1; j++) {
							frecord_list_changeable[j] += cursor
									.getFloat(j + 2) * nutrionless;
						}
						myweight += cursor.getInt(20) * weightless;
					}
				}
				cursor.moveToNext();
			}
			String[] containsmultis = { "炒", "茶", "汁", "汤", "粥", "煲", "炖","煮"};
			float[] weightmore = { 1f, 4f, 2.8f, 1.8f, 1.6f, 1.5f, 1.4f,1.2f };
			float[] nutritionmore = { 1f, 0.6f, 0.7f, 0.8f, 1f, 1f, 1f,1f };
			// The method fails when the unmatched text is more than half of name. This includes
			// zero matches for any non-empty name.
			if (name.length() < sortname.length() * 2) {
				cursor.close();
				return false;
			}
			// A single match is accepted only if name contains one of the first seven entries of
			// containsmultis.
			if (countlist == 1) {
				boolean ok = false;
				for (int i = 0; i < 7; i++) {
					if (name.contains(containsmultis[i]))
						ok = true;
				}
				if (!ok){
					cursor.close();
					return false;
				}
			}
			// The factor depends on the number of matches: 2 gives 1.6, 3 gives 1.3, 4 gives 1.0
			// and 5 gives 0.7. A single match is fixed at 1.8.
			float classfy = 1 + (4 - countlist) * 0.3f;
			if (countlist == 1)
				classfy = 1.8f;
			for (int i = 0; i < frecord_list_changeable.length; i++) {
				frecord_list_changeable[i] = frecord_list_changeable[i]
						* classfy;
			}
			myweight = myweight * classfy;
			boolean iscai = true;
			// Every entry of containsmultis found in name multiplies the nutrients and the weight.
			// Any match other than entry 0 clears iscai.
			for (int i = 0; i < containsmultis.length; i++) {
				if (name.contains(containsmultis[i])) {
					if (i != 0)
						iscai = false;
					for (int j = 0; j < frecord_list_changeable.length; j++) {
						frecord_list_changeable[j] = frecord_list_changeable[j]
								* nutritionmore[i];
					}
					myweight = myweight * weightmore[i];
				}
			}
			// Worked example: with a weight of 300 the base is 18, adding 162 energy, 18 water, 36
			// fat, 54 na and 90 ca.
			if (iscai && frecord_list_changeable[enegy] < 200) {
				frecord_list_changeable[enegy] += 0.06f * myweight * 9;
				frecord_list_changeable[water] += 0.06f * myweight;
				frecord_list_changeable[fat] += 0.06f * myweight * 2;
				frecord_list_changeable[na] += 0.06f * myweight * 3;
				frecord_list_changeable[ca] += 0.06f * myweight * 5;
			}
			frecord_list_changeable[frecord_list_changeable.length - 1] = myweight;
			cursor.close();
			return true;
		} else
			return false;

	}

	public static boolean makeQuery_foods(Context context, String name) {
		if (!Untils.isnetavilable(context))
			return false;
		DataConnect dc = new DataConnect(context);
		String bestname = "";
		String[][] cloudlist = dc.getSearchnameList(name, 0,context);
		// If the list is null, empty or has one column, bestname stays "" and getDataList is
		// called with "".
		if (cloudlist != null && cloudlist.length > 0) {
			if (cloudlist[0].length > 1) {
				for (int i = 0; i < cloudlist.length; i++) {
					// Only an exact match of trimmed column 1 to name picks a name. Otherwise the
					// method returns false.
					if (name.equals(cloudlist[i][1].trim())) {
						bestname = cloudlist[i][0];
						break;
					}
				}
				if (bestname.equals(""))
					return false;
			}
		}
		String[] clist = dc.getDataList(bestname,context);
		if (clist != null) {
			frecord_list_changeable = new float[17];

				// Reply fields 3, 2, 5, 4 and 10 fill energy, co, protain, fat and folder. A
				// non-numeric field throws NumberFormatException out of the method.
				frecord_list_changeable[enegy] = Float.valueOf(clist[3]);
				frecord_list_changeable[co] = Float.valueOf(clist[2]);
				frecord_list_changeable[protain] = Float.valueOf(clist[5]);
				frecord_list_changeable[fat] = Float.valueOf(clist[4]);
				frecord_list_changeable[folder] = Float.valueOf(clist[10]);

				// 补充其余营养素
				foodrecord_Nutrition nutrition = new foodrecord_Nutrition(
						context);

				float[] shortnutrition = nutrition.getfitfood(name,
						frecord_list_changeable[folder]);
				// shortnutrition[0..10] is added into slots 5 to 15, and its lookup is scaled by
				// the folder value.
				for (int i = 5; i < frecord_list_changeable.length - 1; i++) {
					frecord_list_changeable[i] = frecord_list_changeable[i]
							+ shortnutrition[i - 5];
				}
				return true;
		}
		return false;

	}

	public static boolean makeQuery_food(Context context, String name) {
		Outdbhelper dbhelper = new Outdbhelper(context);
		// Only the first matching eatnews row is used. Columns 2 to 17 map to slots 0 to 15, and
		// column 20 goes to slot 16.
		Cursor cursor = dbhelper.multiyQuery_id2("eatnews", name, "0");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			frecord_list_changeable = new float[17];

			for (int i = 0; i < frecord_list_changeable.length - 1; i++) {
				frecord_list_changeable[i] = cursor.getFloat(i + 2);
			}
			frecord_list_changeable[frecord_list_changeable.length - 1] = cursor
					.getInt(20);
			cursor.close();

			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}

	}

	/**
	 * This fills the array like makeQuery_food but looks the row up by _id and returns its column
	 * 0. When nothing is found it returns "" and leaves the array unchanged.
	 */
	public static String makeQuery_food_id(Context context, int _id) {
		Outdbhelper dbhelper = new Outdbhelper(context);
		Cursor cursor = dbhelper.query_id("eatnews", _id + "");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			frecord_list_changeable = new float[17];

			for (int i = 0; i < frecord_list_changeable.length - 1; i++) {
				frecord_list_changeable[i] = cursor.getFloat(i + 2);
			}
			frecord_list_changeable[frecord_list_changeable.length - 1] = cursor
					.getInt(20);

			return cursor.getString(0);
		} else
			return "";

	}

}
