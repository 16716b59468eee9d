// Replacement for the maker's base library (it cannot be had): a request's callback, written for this app.
package lib.base.core.task;

public class ApiCallback {

    public void onSuccess(int code, Object data, String message) {
    }

    public void onError(int code, String message) {
    }
}
