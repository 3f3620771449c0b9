// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.refreshview.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) can be dragged to the left to show the first child (the
 * actions, kept at the right edge, invisible while closed). Released past half way it opens,
 * otherwise it closes. open()/close() act at once.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final List<OnLayout> mOnLayoutListeners = new ArrayList<>();
    private boolean isOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 1 && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getDragDistance() / 2);
                mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (left != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    startOpen();
                }
                if (left == 0) setOpen(false);
                else if (left == -getDragDistance()) setOpen(true);
            }
        });
    }

    public void open() {
        if (getChildCount() < 2) return;
        startOpen();
        getSurfaceView().offsetLeftAndRight(-getDragDistance() - getSurfaceView().getLeft());
        setOpen(true);
    }

    public void close() {
        if (getChildCount() < 2) return;
        getSurfaceView().offsetLeftAndRight(-getSurfaceView().getLeft());
        setOpen(false);
    }

    public boolean isOpen() {
        return isOpen;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void addOnLayoutListener(OnLayout l) {
        mOnLayoutListeners.add(l);
    }

    private int getDragDistance() {
        return getBottomView().getWidth();
    }

    private void startOpen() {
        if (!isOpen && getBottomView().getVisibility() != VISIBLE) {
            getBottomView().setVisibility(VISIBLE);
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) l.onStartOpen(this);
        }
    }

    private void setOpen(boolean open) {
        getBottomView().setVisibility(open || getSurfaceView().getLeft() != 0 ? VISIBLE : INVISIBLE);
        if (open == isOpen) return;
        isOpen = open;
        for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
            if (open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View bottomView = getBottomView();
        int width = right - left;
        bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
        if (isOpen) {
            getSurfaceView().offsetLeftAndRight(-getDragDistance());
        } else {
            bottomView.setVisibility(INVISIBLE);
        }
        for (OnLayout l : new ArrayList<>(mOnLayoutListeners)) l.onLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getChildCount() > 1 && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout layout);
    }
}
