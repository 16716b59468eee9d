/*
 * Base activity that wraps each subclass layout in a swipe-back container. setContentView always
 * sets activity_swipe_back as the content, places the inflated subclass layout inside the
 * SwipeBackLayout, wires the toolbar and progress view if that layout has them, then calls
 * initSwipeBack and logs a screen view. Pull-to-back starts disabled and is switched on or off by
 * touches on two dedicated views. As the swipe progresses, the swipe_bg backdrop fades. An
 * optional SwipeStateListener hears each enable or disable change.
 */
package com.seldetro.modsassembly;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.seldetro.modsassembly.action.SwipeBackLayout;
import com.seldetro.modsassembly.ads.AdsManager;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeLayout;
    public Toolbar toolbar;
    public View progressBar;

    void initSwipeBack() {
        swipeLayout = (SwipeBackLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        swipeLayout.setEnablePullToBack(false);

        // On ACTION_DOWN this calls setLocked(true) and enables pull-to-back. Returning false lets
        // the same touch continue to other handlers.
        findViewById(R.id.touch_swipe_enable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    swipeLayout.setLocked(true);
                    swipeLayout.setEnablePullToBack(true);
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnabledChanged(true);
                    }
                }
                return false;
            }
        });
        // Mirror of the listener above: ACTION_DOWN here calls setLocked(false) and disables
        // pull-to-back.
        findViewById(R.id.touch_swipe_disable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    swipeLayout.setLocked(false);
                    swipeLayout.setEnablePullToBack(false);
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnabledChanged(false);
                    }
                }
                return false;
            }
        });
        // #bb000000 is black with alpha 0xbb, which is 187 out of 255.
        findViewById(R.id.swipe_bg).setBackgroundColor(Color.parseColor("#bb000000"));

        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {

            @Override
            public void onSwipeProgress(float progressValue, float alphaValue) {
                // Zero duration makes the backdrop follow the swipe at once. For example,
                // alphaValue 0.25 gives a backdrop alpha of 0.75.
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(findViewById(R.id.swipe_bg));
                animator.alpha(1.0f - alphaValue);
                animator.setDuration(0L);
                animator.start();

                // Every progress update with alphaValue at or below 0 reports false again, so the
                // listener can receive repeated false calls.
                if (alphaValue <= 0) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnabledChanged(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is inflated with a null parent, so the layout_* attributes on its
        // root are ignored when it is added to swipeLayout.
        super.setContentView(R.layout.activity_swipe_back);
        swipeLayout = (SwipeBackLayout) findViewById(R.id.swipe_layout);
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        // Looked up only inside the inflated subclass layout. progressBar stays null when that
        // layout has no progressBar id.
        toolbar = view.findViewById(R.id.toolbar);
        progressBar = view.findViewById(R.id.progressBar);

        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.btn_back);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        swipeLayout.addView(view);

        initSwipeBack();

        // Requires MyApplication.onCreate to have set the instance and initialized analytics. The
        // screen name is the runtime subclass's simple name, for example "DetailActivity".
        MyApplication.getInstance().trackScreen(this.getClass().getSimpleName());
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void initAds(Activity activity) {
        AdsManager.getInstance(activity).initAds(activity);
    }

    /**
     * When null, swipe enable and disable changes are not reported to anyone.
     */
    SwipeStateListener swipeListener;

    public interface SwipeStateListener {
        void onSwipeEnabledChanged(boolean enabled);
    }

}
