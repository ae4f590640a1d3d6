/*
 * Wraps Gson to turn JSON text into instances of one class fixed at construction. The source is
 * the whole text, a named nested object, or each element of a named array. Every method catches
 * parse errors, prints them, and returns null or the items gathered so far.
 */
package com.galrorio.smartsteward.util.net;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser<T> {
    private Class type;
    /**
     * Kept across calls: each parseList call appends to this same list and returns it, so reusing
     * one parser accumulates items.
     */
    private List<T> results;
    private Field[] declaredFields;

    public JsonParser(Class<T> type) {
        this.type = type;
        declaredFields = type.getDeclaredFields();
        results = new ArrayList<>();
    }

    public T fromJson(String json) {
        T result = null;
        try {
            result = (T) new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public T fromJson2(String json) {
        return fromJson(json);
    }

    public T parseObject(String json) {
        return fromJson(json);
    }

    public T parseNested(String json, String tag) {
        T result = null;
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject(tag);
            result = (T) new Gson().fromJson(jsonObject.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Elements parsed before a failure stay in the list; for example, a bad third element leaves
     * two items.
     */
    public List<T> parseList(String json, String tag) {
        try {
            JSONArray list = new JSONObject(json).getJSONArray(tag);
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                results.add((T) gson.fromJson(list.getJSONObject(i).toString(), type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
}
