/*
 * Stores values under string keys and returns empty results instead of null for missing keys. It
 * can also load a JSON object's fields as strings and turn JSON array text into a String array.
 */
package com.garrirel.pia_framework.Variable;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PIA_KeyValue {
    public Map<String, Object> item = new HashMap<>();
    private static final String TAG = "PIA_Value";

    public PIA_KeyValue() {

    }

    public String get(String key) {
        if (item.containsKey(key)) {
            // Any stored value comes back through toString, so numbers or nested objects are
            // returned as text; a missing key gives an empty string.
            return item.get(key).toString();
        } else {
            return "";
        }
    }

    public PIA_KeyValue get_keyvalue(String key) {
        if (item.containsKey(key)) {
            return (PIA_KeyValue) item.get(key);
        } else {
            // A missing key gives a fresh empty instance rather than null, and that instance is
            // not stored in the map.
            return new PIA_KeyValue();
        }

    }

    public void set(String key, Object value) {
        item.put(key, value);
    }

    public String post_string(){
        return "";
    }

    public Integer count(){
        return item.size();
    }

    public void json_import(JSONObject input) throws JSONException {
        Iterator<String> keys = input.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every field, nested objects and arrays included, is stored as its JSON text and
            // overwrites any earlier value under the same key.
            item.put(key, input.get(key).toString());
        }
    }

    public static String[] get_string_array(String input) {
        String[] output;
        try {
            // The array text becomes the value of a data key so it can be parsed as an object,
            // e.g. input ["a","b"] becomes {data:["a","b"]} and yields {"a","b"}; malformed text
            // gives an empty array.
            JSONObject wrapper = new JSONObject(new JSONTokener("{data:" + input + "}"));
            JSONArray InputData = (JSONArray) (wrapper.get("data"));
            output = new String[InputData.length()];
            for (int k = 0; k < InputData.length(); k++) {
                output[k] = InputData.getString(k);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, " String array format error (" + input + ")");
            output = new String[0];
        }
        return output;
    }

}
