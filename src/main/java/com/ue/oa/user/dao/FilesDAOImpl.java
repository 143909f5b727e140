/*
 * Stores download records, one row per URL, in the files table through DBSqliteHelper. Each method
 * opens the database, runs one parameterised statement or query and closes it again, so no
 * connection is kept between calls. Because url is the primary key, getFiles returns at most one
 * record, and getFile unwraps that record.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.oa.http.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件保存实现类
 *
 */
public class FilesDAOImpl implements FilesDAO {

	private DBSqliteHelper mHelper = null;

	public FilesDAOImpl(Context context) {
		mHelper = new DBSqliteHelper(context);
	}

	/**
	 * 插入文件
	 *
	 * @param fileInfo
	 */
	@Override
	public void insertFile(FileInfo fileInfo) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// url is the primary key, so inserting the same url a second time breaks the constraint
		// and execSQL throws.
		db.execSQL("insert into files(url,path,length,finished) values(?,?,?,?)",
				new Object[]{fileInfo.getUrl(), fileInfo.getPath(), fileInfo.getLength(), fileInfo.getFinished()});
		db.close();
	}

	/**
	 * 删除文件
	 *
	 * @param url
	 */
	@Override
	public void deleteFile(String url) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("delete from files where url = ? ", new Object[]{url});
		db.close();
	}

	/**
	 * 跟新文件
	 *
	 * @param url
	 * @param finished
	 */
	@Override
	public void updateFile(String url, long finished) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// If no row has this url, the update changes nothing and reports no error.
		db.execSQL("update files set finished = ? where url = ?", new Object[]{finished, url});
		db.close();
	}

	/**
	 * 查询文件
	 *
	 * @param url
	 * @return
	 */
	@Override
	public List<FileInfo> getFiles(String url) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from files where url = ?", new String[]{url});
		// Columns are looked up by name, so this loop keeps working if the column order changes.
		while (cursor.moveToNext()) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			fileInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
			fileInfo.setLength(cursor.getInt(cursor.getColumnIndex("length")));
			fileInfo.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			list.add(fileInfo);
		}
		cursor.close();
		db.close();
		return list;
	}

	public FileInfo getFile(String url) {
		List<FileInfo> fs = getFiles(url);
		// Returns null when no row matches the url.
		if (fs != null && fs.size() > 0) {
			return fs.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 判断是否存在文件
	 *
	 * @param url
	 * @return
	 */
	@Override
	public boolean isExists(String url) {
		boolean flag = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String sql = "select * from files where url = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{url});
		// moveToNext returns true only when the query found at least one row.
		flag = cursor.moveToNext();
		cursor.close();
		db.close();
		return flag;
	}
}
