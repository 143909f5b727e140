/*
 * Base for pull-parser readers: each constructor creates an XmlPullParser from the default factory
 * and binds it to a source, and subclasses walk the protected parser in parseXML.
 */
package com.ue.datasync.sync.common;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XMLParser {
	protected XmlPullParser parser;

	public XMLParser(Reader reader) throws Exception {
		parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(reader);
	}

	public XMLParser(InputStream in) throws Exception {
		parser = XmlPullParserFactory.newInstance().newPullParser();
		// A stream needs the UTF-8 encoding given here; the Reader form already supplies
		// characters.
		parser.setInput(in, "utf-8");
	}

	public abstract Object parseXML() throws Exception;

}
