/*
 * Builds query URLs for two HTTP backends and turns their plain-text replies into Java values.
 * Food lookups go through a SearchHttp instance, which answers "error" on failure; its replies are
 * split on ';' into rows and on ':' into fields. Account, score, like and record calls add a
 * numeric type parameter to myURI's welcome or welcome1 endpoint. They go through a PeopleHttp
 * instance, which answers "-1" on failure. AddName registers the device and stores the
 * server-confirmed name and id in UStorage, which Rename later reads.
 */
package tiantian.healthy.zother.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import tiantian.healthy.data.UStorage;
import tiantian.healthy.util.Untils;

public class DataConnect {
	/**
	 * Base for every PeopleHttp request. It is read once from the healthy.server system property
	 * when the class loads, and it is public and non-final, so any code can replace it for later
	 * calls.
	 */
	public static String myURI = System.getProperty("healthy.server", "http://203.0.113.10:8080/healthtoday/");
	SearchHttp httpClientToServer = new SearchHttp();
	PeopleHttp httpClientToServer2 = new PeopleHttp();
	Context context;
	Random random1 = new SecureRandom();

	public DataConnect(Context context2) {
		context = context2;
	}

	/**
	 * Returns "health" followed by a random int, which can be negative, e.g. "health-42".
	 */
	public String getusername(Context context) {
		if (random1 == null) {
			random1 = new SecureRandom();
		}
		return "health" + random1.nextInt();
	}

	public String getuserId() {
		return "";
	}

	/**
	 * Reads the device identifier from TelephonyManager. This needs the phone-state permission and
	 * can return null, which AddName handles by falling back.
	 */
	public String getPhoneId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Splits a food-info reply on ':' into its fields, or returns null when the request failed.
	 */
	public String[] getDataList(String foodId, Context context) {
		String backstring = httpClientToServer.getDataList(foodId);
		if (backstring != null && !backstring.equals("error")) {
			return backstring.split(":");
		} else {
			return null;
		}
	}

	/**
	 * True whenever SearchHttp got an HTTP 200 reply, whatever its body, because every other
	 * outcome comes back as "error".
	 */
	public boolean sendDb(String[] senddb) {
		String backstring = httpClientToServer.sendDb(senddb);
		if (backstring != null && !backstring.equals("error")) {
			return true;
		} else {
			return false;
		}
	}

	public String[][] getFoodnameList(int classfy, int pageindex,
			Context context) {
		// Maps the caller's category index onto the server's category id, e.g. 3 becomes 3*2+4 =
		// 10.
		classfy = classfy * 2 + 4;
		String backstring = httpClientToServer
				.getFoodnameList(classfy, pageindex);
		// Replies of two characters or fewer count as no data, the same as "error".
		if (backstring != null && !backstring.equals("error") && backstring.length() > 2) {
			String[] backstring2 = backstring.split(";");
			// Each row is replaced below by the split result, so the real field count per row
			// follows the reply, not the 4 given here.
			String[][] backstring3 = new String[backstring2.length][4];
			for (int i = 0; i < backstring2.length; i++) {
				backstring3[i] = backstring2[i].split(":");
			}
			return backstring3;
		} else {
			return null;
		}
	}

	/**
	 * Uses the same row and field parsing as getFoodnameList but has no length check, so an empty
	 * reply gives one row holding a single empty field.
	 */
	public String[][] getSearchnameList(String searchlistname, int pageindex,
			Context context) {

		String backstring = httpClientToServer.getSearchnameList(
				searchlistname, pageindex);
		if (backstring != null && !backstring.equals("error")) {
			String[] backstring2 = backstring.split(";");
			String[][] backstring3 = new String[backstring2.length][3];
			for (int i = 0; i < backstring2.length; i++) {
				backstring3[i] = backstring2[i].split(":");
			}
			return backstring3;
		} else {
			return null;
		}
	}

	public boolean Rename(String newname) {
		String uri = "";
		try {
			// The name is URL-encoded twice, so a space becomes '+' and then "%2B". The user id
			// comes from UStorage, as stored by AddName.
			uri += myURI + "welcome?" + "user_id=" + new UStorage(context).getUserId()
					+ "&name=" + URLEncoder.encode(URLEncoder.encode(newname, "UTF-8"), "UTF-8")
					+ "&type=" + 5;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		String returnresult = httpClientToServer2.back_string(uri);
		// Only the exact reply "0" counts as success, so PeopleHttp's "-1" failure reads as false.
		if (returnresult.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On Android the line number is often null or empty, which AddName tests for.
	 */
	private String getPhoneNumber(Context c) {
        TelephonyManager mTelephonyMgr;  
        mTelephonyMgr=(TelephonyManager)c.getSystemService(
                Context.TELEPHONY_SERVICE);  
        return mTelephonyMgr.getLine1Number();    
	 }
	
	/**
	 * Takes the id from the phone number, then the device id, then the generated username. The
	 * username is never empty, so a request is always sent.
	 */
	public void AddName(Context c) {
		String username = getusername(context);
		String userId = getPhoneNumber(c);
		if(userId==null||userId.equals(""))
			userId = getPhoneId(c);
		if(userId==null||userId.equals(""))
			userId =username;
		
		if (userId != null && !userId.equals("")) {
			String uri = "";
			try {
				UStorage sh = new UStorage(c);
				// Sends indexes 0, 1, 2, 3 and 5 of the stored body preferences as height, weight,
				// age, sport and sex.
				int[] bodydate = sh.getBodypreference();
				uri += myURI
						+"welcome?"
						+"name="
						+URLEncoder.encode(URLEncoder.encode(username, "UTF-8"),"utf-8")
						+"&sign_date="
						+URLEncoder
								.encode(URLEncoder.encode(Untils.getNowDate(),
										"UTF-8"),"utf-8")
						+ "&user_id=" + userId + "" + "&height="
						+ bodydate[0] + "&weight=" + bodydate[1] + "&age="
						+ bodydate[2] + "&sport=" + bodydate[3] + "&sex="
						+ bodydate[5] + "&type=" + 0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			String backstring = httpClientToServer2.back_string(uri);
			// A "-11" reply makes AddName call itself, which draws a fresh random name. This
			// repeats for as long as the server keeps answering "-11".
			if (backstring.startsWith("-11")) {
				username = getusername(context);
				AddName(c);
			} else if (backstring.startsWith("-22")) {
				// A "-22" reply carries the name to keep after its first three characters, e.g.
				// "-22abc" stores "abc" together with this id.
				if (backstring.length() > 3) {
					username = backstring
							.substring(3, backstring.length());
					UStorage sh = new UStorage(c);
					sh.setUsername(username);
					sh.setUserId(userId);
				}
			} else if (backstring.equals("0")) {
				UStorage sh = new UStorage(c);
				sh.setUsername(username);
				sh.setUserId(userId);
			}
		}
	}

	public String sort_likes(String user_id) {
		String uri = "";
		try {
			uri += myURI + "welcome?user_id=" + user_id + "&type=" + 7;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return httpClientToServer2.back_string(uri);
	}

	public String check_mylist_likes(String user_id) {
		String uri = "";
		try {
			uri += myURI + "welcome?user_id=" + user_id + "&date="
					+ Untils.getNowDate() + "&type=" + 10;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return httpClientToServer2.back_string(uri);
	}

	/**
	 * Expects "score;rank" and returns {score, rank+1}, e.g. "120;4" gives {120, 5}. Returns null
	 * when there is no ';' or either part fails to parse.
	 */
	public int[] check_scores(String user_id, boolean wantrank) {
		String uri = "";
		int[] result = null;
		uri += myURI + "welcome?" + "user_id=" + user_id + "&type=" + 9;
		String backstring = httpClientToServer2.back_string(uri);
		if (backstring.contains(";")) {
			String[] strings = backstring.split(";");
			try {
				result = new int[] { Integer.valueOf(strings[0]),
						Integer.valueOf(strings[1]) + 1 };
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Sends the same request as the array overload but returns the second field unchanged, e.g.
	 * "120;4" gives 4. Returns -1 when the field is missing or not a number.
	 */
	public int check_scores(String user_id) {
		String uri = "";
		int result = -1;
		uri += myURI + "welcome?" + "user_id=" + user_id + "&type=" + 9;
		String backstring = httpClientToServer2.back_string(uri);
		if (backstring.contains(";")) {
			String[] strings = backstring.split(";");
			try {
				result = Integer.valueOf(strings[1]);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public String check_likes(String user_id) {
		String uri = "";
		try {
			uri += myURI + "welcome?" + "user_id=" + user_id + "&type=" + 8;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return httpClientToServer2.back_string(uri);
	}

	/**
	 * The uri argument is a query fragment with no leading '?'. It goes after "welcome?" and is
	 * followed by type 5, the same request type Rename builds.
	 */
	public String updateName(Context context, String uri) {
		try {
			uri = myURI + "welcome?" + uri + "&type=" + 5;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return httpClientToServer2.back_string(uri);
	}

	/**
	 * True unless PeopleHttp's reply contains '-', so both "-1" and negative server codes fail.
	 */
	public boolean upload_data(String height, String weight, String age,
			String sex, String sport, String userId) {
		new UStorage(context);
		String uri = "";

		uri += myURI + "welcome?" + "user_id=" + userId + "&height=" + height
				+ "&weight=" + weight + "&age=" + age + "&sport=" + sport
				+ "&sex=" + sex + "&type=" + 1;
		return httpClientToServer2.back_boolean(uri);
	}


	/**
	 * The urls argument supplies the rest of the query string, and type 2 is appended after it.
	 */
	public String search_data(String urls) {
		String uri = "";
		uri += myURI + "welcome1?" + urls + "&type=" + 2;

		return httpClientToServer2.back_string(uri);
	}

	public String search_foods() {
		String uri = "";
		uri += myURI + "welcome1?" + "type=" + 8;

		return httpClientToServer2.back_string(uri);
	}

	public String search_news() {
		String uri = "";
		uri += myURI + "welcome1?" + "type=" + 10;

		return httpClientToServer2.back_string(uri);
	}

	public String search_for_food(String s) {
		String uri = "";
		uri += myURI + "welcome1?name=" + s + "&type=" + 9;

		return httpClientToServer2.back_string(uri);
	}

	/**
	 * Sends the same type 9 request as search_for_food, with the parameters in the other order.
	 */
	public String search_foods_name(String s) {
		String uri = "";
		uri += myURI + "welcome1?" + "type=9" + "&name=" + s;
		return httpClientToServer2.back_string(uri);
	}

	public String update_score(String user_id, String score) {
		String uri = "";
		uri += myURI + "welcome1?" + "type=11" + "&user_id=" + user_id
				+ "&score=" + score;
		return httpClientToServer2.back_string(uri);
	}

	public String search_group() {
		String uri = "";
		uri += myURI + "welcome1?" + "type=6";
		return httpClientToServer2.back_string(uri);
	}

	/**
	 * s is appended directly after "type=7", so it must start with '&' to form a separate
	 * parameter.
	 */
	public String search_likeme(String s) {
		String uri = "";
		uri += myURI + "welcome1?" + "type=7" + s;
		return httpClientToServer2.back_string(uri);
	}

	/**
	 * The name is double URL-encoded, as in Rename. An encoding failure returns "" without sending
	 * a request.
	 */
	public String search_name(String s) {
		String uri = "";
		String result = "";
		try {
			uri += myURI + "welcome?" + "type=4" + "&name="
					+ URLEncoder.encode(URLEncoder.encode(s, "utf-8"), "utf-8");
		} catch (Exception e) {
			return result;
		}
		result = httpClientToServer2.back_string(uri);
		return result;
	}

	/**
	 * uri must be a full URL, because myURI is not prepended.
	 */
	public String download_datas(String uri) {
		return httpClientToServer2.back_string(uri);
	}

	public boolean upload_score(String uri) {
		return httpClientToServer2.back_boolean(uri);
	}

	/**
	 * list supplies the whole query after "welcome1?", so any type parameter must be inside it.
	 * upload_Dayrecord builds the same request.
	 */
	public boolean upload_record(String list) {
		String uri = "";
		uri += myURI + "welcome1?" + list;

		return httpClientToServer2.back_boolean(uri);
	}

	public boolean upload_Dayrecord(String list) {
		String uri = "";
		uri += myURI + "welcome1?" + list;

		return httpClientToServer2.back_boolean(uri);
	}

	public String down_Peplesay(String list) {
		String uri = "";
		uri += myURI + "welcome1?" + list;

		return httpClientToServer2.back_string(uri);
	}

	/**
	 * name supplies the leading query parameters, and today's date from Untils and type 6 are
	 * appended after it.
	 */
	public boolean upload_like(String name) {
		String uri = "";
		uri += myURI + "welcome?" + name + "&date=" + Untils.getNowDate()
				+ "&type=" + 6;
		return httpClientToServer2.back_boolean(uri);
	}

}
