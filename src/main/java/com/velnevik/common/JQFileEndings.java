/*
 * Loads named string arrays from an XML stream into a static map and answers lookups by array
 * name. init must run before getFileEndingsByName, since the map is created only there.
 */
package com.velnevik.common;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JQFileEndings {

	private static Map<String, String[]> fileEndMap;

	public static void init(InputStream inputStream) {
		// Each init builds a new map, so arrays from an earlier stream are dropped.
		fileEndMap = new HashMap<String, String[]>();
		buildConfig(inputStream);
	}

	public static String[] getFileEndingsByName(String name){
		// Returns null for a name with no array.
		return fileEndMap.get(name);
	}
	
	/**
	 * 获取配置文件
	 */
	private static void buildConfig(InputStream inputStream) {
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, "UTF-8");
			int event = pullParser.getEventType();
			// key and list carry state across parser events. An array start tag sets key, each
			// item's text is added to list, and the array end tag stores a copy under key and
			// empties list. For example, two items "a" and "b" give the key the array {"a","b"}.
			String key = "";
			List<String> list = new ArrayList<String>();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (pullParser.getName().toLowerCase().equals("array")) {
						// Takes the first attribute, whatever its name.
						key = pullParser.getAttributeValue(0);
					}
					if (pullParser.getName().toLowerCase().equals("item")) {
						// nextText moves the parser to the item's end tag.
						list.add(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().toLowerCase().equals("array")) {
						String[] arrays = new String[list.size()];
						arrays = list.toArray(arrays);
						// A repeated key replaces the earlier array.
						fileEndMap.put(key, arrays);
						list.clear();
					}
				}
				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("JQFileEndings", "" + e.getDetail());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("JQFileEndings", "" + e.getMessage());
			e.printStackTrace();
		}finally {
			try {
				// The stream is closed on every path, including after parse errors, so callers
				// must not reuse it.
				inputStream.close();
			} catch (IOException e) {
				Log.e("JQFileEndings", "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
