/*
 * Splits SQL script text into single statements. Everything from "--" to line end is removed and
 * lines are joined with a space. A statement ends at a line whose trimmed text ends in ";", at an
 * empty line or at end of input, and keeps its semicolon. On a read error the statements gathered
 * so far are returned, and the reader is closed either way.
 */
package com.ue.box.db;

import com.ue.asf.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SQLUtils {
	/**
	 * sql语句之间用;或空行分割，注释用--
	 */
	public static List<String> getSQL(InputStream ins) {
		// InputStreamReader decodes with the platform default charset.
		return getSQL(new InputStreamReader(ins));
	}

	public static List<String> getSQL(String sql) {
		if (sql == null) {
			// Null text is read as empty, which yields an empty list.
			sql = "";
		}
		return getSQL(new StringReader(sql));
	}

	public static List<String> getSQL(Reader reader) {
		List<String> sqlList = new ArrayList<String>();
		BufferedReader br = null;
		if (reader != null) {
			try {
				br = new BufferedReader(reader);
				StringBuilder sb = new StringBuilder();
				String line = "";
				do {
					line = br.readLine();
					String str = "";
					if (line != null) {
						line = line.replaceAll("--.*", "");
						// Lines are joined with a space, so "SELECT a" followed by "FROM t;"
						// becomes "SELECT a FROM t;".
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(line);
						str = line;
					}

					// A line holding only a comment becomes empty and so also ends the current
					// statement, e.g. "CREATE TABLE t (a INT)" followed by "-- note".
					boolean end = line == null
							|| StringHelper.isNullOrEmpty(str)
							|| str.trim().endsWith(";");
					// The emptiness check keeps runs of blank or comment-only lines from adding
					// empty statements.
					if (end && StringHelper.isNotNullAndEmpty(sb.toString())) {
						sqlList.add(sb.toString());
						sb.delete(0, sb.length());
					}
				} while (line != null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sqlList;
	}
}
