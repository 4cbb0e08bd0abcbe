/*
 * Turns a list of class titles into rows, each showing its title over a background picked from a
 * repeating cycle of four. The list reference passed in is held, and getCount reads its size on
 * each call. getView fills a recycled or new row every time it is called.
 */
package brasarex.earlyeducationapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasarex.earlyeducationapp.Object.ClassTitle;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.BaseViewHolder;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter{
    private Context context;
    private  ArrayList<ClassTitle> classObjects;
    public ClassAdapter(Context context, ArrayList<ClassTitle> classObjects) {
        this.context = context;
        this.classObjects = classObjects;
    }
    @Override
    public int getCount() {
        return classObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is offered. A reused row keeps its old
        // background until the branches below overwrite it, and they do so for every position
        // because pos is always 0 to 3.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_class_title, null);
        }
        TextView class_title_text = BaseViewHolder.getViewHolder(convertView, R.id.class_title_text);
        RelativeLayout class_relative = BaseViewHolder.getViewHolder(convertView, R.id.class_relative);
        ClassTitle classInfor = classObjects.get(position);
        class_title_text.setText(classInfor.getClass_title());
        // Position modulo 4 picks the drawable. For example, position 6 gives 2 and so
        // class_titile_3, while positions 0, 4 and 8 all get class_titile_1.
        int pos = position % 4;
        if(pos == 0){
            class_relative.setBackgroundResource(R.drawable.class_titile_1);
        }else if(pos == 1){
            class_relative.setBackgroundResource(R.drawable.class_titile_2);
        }else if(pos == 2){
            class_relative.setBackgroundResource(R.drawable.class_titile_3);
        }else if(pos == 3){
            class_relative.setBackgroundResource(R.drawable.class_titile_4);
        }
        return convertView;
    }
}
