/*
 * Builds the popup's content in code: a vertical column of three buttons, full width and as tall
 * as the buttons need.
 */
package brasarex.earlyeducationapp.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出的分享菜单，每一项都交给传入的监听器处理
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        for (String item : new String[]{"微信好友", "微信朋友圈", "取消"}) {
            Button button = new Button(context);
            button.setText(item);
            // All three buttons share one listener, which must tell them apart by the View it
            // receives. Cancel does not close the popup on its own.
            button.setOnClickListener(itemsOnClick);
            menu.addView(button);
        }
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
