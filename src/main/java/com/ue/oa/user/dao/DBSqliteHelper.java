/*
 * Opens the version 1 SQLite database "files_db". It holds one files table, keyed by url, that
 * stores a local path, a length and a finished count for each download. FilesDAOImpl reaches the
 * database through this helper.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文件下载用到SQLite
 *
 */
public class DBSqliteHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "files_db";// 数据库名称
	private static final int VERSION = 1; //数据库版本

	public DBSqliteHelper(Context context) {
		//第三个参数就是CursorFactory,
		//用来创建Cursor对象，一般使用默认就可以了
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
//		单引号内部不可以有换行
		String sql = "create table files(url text primary key not null , path text not null ,length int ,  finished int);";
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
