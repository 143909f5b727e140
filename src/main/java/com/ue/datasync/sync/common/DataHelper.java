/*
 * Turns a DataRow of per-table column lists into Action objects and applies them to SQLite through
 * DataSyncDAO. generateSQLs builds one Action per table, with primary-key columns forming a WHERE
 * clause with positional arguments and the remaining columns forming the values to write.
 * executeAction then dispatches on the operation string stored on each Action.
 */
package com.ue.datasync.sync.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.util.StringHelper;
import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataHelper {

	/**
	 * Returns an empty list for a null row; the operation is copied onto every Action so
	 * executeAction can dispatch on it later.
	 */
	public static List<Action> generateSQLs(String type, DataRow row) {
		List<Action> actions = new ArrayList<Action>();
		if (row != null) {
			Map<String, List<Column>> tables = row.getTables();
			for (String table : tables.keySet()) {
				Action act = generateSQLsImpl(type, tables.get(table));
				if (act != null) {
					act.setTable(table);
					act.setOperation(type);
					actions.add(act);
				}
			}
		}
		return actions;
	}

	private static Action generateSQLsImpl(String type, List<Column> columns) {
		Action action = null;
		action = new Action();
		ContentValues cv = new ContentValues();
		ContentValues pv = new ContentValues();
		List<String> whereArgs = new ArrayList<String>();
		List<String> sqlList = new ArrayList<String>();
		// Example: columns id (key, value 7) and name (value "a") give whereClause "id = ? ",
		// whereArgs {"7"}, values {name=a} and primary values {id=7}.
		for (Column column : columns) {
			if (column.isPrimaryKey()) {
				sqlList.add(column.getName() + " = ? ");
				// String concatenation turns a null value into the text "null" here.
				whereArgs.add(column.getValue() + "");
				pv.put(column.getName(), column.getValue());
				continue;
			}
			cv.put(column.getName(), column.getValue());
		}
		String whereClause = StringHelper.join(" AND ", sqlList);
		String[] args = whereArgs.toArray(new String[] {});
		action.setPrimayValues(pv);
		action.setValues(cv);
		action.setWhereClause(whereClause);
		action.setWhereArgs(args);
		return action;
	}

	/**
	 * Returns false for a null action or for an operation other than INSERT, UPDATE or DELETE
	 * (compared case-insensitively); otherwise returns what the DAO call reports.
	 */
	public static boolean executeAction(SQLiteDatabase db, DataSyncDAO dao,
			Action action) {
		boolean result = false;
		if (action != null) {
			if ("INSERT".equalsIgnoreCase(action.getOperation())
					|| "UPDATE".equalsIgnoreCase(action.getOperation())) {
				// INSERT and UPDATE are handled alike: the row is updated when the DAO finds it,
				// inserted otherwise, so either operation works whether or not the row is already
				// present.
				boolean exist = dao.isExist(db, action);
				if (exist) {
					result = dao.update(db, action);
				} else {
					result = dao.insert(db, action);
				}
			} else if ("DELETE".equalsIgnoreCase(action.getOperation())) {
				result = dao.delete(db, action);
			}
		}
		return result;
	}

}
