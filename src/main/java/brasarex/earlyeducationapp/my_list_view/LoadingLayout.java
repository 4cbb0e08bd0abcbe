/*
 * Serves as a pull header or a load footer whose one text line and height follow its State. The
 * owner calls onPull while the user drags and setState for the other states. REFRESHING and
 * NO_MORE_DATA open it to full content height; any other unlisted state clears the text and
 * collapses it to zero height.
 */
package brasarex.earlyeducationapp.my_list_view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部和上拉加载的底部：一行提示文字，高度随拉动和状态变化
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final TextView mHintView;
    private final String mPullText;
    private final String mReleaseText;
    private State mState = State.NONE;

    public LoadingLayout(Context context, String pullText, String releaseText) {
        super(context);
        mPullText = pullText;
        mReleaseText = releaseText;
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        // The text child keeps the full content height, so a shorter frame cuts it off rather than
        // squeezing it.
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize()));
    }

    @Override
    public void setState(State state) {
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                mHintView.setText(mPullText);
                break;
            case RELEASE_TO_REFRESH:
                mHintView.setText(mReleaseText);
                break;
            case REFRESHING:
                mHintView.setText("正在加载...");
                setHeight(getContentSize());
                break;
            case NO_MORE_DATA:
                mHintView.setText("没有更多数据了");
                setHeight(getContentSize());
                break;
            default:
                mHintView.setText("");
                setHeight(0);
                break;
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    /**
     * 提示文字一行的高度，单位像素
     */
    @Override
    public int getContentSize() {
        // 50 dp in pixels; at density 2 this is 100.
        return (int) (50 * getResources().getDisplayMetrics().density);
    }

    /**
     * scaleOfLayout 为拉动距离与内容高度之比，超过 1 即可松开刷新
     */
    @Override
    public void onPull(float scaleOfLayout) {
        // Height grows with the pull but stops at 1.5 times the content height. With 100 px of
        // content, scale 0.5 gives 50 px and the pull text; scale 2 gives 150 px and the release
        // text.
        setHeight((int) (getContentSize() * Math.min(scaleOfLayout, 1.5f)));
        setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Until the view has a parent there are no layout params, so height changes are skipped.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
