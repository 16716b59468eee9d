// Replacement for the maker's base library (it cannot be had): the background request base, written for this app.
package lib.base.core.task;

import android.content.Context;
import android.os.AsyncTask;

import lib.base.core.model.ContentItem;

import java.util.HashMap;

/**
 * Keeps the callback, the request code, the context and the named parameters for the subclass
 * that does the work.
 */
public abstract class ApiRequest extends AsyncTask<Object, Object, Object> {
    protected ApiCallback callback;
    protected int requestCode;
    protected Context context;
    protected final HashMap<String, ContentItem> params = new HashMap<>();

    public ApiRequest() {
    }

    public ApiRequest(ApiCallback callback, int requestCode, Context context) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.context = context;
    }

    public void setParam(String key, ContentItem value) {
        params.put(key, value);
    }
}
