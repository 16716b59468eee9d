// Replacement for the maker's base library (it cannot be had): the item model, written for this app.
package lib.base.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * One JSON object of the servers' answers, or the parameters of a request. A nested array or
 * object reads back as its JSON text.
 */
public class ContentItem implements Parcelable {
    private final JSONObject json;

    public ContentItem() {
        this(new JSONObject());
    }

    public ContentItem(JSONObject json) {
        this.json = json;
    }

    public String getString(String key, String defaultValue) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }

    /** A missing or non-numeric value reads as defaultValue. */
    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public ContentItem put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ContentItem putString(String key, String value) {
        return put(key, value);
    }

    public ContentItem putInt(String key, int value) {
        return put(key, value);
    }

    public ContentItem putLong(String key, long value) {
        return put(key, value);
    }

    public ContentItem build() {
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * The url-encoded "key=value" pairs joined by "&", in the order they were put.
     */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(getString(key, ""), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel source) {
            try {
                return new ContentItem(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };
}
