/*
 * Frame layout that moves its content sideways through a ViewDragHelper and reports each position
 * to a listener as progress and alpha. On release it animates the child fully out or back to 0 and
 * sets the finishing flag, which the settle runnable reads once the animation stops. Touch
 * handling goes through the helper only while pull-to-back is on.
 */
package com.seldetro.modsassembly.action;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * While pull-to-back is on, the content can be dragged from the edge; released past a third of
 * the width it slides out and the activity finishes, else it settles back.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_THRESHOLD = 0.3f;

    public enum DragEdge {
        LEFT
    }

    public interface OnSwipeBackListener {
        void onSwipeProgress(float progress, float alpha);
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true, locked, finishing;
    private OnSwipeBackListener swipeBackListener;

    /**
     * Reposts itself each animation frame while the helper is still moving the view; once it
     * stops, it finishes the activity only if the release chose to, so the context must be an
     * Activity.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            } else if (finishing) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Any child may be captured wherever the touch lands while enabled, since LEFT is
                // the only edge.
                return enablePullToBack && dragEdge == DragEdge.LEFT;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A nonzero range is what lets the helper pass its touch-slop check and start a
                // horizontal drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the child between 0 and the full width, so it can only move right of its
                // rest position.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                if (swipeBackListener != null) {
                    // Example: width 1000 and left 250 give progress 0.25 and alpha 0.75.
                    float progress = (float) left / getWidth();
                    swipeBackListener.onSwipeProgress(progress, 1f - progress);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Only the position decides: with width 1000, a release at left 350 passes 300 and
                // slides out to 1000, while one at 200 settles back to 0; velocity is ignored.
                finishing = releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD;
                dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
            }
        });
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    /**
     * While locked, the layout takes the whole gesture, so the children cannot claim it.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        swipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return false;
        }
        // Locked takes every event away from the children; otherwise the helper intercepts once it
        // sees a drag.
        return locked || dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }
}
