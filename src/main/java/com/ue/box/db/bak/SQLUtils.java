/*
 * Splits SQL script text into single statements for the DBManager in this package. Each "--"
 * comment is removed to the end of its line, and lines are appended with no separator, so "SELECT
 * a" followed by "FROM t;" becomes "SELECT aFROM t;"; a statement spread over lines needs a space
 * at a line's end or start. A statement ends at a line whose trimmed text ends in ";", at an empty
 * line or at end of input. Read errors are printed and the statements gathered so far are
 * returned.
 */
package com.ue.box.db.bak;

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
        // Null text is read as empty, which yields an empty list.
        if (sql == null) {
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
                        sb.append(line);
                        str = line;
                    }

                    // A comment-only line becomes empty, so it ends the current statement just
                    // like a blank line.
                    boolean end = line == null
                            || StringHelper.isNullOrEmpty(str)
                            || str.trim().endsWith(";");
                    // Skipping an empty builder keeps consecutive blank lines from producing empty
                    // statements.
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
