/*
 * Converts between JSON text and objects through one shared Gson instance. fromJson catches parse
 * errors and returns null, while StringToObjectArray converts each array element separately and
 * lets its errors propagate.
 */
package com.melrelix.authentication.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：JSON 转换工具类（Gson），null 字段不输出。</br>
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 解析失败或输入为空时返回 null。
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed or mismatched JSON throws here and lands in the catch, which logs it and
            // returns null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            HBECLog.e("JsonUtils_fromJson", e.toString());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 数组转为对象列表；输入不是数组时抛出异常。
     */
    public static <T> List<T> StringToObjectArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // Each element is converted with its own fromJson call, so [{...},{...}] gives a two-item
        // list in array order and [] gives an empty list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
