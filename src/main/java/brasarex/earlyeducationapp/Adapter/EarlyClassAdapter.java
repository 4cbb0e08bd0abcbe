/*
 * Feeds a ListView one text row per entry of the titles array, so the row count and order follow
 * the array exactly.
 */
package brasarex.earlyeducationapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.BaseViewHolder;

/**
 * Rows of fixed titles, one per string resource id, in the order given.
 */
public class EarlyClassAdapter extends BaseAdapter {
    private Context context;
    private int[] titles;

    public EarlyClassAdapter(Context context, int[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed string resource id, not the text.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_class_title, null);
        }
        TextView class_title_text = BaseViewHolder.getViewHolder(convertView, R.id.class_title_text);
        // The int overload of setText treats the value as a string resource id.
        class_title_text.setText(titles[position]);
        return convertView;
    }
}
