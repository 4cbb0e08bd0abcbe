/*
 * Builds a dialog anchored at the bottom of the screen, entirely in code. Its vertical layout
 * holds a hidden title as the first child and a cancel row as the last, with option rows inserted
 * between them. builder must be called before any other method, because it creates the layout,
 * title and dialog those methods use. An option row passes a position number to its listener and
 * then closes the dialog; cancel only closes it.
 */
package brasarex.earlyeducationapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部弹出的选项菜单：标题、若干选项和"取消"
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView txt_title;

    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates new views and a new dialog on each call, so calling it again drops any items already
     * added.
     */
    public ActionSheetDialog builder() {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The title row stays in the layout even while GONE, so it is always child 0 and counts
        // toward item positions.
        txt_title = item("", Color.GRAY);
        txt_title.setVisibility(View.GONE);
        layout.addView(txt_title);
        TextView txt_cancel = item("取消", Color.BLACK);
        layout.addView(txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width at the bottom of the screen, with the height following the rows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView item(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        return view;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Inserts the row just above cancel. With only the title and cancel present the child
        // count is 2, so the first item gets which 1, the next gets 2, and so on in the order
        // added.
        final int which = layout.getChildCount() - 1;
        TextView view = item(strItem, Color.parseColor(color.getName()));
        layout.addView(view, which);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
