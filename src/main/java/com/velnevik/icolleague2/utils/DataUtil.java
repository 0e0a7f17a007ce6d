/*
 * Three stateless string helpers. One keeps only the digits and plus signs in a text, one splits a
 * list on the first separator found from a fixed priority order, and one reads a single query
 * parameter from a URL. Each method works on its argument alone and shares no state with the
 * others.
 */
package com.velnevik.icolleague2.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据处理
 *
 */
public class DataUtil {
    /**
     * 从文本中获取数字和加号，去除其他部分
     */
    public static String getNumFromString(String str) {
        // Each character is tested on its own, so the regex only ever matches single digits. For
        // example, "+86 138-0000" becomes "+861380000", while null or empty input gives "".
        StringBuffer buffer =new StringBuffer();
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                String tmp = String.valueOf(str.charAt(i));
                if (tmp.matches("[0-9]+") || tmp.equals("+")) {
                    buffer.append(tmp);
                }
            }
        }
        return buffer.toString();
    }
    
    /**
     * 将含有逗号、竖线、斜杠或者空格的字符串转成数组
     */
    public static String[ ] getNumArrFromString(String str) {
    	String[] array = null;
		// Separators are checked in order: ASCII comma, full-width comma, vertical bar, slash,
		// then a plain space. Only the first one found is used, so "1,2/3" gives ["1", "2/3"].
		if (str.lastIndexOf(",") > -1) {
			array = str.split(",");
		} else if (str.lastIndexOf("，") > -1) {
			array = str.split("，");
		} else if (str.lastIndexOf("|") > -1) {
			// The bar is escaped because split takes a regular expression, in which a bare "|"
			// would match the empty string.
			array = str.split("\\|");
		} else if (str.lastIndexOf("/") > -1) {
			array = str.split("/");
		} else {
			array = str.split(" ");
		}
    	// String.split drops trailing empty strings, so "a,b," gives ["a", "b"]. Text containing
    	// none of the separators gives a one-element array.
    	return array;
    }

    /**
     * 获取url中的某个参数
     */
    public static String getValueByKeyFromUrl(String url, String property) {
        String value = "";
        Map<String, String> mapParams = new HashMap<String, String>();
        // Only the text after the last "?" is parsed. For example, "x?a=1&b=2" with property "b"
        // gives "2".
        if (!TextUtils.isEmpty(url) && url.lastIndexOf("?") > -1) {
            try {
                url = url.substring(url.lastIndexOf("?") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] arrSplit = url.split("&");
            for (String strSplit : arrSplit) {
                String[] array = strSplit.split("=");
                // A pair is kept only if it splits into exactly two parts. So "flag", "a=" and
                // "a=b=c" are skipped, a repeated key keeps its last value, and values are not
                // URL-decoded.
                if (array.length == 2) {
                    mapParams.put(array[0], array[1]);
                }
            }
            if (!TextUtils.isEmpty(mapParams.get(property))) {
                value = mapParams.get(property);
            }
        }
        return value;
    }
}
