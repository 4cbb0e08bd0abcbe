/*
 * Keeps a SparseArray from id to child view in each row view's tag, so a recycled row runs
 * findViewById once per id.
 */
package brasarex.earlyeducationapp.until;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder：子控件查找一次后缓存在行视图的 tag 中
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewHolder(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing child is stored as null, so that id is searched again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
