package brasarex.earlyeducationapp.my_list_view;

/**
 * 上啦加载和下拉刷新 viewpager listview的子视图
 */

public interface ILoadingLayout {
    /**
     * 状态枚举
     */
    public enum State {
        /**
         * Initial state
         * 初始状态
         */
        NONE,
        /**
         * When the UI is in Reset state.
         *reset状态
         */
        RESET,
        /**
         * When the UI is in a state where the user is making a pull gesture, and
         * has not yet pulled passed the threshold.
         *
         * 拉动刷新
         */
        PULL_TO_REFRESH,
        /**
         * When the UI is in a state where the user is making a pull gesture, and
         * HAS pulled passed the threshold.
         * 释放刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * Refreshing data.
         * 刷新中
         */
        REFRESHING,
        /**
         * Refresh complete.
         *
         */
        @Deprecated
        LOADING,
        /**
         * No data
         * 没有数据
         */
        NO_MORE_DATA;
    }

    public void setState(State state);

    public State getState();

    /**
     * This is the size of the content area. The unit and the axis are left to the implementation.
     */
    public int getContentSize();

    /**
     * Called with a scale while the user pulls. How it maps to drawing is left to the
     * implementation.
     */
    public void onPull(float scaleOfLayout);
}
