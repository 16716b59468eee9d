// Replacement for the maker's base library (it cannot be had): JSON parsing, written for this app.
package lib.base.core.util;

import lib.base.core.model.ContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class JsonUtil {

    public static ArrayList<ContentItem> parseList(String json) throws JSONException {
        return toItemList(new JSONArray(json));
    }

    /**
     * An array gives its items; one object gives a list of that one item.
     */
    public static ArrayList<ContentItem> parseResponse(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            return toItemList((JSONArray) value);
        }
        if (value instanceof JSONObject) {
            ArrayList<ContentItem> items = new ArrayList<>();
            items.add(new ContentItem((JSONObject) value));
            return items;
        }
        throw new JSONException("Not an array or an object: " + json);
    }

    public static ArrayList<ContentItem> toItemList(JSONArray array) throws JSONException {
        ArrayList<ContentItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new ContentItem(array.getJSONObject(i)));
        }
        return items;
    }
}
