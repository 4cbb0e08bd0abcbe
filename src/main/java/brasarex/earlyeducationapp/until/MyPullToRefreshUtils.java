package brasarex.earlyeducationapp.until;

import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;

/**
 * 跟pulltorefrash相关的工具
 */

public class MyPullToRefreshUtils {

    /**
     * 初始化pulltorefresh
     * @param pullToRefreshGridView
     */
    public static void initPullToRefresh(PullToRefreshBase pullToRefreshGridView){
        // Turns on both pull-up loading and scroll loading, for any PullToRefreshBase and not only
        // grids.
        pullToRefreshGridView.setPullLoadEnabled(true);
        pullToRefreshGridView.setScrollLoadEnabled(true);

    }

}
