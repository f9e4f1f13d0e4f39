// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout whose pull-down refreshes and pull-up loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A drag of at least 60dp, started where the content cannot scroll further that way, starts a
 * refresh (down) or a load-more (up) when released. Load-more needs a listener, must be enabled
 * and is off after finishLoadMoreWithNoMoreData until setNoMoreData(false) or the next refresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final float trigger;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout finishRefresh() {
        state = RefreshState.None;
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> state = RefreshState.None, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        state = RefreshState.None;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || state != RefreshState.None) return false;
        float dy = ev.getY() - downY;
        return dy > touchSlop && !canScroll(this, -1) || dy < -touchSlop && !canScroll(this, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setContentOffset((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
                setContentOffset(0);
                float dy = ev.getY() - downY;
                if (state != RefreshState.None) return true;
                if (dy >= trigger && !canScroll(this, -1) && refreshListener != null) {
                    state = RefreshState.Refreshing;
                    noMoreData = false;
                    refreshListener.onRefresh(this);
                } else if (dy <= -trigger && !canScroll(this, 1) && enableLoadMore && !noMoreData && loadMoreListener != null) {
                    state = RefreshState.Loading;
                    loadMoreListener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setContentOffset(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    /** Whether some visible view inside [view] can still scroll in [direction] (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (!(view instanceof SmartRefreshLayout) && view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
        }
        return false;
    }
}
