/*
 * Reads the database update XML into a list of DatabaseVersionItem, one for each Rows element
 * whose version attribute is above BoxApplication.databaseVersion, pairing that version with the
 * element's text. Items come out in document order; DatabaseSyncClient sorts them afterwards.
 */
package com.ue.datasync.sync.database;

import com.ue.asf.task.Value;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.entity.DatabaseVersionItem;
import com.ue.datasync.sync.common.XMLParser;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseXMLParser extends XMLParser {

	public DatabaseXMLParser(Reader reader) throws Exception {
		super(reader);
	}

	public DatabaseXMLParser(InputStream in) throws Exception {
		super(in);
	}

	@Override
	public Object parseXML() throws Exception {
		List<DatabaseVersionItem> items = new ArrayList<DatabaseVersionItem>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("Rows".equals(parser.getName())) {
					// A missing or unreadable version attribute leaves -1, so that element is
					// skipped unless the local version is below -1.
					float version = -1;
					try {
						String sVersion = parser.getAttributeValue(null,
								"version");
						version = Value.getFloat(sVersion, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (BoxApplication.databaseVersion < version) {
						// nextText consumes the text up to the end tag, so the next() below
						// continues after the element; skipped Rows elements are walked through
						// event by event instead.
						items.add(new DatabaseVersionItem(version, parser
								.nextText()));
					}
				}
			}
			eventType = parser.next();
		}
		return items;
	}

}
