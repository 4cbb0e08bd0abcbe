/*
 * Turns an adapter's views into a row of tappable pages inside the first child, which must be a
 * LinearLayout, and tracks which page is current. initDatas must run first, because it sets the
 * container that every other call uses.
 */
package brasarex.earlyeducationapp.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import brasarex.earlyeducationapp.until.HorizontalScrollViewAdapter;

/**
 * 横向滚动的分页条：第一个子布局放所有页，点击某页或切换当前页时回调
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;
    private LinearLayout mContainer;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener mListener) {
        this.mListener = mListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Removes the old pages first, so calling it again replaces them rather than appending, and
     * ends with page 0 current.
     */
    public void initDatas(HorizontalScrollViewAdapter mAdapter) {
        mContainer = (LinearLayout) getChildAt(0);
        mContainer.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View view = mAdapter.getView(i, mContainer);
            // A tap first makes the page current and then reports the click, so the click listener
            // runs after the change listener.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyNextCurrentImgChanged(position);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v, position);
                    }
                }
            });
            mContainer.addView(view);
        }
        notifyNextCurrentImgChanged(0);
    }

    /**
     * 把 position 设为当前页，其他页恢复白色；没有这一页时什么也不做
     */
    public void notifyNextCurrentImgChanged(int position) {
        // With no pages, even position 0 is out of range, so nothing happens.
        if (position >= mContainer.getChildCount()) {
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        View current = mContainer.getChildAt(position);
        if (mListener != null) {
            mListener.onCurrentImgChanged(position, current);
        }
        // Scrolls so the current page's left edge sits at the start of the visible area, as far as
        // scrolling allows.
        smoothScrollTo(current.getLeft(), 0);
    }
}
