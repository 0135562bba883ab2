/*
 * Opens a prebuilt food database shipped as the raw resource R.raw.food and runs read-mostly
 * queries on it. The one-argument constructor copies that resource to DB_PATH/food.db when the
 * version recorded in UStorage is below myversion or the file is missing, and then saves the new
 * version. It then opens the file with openOrCreateDatabase into the static db, which all
 * instances share. Queries build SQL from caller-supplied table names, WHERE fragments and sort
 * columns. Only the ranking queries reopen the file when closeDatabase has cleared db.
 */
package tiantian.healthy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tiantian.healthy.R;

/**
 * 程序内部数据库
 */
public class Outdbhelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "food.db";
	public static final String PACKAGE_NAME = "tiantian.healthy";
	/**
	 * Environment.getDataDirectory normally returns "/data", which gives
	 * "/data/data/tiantian.healthy"; the file sits directly in the app directory, not under
	 * databases.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static SQLiteDatabase db;
	private Context context;
	/**
	 * Raising this value re-copies the bundled file on the next construction, overwriting any rows
	 * changed through update or delete.
	 */
	private static int myversion = 12;

	public Outdbhelper(Context context) {
		super(context, DB_NAME, null, myversion);
		this.context = context;
		openDatabase();
	}

	/**
	 * This constructor neither sets context nor opens the file, so it relies on db having been
	 * opened by another instance.
	 */
	public Outdbhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		openDatabase();
	}

	/**
	 * Upgrades are handled by re-copying in openDatabase, not here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void openDatabase() {
		try {
			String databaseFilename = DB_PATH + "/" + DB_NAME;
			// 版本升级或数据库文件不存在时执行导入,否则直接打开数据库
			UStorage ustore = new UStorage(context);
			if ((myversion > ustore.getDbversion())
					|| (new File(databaseFilename)).exists() == false) {
				// 欲导入的数据库
				InputStream is = context.getResources().openRawResource(
						R.raw.food);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				// BUFFER_SIZE is declared below, but as an instance field initialiser it is
				// already set before the constructor body calls this method.
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// The version is saved only after a full copy; if an IOException stops the copy,
				// the next construction tries again.
				ustore.setDbversion(myversion);
			}

			if (db == null || !db.isOpen())
				db = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
						null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 缓冲区大小
	private final int BUFFER_SIZE = 400000;

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	// 删除 条键为 _id 的数据
	public void delete(String tablename, int _id) {
		String sql = "delete from " + tablename + " where _id=" + _id;
		db.execSQL(sql);
	}

	// 参数传入类型
	public Cursor query_forhealth(int type) {
		String sql = "select * from healths  where type =" + type
				+ " order by _id asc ";
		return db.rawQuery(sql, null);
	}

	// 按 _id 升序返回表中全部数据
	public Cursor query_fornutrition(String tablename) {
		String sql = "select * from " + tablename + " order by _id asc ";
		return db.rawQuery(sql, null);
	}

	// 返回 tablename表中名字部分类似 searchname的记录 searchname为空时返回null
	public Cursor query(String tablename, String searchname) {
		String sql;
		Cursor rec = null;
		// Returns null rather than an empty cursor when searchname is null or "", so callers must
		// check for null.
		if (searchname != null && !searchname.equals("")) {
			sql = "select * from " + tablename + " where name like ?";
			rec = db.rawQuery(sql, new String[] { "%" + searchname + "%" });
		}
		return rec;
	}

	// 返回 _id 对应数据
	public Cursor query_id(String tablename, String _id) {
		// _id is pasted in verbatim.
		String sql = "select * from " + tablename + " where _id = " + _id + " ";
		return db.rawQuery(sql, null);
	}

	// 返回 tablename表中所有的数据
	public Cursor query(String tablename) {
		String sql = "select * from " + tablename + " ";
		return db.rawQuery(sql, null);
	}

	// 更新 tablename 表中的数据
	public void update(String tablename, String _id, String sets) {
		// sets is a ready SET fragment such as "folder=2".
		String sql = " UPDATE " + tablename + " SET " + sets + " WHERE _id = "
				+ _id;
		db.execSQL(sql);
	}

	// 根据参数进行查询
	public Cursor queryexact(String tablename, String searchname) {
		String sql = "select * from " + tablename + " where name = ?";
		return db.rawQuery(sql, new String[] { searchname });
	}
	
	/*
	 * 返回 foodshort 表中 folder小于1 且 _id 大于 max 的数据
	 */
	public Cursor queryleft(int max){
		// Reads foodshort rows with folder below 1 and _id above max.
		String sql = "select * from " + " foodshort "+" where folder <1 and _id > "+max+" ";
		return db.rawQuery(sql, null);
	}

	public Cursor query(String tablename, String searchname, boolean limit) {
		String sql;
		String[] args = null;
		if (searchname != null && !searchname.equals("")) {
			sql = "select * from " + tablename + " where name like ?";
			args = new String[] { "%" + searchname + "%" };
		} else {
			// The flag does not cap the row count: true returns rows with folder < 10, newest
			// first, and false returns all rows, oldest first.
			if (limit) {
				sql = "select * from " + tablename + " "
						+ "where folder < 10  order by _id desc ";
			} else {
				sql = "select * from " + tablename + " order by _id asc ";
			}
		}

		return db.rawQuery(sql, args);
	}

	// 返回cursor
	public Cursor rawquery(String sql) {
		return db.rawQuery(sql, null);
	}

	// 按 enegy/folder 降序返回符合营养条件的数据
	public Cursor multiyQuery_main(String tablename, int limiteNum) {
		String sql =
				"select * from " + tablename
						+ " where protain>3 and fat<37 and co>6  ";
		// Ranks by energy per unit of folder: enegy 300 with folder 100 gives 3, which ranks above
		// 200 with folder 100, which gives 2. When folder is 0 the division yields NULL, and those
		// rows sort last in descending order.
		sql = sql + " order by ( enegy / folder ) desc" + " limit " + limiteNum
				+ " ";
		// Reopens the file at its fixed path without the copy check in openDatabase.
		if (db == null) {
			String databaseFilename = DB_PATH + "/" + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		return db.rawQuery(sql, null);

	}

	/**
	 * 按 colum/folder 降序返回满足条件的数据
	 * 
	 * @param tablename
	 *            待查询表名
	 * @param limiteNum
	 *            限制记录个数
	 * @param wheres
	 *            添加限制字段字符串
	 * @param colum
	 *            排序字段名称
	 */
	public Cursor multiyQuery_id3(String tablename, int limiteNum,
			String wheres, String colum) {
		// wheres must be empty or begin with "where", since it follows the table name directly.
		String sql = "select * from " + tablename + " " + wheres;
		sql = sql + " order by (" + colum + "/ folder )" + " desc" + " limit "
				+ limiteNum + " ";

		if (db == null) {
			String databaseFilename = DB_PATH + "/" + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		return db.rawQuery(sql, null);

	}

	// 根据数据内容 对营养成分进行排序 用于添加食物类别排序
	public Cursor multiySortQuery(String tablename, String wherename,
			String colum) {
		// wherename is joined to the table name with no space between them, so it must begin with
		// one. Only name, colum and _id are returned, at most 40 rows.
		String sql = "select name," + colum + ",_id " + " from " + tablename
				+ wherename + " order by " + colum + "/ folder desc limit 40";
		if (db == null) {
			String databaseFilename = DB_PATH + "/" + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		return db.rawQuery(sql, null);
	}

	// 根据 colum 字符串对数据库排序 返回tablename 表中名字和searchname一样的数据
	// 如果colum参数传入的是0 不进行排序
	public Cursor multiyQuery_id2(String tablename, String searchname,
			String colum) {
		String sql;
		String[] args = null;
		if (!searchname.equals("")) {
			sql = "select * from " + tablename + " where name = ?";
			args = new String[] { searchname };

		} else {
			sql = "select * from " + tablename + " ";

		}
		// Passing "0" as colum skips both the ordering and the 200-row limit; the name match is
		// exact, not a substring.
		if (!colum.equals("0")) {
			sql = sql + " order by " + colum + " desc" + " limit 200 ";
		}
		if (db == null) {
			String databaseFilename = DB_PATH + "/" + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		return db.rawQuery(sql, args);
	}

}
