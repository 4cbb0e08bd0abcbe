/*
 * Builds one numbered page cell for each drawable id in the list: getCount is the page count, and
 * getView makes a fresh centred TextView showing position plus one over that drawable.
 */
package brasarex.earlyeducationapp.until;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 横向分页条的适配器：每一项是一页，显示页码，背景为给定的图片
 */
public class HorizontalScrollViewAdapter {
    private Context mContext;
    private List<Integer> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<Integer> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public View getView(int position, ViewGroup parent) {
        TextView page = new TextView(mContext);
        page.setText(String.valueOf(position + 1));
        page.setGravity(Gravity.CENTER);
        page.setBackgroundResource(mDatas.get(position));
        float density = mContext.getResources().getDisplayMetrics().density;
        // The width is 40 dp converted to pixels, e.g. 80 px at density 2.0; the height fills the
        // parent.
        page.setLayoutParams(new ViewGroup.LayoutParams((int) (40 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }
}
