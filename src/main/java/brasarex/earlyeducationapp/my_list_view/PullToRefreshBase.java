/*
 * Stacks a zero-height header, the list that takes the remaining height, and a zero-height footer
 * in a vertical LinearLayout, and turns vertical drags and scrolls into refresh and load-more
 * requests. onInterceptTouchEvent takes a MOVE away from the list once the finger has gone past
 * the touch slop at the list's top or bottom. onTouchEvent then passes half the drag to the header
 * or footer, and on release starts a refresh or load if that layout reached RELEASE_TO_REFRESH.
 * While either layout is REFRESHING, no new refresh, load or drag starts, so the owner must call
 * the matching complete method when its work ends.
 */
package brasarex.earlyeducationapp.my_list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 可下拉刷新、上拉加载的布局：头部、可刷新的列表和底部自上而下排列
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Each call is made after its layout has been set to REFRESHING, and that layout stays
     * REFRESHING until onPullDownRefreshComplete or onPullUpRefreshComplete is called.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    /**
     * Starts true, so load-more works until the owner reports the last page through
     * setHasMoreData; while it is false, pulling up and loading on scroll do nothing.
     */
    private boolean mHasMoreData = true;
    /**
     * Y of the last ACTION_DOWN. Deltas are measured from it rather than from the previous MOVE,
     * so each delta is the whole drag since the finger went down.
     */
    private float mLastMotionY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        // Runs inside the superclass constructor, so a subclass's own fields are not yet set. The
        // result must be an AbsListView, because it is cast to one just below and in the readiness
        // checks.
        mRefreshableView = createRefreshableView(context);
        // The header and footer start at height zero; the list alone takes the spare height
        // through its weight of 1.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        ((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停在列表末尾时加载下一页
                if (mScrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Fires when the list comes to rest with its last item visible, e.g. 20 items
                    // and a last visible position of 19; startLoading still drops the call if
                    // busy, out of data or without a listener.
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 延时后开始下拉刷新；先投递出去，调用者之后才设置监听器
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // startRefreshing checks isBusy again when the delay ends, so a refresh or load that began
        // during the delay makes this a no-op.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
    }

    public void onPullUpRefreshComplete() {
        // The footer goes back to RESET, or shows NO_MORE_DATA once setHasMoreData(false) has been
        // called.
        mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // A footer that is still loading keeps REFRESHING; the new value shows when the owner's
        // own onPullUpRefreshComplete call ends that load.
        if (mFooterLayout.getState() != ILoadingLayout.State.REFRESHING) {
            onPullUpRefreshComplete();
        }
    }

    /**
     * One lock covers both directions: a running refresh blocks loading and a running load blocks
     * refreshing.
     */
    private boolean isBusy() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
                || mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    private void startRefreshing() {
        if (isBusy()) return;
        // The state is set before the listener is called, so a listener that calls
        // onPullDownRefreshComplete synchronously leaves the header RESET.
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        // A load without a listener is dropped before the footer changes, so the footer cannot be
        // left in REFRESHING with nobody to complete it.
        if (isBusy() || !mHasMoreData || mRefreshListener == null) return;
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        mRefreshListener.onPullUpToRefresh(this);
    }

    private boolean isReadyForPullDown() {
        AbsListView list = (AbsListView) mRefreshableView;
        // Ready when the list is empty, or when its first item is shown with its top not above the
        // list's edge; e.g. a top of 0 passes, while -5 means the list can still scroll up.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
    }

    private boolean isReadyForPullUp() {
        AbsListView list = (AbsListView) mRefreshableView;
        int count = list.getChildCount();
        // Mirrors the pull-down check: the list is empty, or the adapter's last item is visible
        // and its bottom is at or above the list's height.
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so the list still receives taps and its own scrolling; only
        // the Y position is recorded.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
            return false;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE || isBusy()) return false;
        float deltaY = ev.getY() - mLastMotionY;
        // Intercepts only past the slop. With a slop of 24 px, a 30 px move down at the top starts
        // a pull-down, and a 30 px move up at the bottom starts a pull-up if pull loading is
        // enabled and more data remains.
        return (deltaY > mTouchSlop && isReadyForPullDown())
                || (deltaY < -mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaY = ev.getY() - mLastMotionY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isBusy()) return false;
                // Any net downward drag moves the header, even one that started as a pull-up,
                // because deltaY counts from the original DOWN.
                if (deltaY > 0) {
                    // Passes half the drag divided by the header's content size; e.g. a 120 px
                    // drag on a 60 px header passes 1.0.
                    mHeaderLayout.onPull(deltaY / 2 / mHeaderLayout.getContentSize());
                } else if (mPullLoadEnabled && mHasMoreData) {
                    mFooterLayout.onPull(-deltaY / 2 / mFooterLayout.getContentSize());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header is checked first, so if both layouts reached RELEASE_TO_REFRESH, only
                // the refresh starts.
                if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startLoading();
                } else if (!isBusy()) {
                    onPullDownRefreshComplete();
                    onPullUpRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }
}
