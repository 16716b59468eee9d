/*
 * Swipe-back activity base that colours a given activity's status bar black and hides the splash
 * view by setting it GONE.
 */
package com.seldetro.modsassembly;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * A swipe-back screen with a splash.
 */
public class BaseActivity extends SwipeBackActivity {

    public void initSystemUi(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    public void hideSplash() {
        findViewById(R.id.layoutSplash).setVisibility(View.GONE);
    }
}
