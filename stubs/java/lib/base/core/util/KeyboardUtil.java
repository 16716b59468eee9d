// Replacement for the maker's base library (it cannot be had): the soft keyboard, written for this app.
package lib.base.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hide(Activity activity, View view) {
        inputMethods(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void show(Activity activity, View view) {
        inputMethods(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethods(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
