/*
 * Finds suitability notes for the foods eaten today. getData loads today's food names from
 * Dbhelper.querytoday into the shared static names array. It then runs searchfit on each name,
 * which gathers matching UFoodFit rules into suitlist. Last, it checks each rule title of the form
 * "A--B" against those names and writes the matching food pairs to suitlist2. Every list is
 * static, so each getData call replaces the results of the previous one.
 */
package tiantian.healthy.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理适宜、不适宜信息
 * 
 */
public class UFit {
	/**
	 * Holds entries keyed "title" and "contains". searchfit appends to it and clears it only when
	 * init is true. getData creates a new list before it loops over today's names.
	 */
	public static List<Map<String, String>> suitlist = new ArrayList<Map<String, String>>();
	/**
	 * Rebuilt by getData on each call, so it holds only the pairings among today's foods.
	 */
	public static List<Map<String, String>> suitlist2 = new ArrayList<Map<String, String>>();
	/**
	 * Today's food names, or null when today's query returns no rows.
	 */
	private static String[] names = null;

	/**
	 * 今日已摄入的食物
	 **/
	public static void getSuit(Context context) {
		Dbhelper db = Dbhelper.getInstance(context);
		Cursor nameCursor = db.querytoday(context);
		// A null names array makes getData skip all matching and return false.
		if (nameCursor == null || nameCursor.getCount() == 0) {
			names = null;
			if (nameCursor != null)
				nameCursor.close();
			return;
		}
		// The array is sized from the row count and filled from column 0 of each row in cursor
		// order.
		names = new String[nameCursor.getCount()];
		nameCursor.moveToFirst();
		for (int i = 0; i < nameCursor.getCount(); i++) {
			names[i] = nameCursor.getString(0);
			nameCursor.moveToNext();
		}
		nameCursor.close();
	}

	/**
	 * 处理摄入食物组合适宜性
	 */
	public static boolean getData(Context context) {
		getSuit(context);
		// This is reset before the names check, so a day with no foods leaves suitlist2 empty
		// while suitlist keeps what the previous call put in it.
		suitlist2 = new ArrayList<Map<String, String>>();
		if (names != null && names.length > 0) {
			suitlist = new ArrayList<Map<String, String>>();
			for (int i = 0; i < names.length; i++)
				searchfit(names[i], context, false);
			if (suitlist.size() > 0) {
				for (int i2 = 0; i2 < suitlist.size(); i2++) {
					String title = suitlist.get(i2).get("title");
					// Only titles of the form "A--B" can be matched against pairs of foods.
					if (title == null || !title.contains("--"))
						continue;
					String[] sides = title.split("--");
					boolean[] nameboolean1 = new boolean[names.length];
					boolean[] nameboolean2 = new boolean[names.length];
					for (int j = 0; j < names.length; j++) {

						// A pregnancy rule's side A is the user, so it goes with the food holding side B.
						if (names[j].contains(sides[0]) || sides[0].equals("孕妇")
								&& names[j].contains(sides[1]))
							nameboolean1[j] = true;
						if (names[j].contains(sides[1]))
							nameboolean2[j] = true;
					}
					for (int j1 = 0; j1 < names.length; j1++) {
						for (int j2 = 0; j2 < names.length; j2++) {
							// A pair matches only when both flags are true. For example, names
							// {"A1","B1"} and rule "A--B" give flags1 {true,false} and flags2
							// {false,true}, so only (0,1) matches and the title becomes "A1 - B1".
							// A pregnancy rule sets both flags on the same food, so its j1==j2
							// entry is titled with that food name alone.
							if (nameboolean1[j1] == nameboolean2[j2] && nameboolean1[j1]) {
								if (j1 == j2) {
									Map<String, String> item = new HashMap<String, String>();
									item.put("title", names[j1]);
									item.put("contains", suitlist.get(i2).get("title")
											+ " : " + suitlist.get(i2).get("contains"));
									suitlist2.add(item);
								}else{
									Map<String, String> item = new HashMap<String, String>();
									item.put("title", names[j1] + " - " + names[j2]);
									item.put("contains", suitlist.get(i2).get("title")
											+ " : " + suitlist.get(i2).get("contains"));
									suitlist2.add(item);
								}
							}
						}
					}
				}
			}
		}
		// Reflects only the pairings found in this call.
		return suitlist2.size() > 0 ? true : false;
	}

	/**
	 * 查询单条食物
	 */
	public static boolean searchfit(String name, Context context, boolean init) {
		if (init)
			suitlist = new ArrayList<Map<String, String>>();

		for (int i = 0; i < UFoodFit.namearray.length; i++) {
			String namearraystr = UFoodFit.namearray[i];
			// The keyword is cut out of name, so later keywords and the pregnancy check further
			// down see only the text that remains.
			if (name.contains(namearraystr)) {
				name = name.replace(namearraystr, "");
				for (int j = 0; j < UFoodFit.name.length; j++) {
					// The keyword "肉" picks only rules whose names mention "猪肉".
					if (UFoodFit.name[j].contains(namearraystr)
							&& (!namearraystr.equals("肉") || UFoodFit.name[j]
									.contains("猪肉"))) {
						boolean check = false;
						for (int k = 0; k < suitlist.size(); k++) {
							// Rules are de-duplicated by their "contains" text, so two rules with
							// the same note are added once. Rule names with "+" are never added.
							if (suitlist.get(k).containsValue(UFoodFit.contains[j])) {
								check = true;
								break;
							}
						}
						if (!check) {
							if(!UFoodFit.name[j].contains("+")){
								Map<String, String> item = new HashMap<String, String>();
								item.put("title", UFoodFit.name[j]);
								item.put("contains", UFoodFit.contains[j]);
								suitlist.add(item);
							}
						}
					}
				}
			}
		}
		// 检查是否是孕妇
		UStorage mvstorage = new UStorage(context);
		int body[] = mvstorage.getBodypreference();

		// Index 4 is the "choose" key in UStorage. A value of 4 adds pregnancy entries, and these
		// are added without the de-duplication check.
		if (body[4] == 4) {
			for (int k = 0; k < UFoodFit.babyname.length; k++) {
				if (name.contains(UFoodFit.babyname[k])) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("title", "孕妇--" + UFoodFit.babyname[k]);
					item.put("contains", UFoodFit.babyinfor[k]);
					suitlist.add(item);
				}
			}
		}
		// When init is false this also counts entries left by earlier calls.
		return suitlist.size() >= 1;
	}
	public static boolean searchfit(String name, Context context) {
		return searchfit(name, context, true);
	}
}
