/*
 * Stores the app's settings in the SharedPreferences file "mvfile", with one typed getter and
 * setter for each key. Each getter reopens the preferences through the stored Context and returns
 * a fixed default when the key is missing. Each setter writes its value and commits it straight
 * away. Settings held in arrays (body data, five scores, two shouming values) are stored as
 * separate int keys, named by the string arrays below. The position of each key in its array
 * decides where its value sits in the arrays that are passed in and returned.
 */
package tiantian.healthy.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences存储类
 * 
 */
public class UStorage {
	/**
	 * Every method reads and writes this one preferences file, so all keys share a single
	 * namespace.
	 */
	public static final String MVFILE = "mvfile";
	/**
	 * This is the only instance state. Nothing is cached, so every call sees the latest value that
	 * has been committed.
	 */
	private Context context;
	/**
	 * Gives the key for each slot of the body array. Slot 4 is "choose", which UFit reads to
	 * decide whether to add pregnancy rules.
	 */
	String mvFloat[] = { "height", "weight", "age", "sport", "choose", "sex" };
	String nscore[] = { "score0", "score1", "score2", "score3", "score4" };
	String shouming[] = { "shouming1", "shouming2" };

	public UStorage(Context context) {
		this.context = context;
	}

	public int[] getBodypreference() {
		// The length 6 matches mvFloat. A key that has never been written falls back to the
		// default written on its own line.
		int[] bodydate = new int[6];
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		bodydate[0] = shr.getInt(mvFloat[0], 170);
		bodydate[1] = shr.getInt(mvFloat[1], 65);
		bodydate[2] = shr.getInt(mvFloat[2], 27);
		bodydate[3] = shr.getInt(mvFloat[3], 1);
		bodydate[4] = shr.getInt(mvFloat[4], 0);
		bodydate[5] = shr.getInt(mvFloat[5], 0);
		return bodydate;
	}

	/**
	 * bodydate needs at least 6 entries, or indexing throws. Each key gets its own edit and
	 * commit, so if the loop stops partway, the keys before that point stay written.
	 */
	public void setBodypreference(int[] bodydate) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		for (int i = 0; i < 6; i++) {
			shr.edit().putInt(mvFloat[i], bodydate[i]).commit();
		}
	}

	/**
	 * The missing-key default is 0 for every score, so a fresh install returns {0,0,0,0,0}.
	 */
	public int[] gescore() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		int[] score = new int[5];
		for (int i = 0; i < 5; i++) {
			score[i] = shr.getInt(nscore[i], 0);
		}
		return score;
	}

	/**
	 * newscore must have at least 5 entries. Like setBodypreference, it makes one commit per key.
	 */
	public void setscore(int[] newscore) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		for (int i = 0; i < 5; i++) {
			shr.edit().putInt(nscore[i], newscore[i]).commit();
		}
	}

	public int getlikes() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// The key "likeminite" is separate from "getmylistlikes", which is used by getmylistlikes.
		return shr.getInt("likeminite", 0);
	}

	public void setlikes(int likes) {

		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("likeminite", likes).commit();
	}

	/**
	 * The array starts at {0,0}, and the loop then fills it from keys "shouming1" and "shouming2",
	 * each defaulting to 0.
	 */
	public int[] getshouming() {
		int[] shouming2 = {0,0};
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		for (int i = 0; i < 2; i++) {
			shouming2[i] = shr.getInt(shouming[i], 0);
		}
		return shouming2;
	}

	/**
	 * shouming2 needs at least 2 entries. Index 0 is written to "shouming1" and index 1 to
	 * "shouming2".
	 */
	public void setshouming(int[] shouming2) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		for (int i = 0; i < 2; i++) {
			shr.edit().putInt(shouming[i], shouming2[i]).commit();
		}
	}

	public String getDay() {
		String day = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// An empty string means "today" has never been set. This key is separate from "todaydate",
		// which getDate reads.
		day = shr.getString("today", "");
		return day;
	}

	public void setUnloadId(String unloadid) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("loadid", unloadid).commit();
	}

	public String getUnloadId() {
		String unloadid = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// The value is stored under "loadid" even though the methods are named UnloadId, and it
		// defaults to "".
		unloadid = shr.getString("loadid", "");
		return unloadid;
	}

	public void setUnloaddata(boolean b) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("unloaddata", b).commit();
	}

	public boolean getUnloaddata() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Defaults to false until setUnloaddata has stored a value.
		return shr.getBoolean("unloaddata", false);
	}

	public void setFloatable(boolean isfloat) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("Floatable", isfloat).commit();

	}

	public boolean getFloatable() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Unlike most flags here, this one defaults to true when it has never been set.
		return shr.getBoolean("Floatable", true);
	}

	public void setclockwarn(boolean warn) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("clockwarn", warn).commit();
	}

	public boolean getclockwarn() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Also defaults to true when it has never been set.
		return shr.getBoolean("clockwarn", true);
	}

	public void setUsername(String username) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("username", username).commit();
	}

	public String getUsername() {
		String username = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Returns "" when no username is stored. The same pattern applies to Imagename and userid
		// below.
		username = shr.getString("username", "");
		return username;
	}

	public void setImagename(String imagename) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("Imagename", imagename).commit();
	}

	public String getImagename() {
		String imagename = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		imagename = shr.getString("Imagename", "");
		return imagename;
	}

	public void setUserId(String userid) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("userid", userid).commit();
	}

	public String getUserId() {
		String userid = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		userid = shr.getString("userid", "");
		return userid;
	}

	public void setDay(String today) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("today", today).commit();
	}

	public String getDate() {
		String date = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Reads "todaydate", which is a different key from the "today" key used by getDay and
		// setDay.
		date = shr.getString("todaydate", "");
		return date;
	}

	public void setDate(String todaydate) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("todaydate", todaydate).commit();
	}

	public String getFit() {
		String fit = new String();
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Stored under "fittoday" and defaults to "".
		fit = shr.getString("fittoday", "");
		return fit;
	}

	public void setFit(String fittoday) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putString("fittoday", fittoday).commit();
	}

	public int getmylistlikes() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// The stored key is the literal string "getmylistlikes".
		return shr.getInt("getmylistlikes", 0);
	}

	public void setmylistlikes(int likes) {

		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("getmylistlikes", likes).commit();
	}

	public int getEnegyTotal() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Uses the key "total", which is kept apart from "total_sport" used by
		// getEnegy_sport_Total.
		return shr.getInt("total", 0);
	}

	public void setEnegyTotal(int total) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("total", total).commit();
	}

	public int getEnegy_sport_Total() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		return shr.getInt("total_sport", 0);
	}

	public void setEnegy_sport_Total(int total_sport) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("total_sport", total_sport).commit();
	}

	public int getHealth_item() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Defaults to -1, so an item that was never set can be told apart from an item at index 0.
		return shr.getInt("healthitem", -1);
	}

	/**
	 * Writes the same "healthitem" key that getHealth_item reads.
	 */
	public void seHealth_item(int item) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("healthitem", item).commit();
	}

	public boolean getWeightState() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Defaults to true until a value has been written.
		return shr.getBoolean("weightstate", true);
	}

	public void setWeightState(boolean weightstate) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("weightstate", weightstate).commit();
	}

	/**
	 * 获取健康提示
	 */
	public int gettips() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Defaults to 0 for the "tips" key.
		return shr.getInt("tips", 0);
	}

	public void settips(int number) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("tips", number).commit();
	}
	
	public float getmails() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Stored as a float under "mails", defaulting to 0.
		return shr.getFloat("mails", 0);
	}

	public void setmails(float mails) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putFloat("mails", mails).commit();
	}
	/**
	 * 第一次打开刷新总能量消耗
	 */
	public boolean getfirstopentotal() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Each "first open" flag has its own key ("fopentotal", "fopen2", "fopenNet", "fwarn"),
		// and each defaults to false until its setter stores true.
		return shr.getBoolean("fopentotal", false);
	}

	public void setfirstopentotal(boolean fopen) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("fopentotal", fopen).commit();
	}

	public boolean getfirstopen() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		return shr.getBoolean("fopen2", false);
	}

	public void setfirstopen(boolean fopen) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("fopen2", fopen).commit();
	}

	public boolean getfirstopenNet() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		return shr.getBoolean("fopenNet", false);
	}

	public void setfirstopenNet(boolean fopennet) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("fopenNet", fopennet).commit();
	}

	public boolean getfirstWarn() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		return shr.getBoolean("fwarn", false);
	}

	public void setfirstWarn(boolean fwarn) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putBoolean("fwarn", fwarn).commit();
	}

	public int getsharedpreference() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// The stored key is "yesterday", and it defaults to 0.
		return shr.getInt("yesterday", 0);
	}

	public void setsharedpreference(int day) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("yesterday", day).commit();
	}
	public int getDbversion() {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		// Defaults to 0 when no database version has been recorded.
		return shr.getInt("dbversion", 0);
	}

	public void setDbversion(int version) {
		SharedPreferences shr = context.getSharedPreferences(MVFILE,
				Context.MODE_APPEND);
		shr.edit().putInt("dbversion", version).commit();
	}

}
