/*
 * Turns the server's download XML into a DataRowsSet in one pass over pull-parser events. Each
 * Rows element becomes a DataRows holding TaskId and Operation, and each Row element becomes a
 * DataRow. Any other element below the root becomes a Column whose value is its text. A DataRow is
 * added to the current DataRows on the Row end tag, and a DataRows joins the set on the Rows end
 * tag.
 */
package com.ue.datasync.sync.download;

import com.ue.asf.task.Value;
import com.ue.asf.util.StringHelper;
import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.XMLParser;
import com.ue.datasync.util.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.Reader;

/**
 * 解析服务端的下载内容
 */
public class DownloadXMLParser extends XMLParser {

	public DownloadXMLParser(Reader reader) throws Exception {
		super(reader);
	}

	public DownloadXMLParser(InputStream ins) throws Exception {
		super(ins);
	}

	@Override
	public Object parseXML() throws Exception {
		// 如果XML没有结束，则循环
		int eventType = parser.getEventType();
		// 记录当前Row节点的TableName,供行内未指明TableName的属性使用
		String memoTableName = "";
		// Created only on the START_DOCUMENT event; if that event never arrives, null is returned
		// and the caller treats it as a parse error.
		DataRowsSet dataRowsSet = null;
		DataRow dataRow = null;
		DataRows dataRows = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始
				dataRowsSet = new DataRowsSet();
				break;
			case XmlPullParser.START_TAG:// 节点开始
				if ("Rows".equals(parser.getName())) {
					String taskId = parser.getAttributeValue(null, "TaskId");
					String operation = parser.getAttributeValue(null,
							"Operation");
					dataRows = new DataRows();
					dataRows.setTaskId(taskId);
					dataRows.setOperation(operation);
				} else if ("Row".equals(parser.getName())) {
					// 一行开始
					memoTableName = parser.getAttributeValue(null, "TableName");
					dataRow = new DataRow();
					if (Constants.DEBUG) {
						System.out
								.println("Row Begin=====================");
					}
				} else {
					// 单个属性内容开始
					if (parser.getDepth() > 1) {
						String propName = parser.getName();
						Column column = new Column();
						String tableName = parser.getAttributeValue(null,
								"TableName");

						// 考虑后续属性内容未指明TableName时赋予上一个TableName的值
						if (dataRow != null
								&& StringHelper
										.isNotNullAndEmpty(memoTableName)
								&& StringHelper.isNullOrEmpty(tableName))
							tableName = memoTableName;

						boolean primaryKey = Value.getBoolean(parser
								.getAttributeValue(null, "PrimaryKey"));
						column.setName(parser.getName());
						// The Column keeps an upper-cased table name, while putColumn below is
						// keyed by the raw tableName.
						column.setTableName(Utils.toUpperCase(tableName));
						column.setDbType(parser.getAttributeValue(null,
								"DbType"));
						column.setPrimaryKey(primaryKey);
						// nextText reads the element's text and leaves the parser on that
						// element's end tag, so the switch never handles a column's END_TAG.
						column.setValue(parser.nextText());
						// 赋值
						dataRow.putColumn(tableName, column);
						if (Constants.DEBUG) {
							System.out.println("property:" + propName + "="
									+ column.getValue());
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 一行结束
				if ("Row".equals(parser.getName())) {
					// A Row that appears outside any Rows element is dropped.
					if (dataRow != null && dataRows != null) {
						dataRows.getDataRowList().add(dataRow);
					}

					if (Constants.DEBUG) {
						System.out.println("Row End=====================");
					}
					// Reset so the next Row does not inherit this row's table name.
					memoTableName = "";
					dataRow = null;
				} else if ("Rows".equals(parser.getName())) {
					if (dataRowsSet != null && dataRows != null) {
						dataRowsSet.getDataRows().add(dataRows);
					}
					dataRows = null;
				}
				break;
			}
			eventType = parser.next();// 将解析器往下推一次

		}
		return dataRowsSet;
	}
}
