/*
 * Stores and reads the user's own records in the SQLite file record2.db, at schema version 2,
 * through one shared helper instance. The private constructor opens a writable handle into the
 * static db field, and every query, insert, update and delete method then reuses that handle. Many
 * methods reopen it with getWritableDatabase when closeDatabase has cleared it; the rest use db as
 * it stands. Most SQL is built by concatenating caller-supplied table names, column names, SET
 * fragments and values, so text values must arrive already quoted. Only some name and date filters
 * go through bound "?" arguments.
 */
package tiantian.healthy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;

/**
 * 用户数据库版本二
 * 
 */
public class Dbhelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "record2.db";
	/**
	 * One handle shared by every method. The constructor sets it and closeDatabase clears it;
	 * close() leaves it set.
	 */
	private static SQLiteDatabase db;
	/**
	 * Created lazily by getInstance, so only the first Context passed is kept; later contexts are
	 * ignored.
	 */
	private static Dbhelper instance = null;

	/**
	 * _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it or passes null;
	 * every table below follows the same pattern.
	 */
	private static final String CREATE_TBL = "CREATE TABLE weightdb " + "  ("
			+ " data TEXT," + "weight FLOAT," + "bmi FLOAT," + "tobe1 FLOAT,"
			+ "tobe2 FLOAT," + "_id INTEGER PRIMARY KEY " + ")";

	private static final String CREATE_TBL2 = " CREATE TABLE sport    "
			+ "( name TEXT,notice TEXT,folder INTEGER,classfy INTEGER,_id INTEGER PRIMARY KEY )";

	private static final String CREATE_TBL4 = " CREATE TABLE plandb   "
			+ "( name TEXT,energy INTEGER,"
			+ "co FLOAT,protein FLOAT," + "fat FLOAT,state INTEGER,"
			+ "notice TEXT,times INTEGER,classfy INTEGER,fold INTEGER,"
			+ "_id INTEGER PRIMARY KEY,weight FLOAT,uri TEXT )";
	private static final String CREATE_TBL5 = " CREATE TABLE mysport  "
			+ "( name TEXT,dates TEXT,times TEXT,energy DOUBLE,path TEXT, "
			+ "_id INTEGER PRIMARY KEY )";

	private static final String CREATE_TBL8 = " CREATE TABLE recordself   "
			+ "(name text,date text,eathour FLOAT,energy integer,co integer,protein integer,fat integer, "
			+ "saltiness integer,fatness integer,money float ,weightness integer,otherness integer,"
			+ "_id integer primary key" + ")";
	/*
	 * 饮食记录 enegy 热量 protain 蛋白质 fat 脂肪 co 碳水化合物 water 水 df 膳食纤维 vb1 维生素b1 vb2
	 * 维生素b2 vpp 维生素pp vc 维生素c ve 维生素e na 钠 ca 钙 fe 铁 cholesterin 胆固醇 va 维生素a classfys
	 * 分类 uri 文件路径 date 当前日期 minite 分钟 hour 小时
	 */
	private static final String CREATE_TBL9 = " CREATE TABLE foodrecord   "
			+ "(name text,enegy integer,protain integer,fat integer,co integer, water integer,"
			+ "df float,vb1 float ,vb2 float,vpp float,vc float,ve float,na float,ca float,fe float,cholesterin float,va float,"
			+ "classfys float,folder float,uri text," +
			"date text,hour integer,minite integer, " + "types int default 0,"
			+ "userid text ,sendid text,_id integer primary key" + ")";

	private static final String CREATE_TBL10 = " CREATE TABLE mycare  "
			+ "( name TEXT,user_id TEXT,uri TEXT,good INTEGER,_id INTEGER PRIMARY KEY )";

	private Dbhelper(Context context) {
		// The version 2 passed here is what SQLiteOpenHelper compares against the stored file to
		// choose between onCreate and onUpgrade.
		super(context, DB_NAME, null, 2);
		// Opening here runs onCreate on first use, so all seven tables exist before any other
		// method is called.
		db = getWritableDatabase();
	}

	public static Dbhelper getInstance(Context context) {
		if (instance == null) {
			instance = new Dbhelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL);
		db.execSQL(CREATE_TBL2);
		db.execSQL(CREATE_TBL4);
		db.execSQL(CREATE_TBL5);
		db.execSQL(CREATE_TBL8);
		db.execSQL(CREATE_TBL9);
		db.execSQL(CREATE_TBL10);

	}

	/**
	 * Nothing runs on a version change, so raising the version leaves the existing tables and rows
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void close() {
		// Unlike closeDatabase, this leaves db non-null, so the later null checks do not reopen
		// the handle.
		if (db != null) {
			db.close();
		}
	}

	// 查询指定日期
	public Cursor querydetailall(String tablename, String searchname) {
		String sql = "select * from " + tablename
				+ " where date like ? order by _id asc ";
		// The date is matched as a substring: "5.1" becomes "%5.1%", which matches "5.1", "5.12"
		// and "15.1".
		return db.rawQuery(sql, new String[] { "%" + searchname + "%" });
	}

	// 查询指定日期
	public Cursor queryfortime(String tablename, String searchname) {
		// Exact match on the month.day text, with the oldest rows first.
		String sql = "select * from " + tablename
				+ " where date = ? order by _id asc ";
		return db.rawQuery(sql, new String[] { searchname });
	}

	// 详细记录时使用 根据日期返回所有记录
	public Cursor querydetail2(String tablename) {
		String sql = "select * from " + tablename
				+ " where energy >=0 group   by   foodname     having   count(foodname=1)  ";
		return db.rawQuery(sql, null);
	}

	// 查询指定日期
	public Cursor queryhestory(String tablename, String searchname) {
		// Same filter as queryfortime, but with no ordering.
		String sql = "select * from " + tablename + " where date = ?";
		return db.rawQuery(sql, new String[] { searchname });
	}

	// 查询 displayrecords(heatDb)
	public Cursor query(String tablename, String searchname) {
		String sql;
		String[] args = null;
		// With a name, returns up to 200 food rows whose name contains it, unordered. With null or
		// "" it returns the newest 200 food rows instead.
		if (searchname != null && !searchname.equals("")) {
			sql = "select * from " + tablename + " where  types=0 and name like ?"
					+ " limit 200 ";
			args = new String[] { "%" + searchname + "%" };
		} else {
			sql = "select * from " + tablename + " where types=0 order by _id desc " 
					+  " limit 200 ";
		}
		return db.rawQuery(sql, args);
	}

	// 查询 tablename 表中 name类似字符串 searchname的
	// 返回对应行数的Cursor的指针
	public Cursor query(String tablename, String searchname, int classfy) {
		// classfy is written into the SQL as a number; only the name pattern is bound.
		String sql = "select * from " + tablename + " where name like ?"
				+ " and classfy = " + classfy + " ";
		return db.rawQuery(sql, new String[] { "%" + searchname + "%" });
	}

	// 查询 tablename 表中 name等于 searchname 并且 energy等于 colum2的
	// 返回对应行数的Cursor的指针
	public Cursor query2(String tablename, String searchname, String colum2) {
		String sql = "select * from " + tablename
				+ " where name = ? and energy = ?";
		return db.rawQuery(sql, new String[] { searchname, colum2 });
	}

	// 返回cursor
	public Cursor rawquery(String sql) {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 按 _id 升序返回表中所有记录
	public Cursor query_rec(String tablename) {
		String sql = "select * from " + tablename + " order by _id asc ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}
	
	// 返回 tablename表中 types=0 的数据 最多200条记录
		public Cursor query(String tablename) {
			if (db == null) {
				db = getWritableDatabase();
			}
			return query(tablename,null);
		}

	// 返回 tablename表中名字不重复的数据 最多10条记录 _id逆序
	public Cursor query_NoRepeat(String tablename, String name) {

		// name is a column name, not a value. The subquery keeps the highest _id for each distinct
		// value across all types, and the outer filter then drops groups whose latest row is not
		// types=0. Example: rows (_id 1, "rice", types 0) and (_id 5, "rice", types 1) give max 5,
		// so "rice" is left out entirely.
		String sql = "select * from " + tablename + " where types =0 and _id in (select max(_id) from "
				+ tablename + " group by " + name + " ) "
				+ " order by _id desc  limit 10 ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	/**
	 * Same behaviour as rawquery.
	 */
	public Cursor querysimple(String sql) {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 参数传入序号
	public Cursor query(String tablename, int num) {
		String sql = "select * from " + tablename + " where _id = " + num;
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 参数传入分类
	public Cursor query_food2(String tablename, int num) {
		String sql = "select * from " + tablename + " where classfy = " + num;

		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	public Cursor multipQuery(String tablename, String[] searchname,
			String colum, String order) {
		String sql;
		String[] args = null;
		// searchname must be non-null with a non-null first element; only element 0 is read. An
		// empty first element returns the whole table.
		if (searchname[0].equals("")) {
			sql = "select * from " + tablename;

		} else {
			sql = "select * from " + tablename + " where name like ?";
			args = new String[] { "%" + searchname[0] + "%" };
		}
		// colum and order are pasted into ORDER BY as-is, for example "energy" and "desc".
		sql = sql + " order by " + colum + " " + order + " limit 200 ";

		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, args);
	}

	// 根据参数进行查询
	public Cursor Query_id(String tablename, int classfy, String searchname) {
		String sql;
		String[] args = null;
		// A classfy of 0 means no category filter, and in that case a name search has no 200-row
		// limit.
		if (classfy == 0) {
			if (searchname != null && !searchname.equals("")) {
				sql = "select * from " + tablename + " where  name like ?";
				args = new String[] { "%" + searchname + "%" };

			} else {
				sql = "select * from " + tablename + " limit 200 ";

			}
		} else {
			// Any other value is shifted down by one before filtering: classfy 3 selects rows with
			// classfy = 2. When a name is also given, the category is not applied at all.
			classfy--;
			if (searchname != null && !searchname.equals("")) {
				sql = "select * from " + tablename
						+ " where name like ? limit 200 ";
				args = new String[] { "%" + searchname + "%" };

			} else {
				sql = "select * from " + tablename + " where classfy = "
						+ classfy + " limit 200 ";
			}
		}
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, args);
	}

	// 根据 colum 字符串对数据库排序
	public Cursor multiyQuery_id(String tablename, String searchname,
			String colum) {
		String sql;
		String[] args = null;
		// A null searchname throws here; "" returns the whole table sorted by colum, newest first.
		if (!searchname.equals("")) {
			sql = "select * from " + tablename + " where name like ?";
			args = new String[] { "%" + searchname + "%" };

		} else {
			sql = "select * from " + tablename + " ";

		}
		sql = sql + " order by " + colum + " desc" + " limit 200 ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, args);
	}

	// 删除 name 匹配的数据
	public void delete(String tablename, String searchname) {
		// searchname is inserted verbatim, so a text name must include its own quotes, for example
		// 'rice'.
		String sql = "delete from" + " " + tablename + " " + "where name="
				+ searchname;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	// 删除 条键为 _id 的数据
	public void delete(String tablename, int _id) {
		String sql = "delete from " + tablename + " where _id=" + _id;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	// 删除 全部 数据
	public void delete(String tablename) {
		// Removes every row but keeps the table.
		String sql = "delete from " + tablename + " ";
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	// 更新饮食记录表 数据
	public void updateRecord(String sets, String id) {

		// sets is a ready SET fragment such as "fat=3, co=5"; id is pasted in as the key.
		String sql = "update foodrecord set " + sets + "  where _id = " + id;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	// 更新饮食记录表路径信息
	public void update_table(String path, String _id) {
		// path is pasted in unquoted, so the caller supplies it as a quoted SQL literal.
		String sql = "update foodrecord  set uri =" + path + " where _id = "
				+ _id;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	/*
	 * 将 name 匹配的记录的 folder 设为 1
	 */
	public void update(String tablename, String foodname) {
		// Marks each row with that name by setting folder to 1; the table needs a folder column,
		// which sport and foodrecord have.
		String sql = "update" + " " + tablename + " " + "set"
				+ " folder = 1  where " + "name" + " = " + foodname;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	/*
	 * 更新 date 匹配的记录
	 */
	public void update(String tablename, String date, String sets) {

		// Every row with that date is changed; the date must arrive quoted, for example "'5.12'".
		String sql = " UPDATE " + tablename + " SET " + sets + " WHERE date = "
				+ date;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	/**
	 * 更新 滚轮等 数据表
	 * 
	 * @param tablename
	 * @param _id
	 * @param sets
	 */
	public void updatedetaillist(String tablename, String _id, String sets) {

		String sql = " UPDATE " + tablename + " SET " + sets + " WHERE _id = "
				+ _id;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);

	}

	/*
	 * 插入数据
	 * 
	 * @para tablename 表名字 list 数据库字段列表 以逗号分隔, listvalues 与
	 * list一一对应
	 */
	public void insert(String tablename, String list, String listvalues) {
		// list and listvalues must hold the same number of comma-separated items, in matching
		// order.
		String sql = "insert into " + tablename + " ( " + list + " )  values "
				+ " ( " + listvalues + " ) ";
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	public void insert(String tablename, String listvalues) {
		// With no column list, listvalues must give a value for every column in table order;
		// passing null for _id lets SQLite assign it.
		String sql = "insert into " + tablename + " values " + "( " + listvalues + " )";
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	public Cursor query(Context context, String name) {

		// The context argument is not used; name is the table to read in full.
		String sql = "select * from " + name + " ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	public Cursor queryfood() {
		String sql = "select * from foodrecord ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 返回规定个数的数据 对于运动记录
	public Cursor querysport(Context context) {
		// Newest 120 exercise rows.
		String sql = "select * from mysport  order by _id desc"
				+ " limit 120 ";
		return db.rawQuery(sql, null);
	}

	// 返回今天的饮食记录 _id逆序
	public Cursor queryNowitem(Context context) {
		Time t = new Time();
		t.setToNow();
		// Time.month counts from 0, hence the +1, and there is no zero padding: 3 May gives "5.3".
		String searchdate = (t.month + 1) + "." + t.monthDay;
		// The date goes in double quotes. SQLite reads a double-quoted token that names no column
		// as a string literal, so this matches the text "5.3".
		String sql = "select * from foodrecord where date = " + "\""
				+ searchdate + "\"" + " " + " and types=0 " + " order by _id desc";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 返回今天饮食记录
	public Cursor querytoday(Context context) {
		Time t = new Time();
		t.setToNow();
		String searchdate = (t.month + 1) + "." + t.monthDay;
		String sql = "select * from foodrecord where date = " + "\""
				+ searchdate + "\"" + " " + " and types=0 ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 返回今天提醒记录
	public Cursor querytoday(Context context, boolean label) {
		Time t = new Time();
		t.setToNow();
		String searchdate = (t.month + 1) + "." + t.monthDay;
		// Reminder rows are types=1, and only their name and time columns are returned; label only
		// selects this overload.
		String sql = "select name,hour,minite from foodrecord where date = "
				+ "\"" + searchdate + "\"" + " " + " and types=1 ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 返回指定表中今天的记录
	public Cursor querytoday(Context context, String table) {
		Time t = new Time();
		t.setToNow();
		String searchdate = (t.month + 1) + "." + t.monthDay;
		// The table must have a date column. Of the tables created here, that means foodrecord and
		// recordself; mysport uses dates.
		String sql = "select * from " + table + " where date = " + "\""
				+ searchdate + "\"" + " ";
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.rawQuery(sql, null);
	}

	// 删除 条键为 _id 的数据
	public void deletedetail(Context context, int searchnum, String name) {
		// Same as delete(tablename, _id); the context is not used.
		String sql = "delete from " + name + " where _id=" + searchnum;
		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

	/*
	 * 详细饮食记录插入
	 */
	public void insertdetail(Context context, String listvalues) {

		// listvalues must supply 22 values in this column order, from name to uri. classfys,
		// userid and sendid stay null, and types stays 0, so the row counts as a food entry.
		String sql = "insert into foodrecord ("
				+ "  name "
				+ ",date,hour,minite,enegy "
				+ ",protain "
				+ ",fat "
				+ ",co,water,df,vb1,vb2,vpp,vc,ve,na,ca,fe,cholesterin,va,folder,uri )  "
				+ "values " + " ( " + listvalues + " ) ";

		if (db == null) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);

	}

	// 返回 often 表中的数据
	public Cursor queryOften(Context context) {
		// Reads db directly with no reopen check.
		String sql = "select * from often ";
		return db.rawQuery(sql, null);
	}

	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			db.close();
			// Clearing the field is what lets the methods with a null check reopen the handle on
			// their next call.
			db = null;
		}
	}

}
