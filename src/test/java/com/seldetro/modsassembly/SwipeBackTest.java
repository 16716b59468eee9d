/*
 * Checks the swipe-back gesture on the home screen. drag sends a synthetic drag from the left edge
 * to the decor view. A short drag must settle the content back at 0, and a long one must slide it
 * a full width and finish the activity.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SwipeBackTest extends AppTestCase {

    /**
     * Starts at x = 5, mid-height, and moves in five equal steps 20 ms apart, then lifts at 120
     * ms. With toX = 405 the steps land at 85, 165, 245, 325 and 405. Idling the main looper for
     * two seconds lets the settle finish before the caller reads positions.
     */
    private static void drag(View decor, int toX) {
        long down = SystemClock.uptimeMillis();
        int y = decor.getHeight() / 2;
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int step = 1; step <= 5; step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 5 + (toX - 5) * step / 5, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragFromTheLeftEdgeSettlesBackWhenShortAndFinishesPastTheThreshold() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        ViewGroup swipeLayout = home.findViewById(R.id.swipe_layout);
        int width = swipeLayout.getWidth();

        // One eighth of the width must fall short of the finish threshold, and three quarters must
        // pass it.
        drag(decor, width / 8);
        assertEquals(0, swipeLayout.getChildAt(0).getLeft());
        assertFalse(home.isFinishing());

        drag(decor, width * 3 / 4);
        assertEquals(width, swipeLayout.getChildAt(0).getLeft());
        assertTrue(home.isFinishing());
    }
}
