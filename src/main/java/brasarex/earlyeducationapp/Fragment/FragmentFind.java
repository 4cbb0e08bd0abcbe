/*
 * Builds a second menu screen on the same layout and adapter as the class menu, with the title
 * R.string.find and four entries. Rows 0 and 2 open InfoActivity with which_item "find" and a
 * sub-item key. Row 1 opens NewsCenter, and row 3 asks in a dialog before placing a phone call.
 * onCreateView runs findView before initialize, so the ListView exists when the adapter is
 * attached.
 */
package brasarex.earlyeducationapp.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

import brasarex.earlyeducationapp.Activity.Common.NewsCenter;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;
import brasarex.earlyeducationapp.Adapter.EarlyClassAdapter;
import brasarex.earlyeducationapp.R;

public class FragmentFind extends Fragment {
    private ImageButton header_button_back;
    private TextView header_title_text;
    private EarlyClassAdapter earlyClassAdapter;
    private View view;
    private ListView class_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses fragment_class, so the ids header_title, header_back and class_list must stay
        // present in that layout for both fragments.
        view = inflater.inflate(R.layout.fragment_class, container, false);
        ViewUtils.inject(getActivity(), view);
        findView();
        initialize();
        return view;
    }
    private void findView(){
        header_title_text = (TextView) view.findViewById(R.id.header_title);
        header_button_back = (ImageButton) view.findViewById(R.id.header_back);
        header_button_back.setVisibility(View.GONE);
        header_title_text.setText(R.string.find);
        class_list = (ListView)view.findViewById(R.id.class_list);
    }
    private void initialize(){
        // Array order sets the positions tested below: buy progress is 0, message 1, question 2
        // and service 3.
        earlyClassAdapter = new EarlyClassAdapter(getActivity(),new int[]{R.string.find_buy_progress,R.string.find_message,R.string.find_question,R.string.find_service});
        class_list.setAdapter(earlyClassAdapter);
        class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),InfoActivity.class);
                intent.putExtra("which_item","find");
                if(position == 0){
                    intent.putExtra("which_sub_item","buy_class_flow");
                    startActivity(intent);
                }else if(position == 1){
                    intent.putExtra("which_sub_item","news");
                    // Retargeted to NewsCenter after the extras are added, so that screen still
                    // receives both which_item and which_sub_item.
                    intent.setClass(getActivity(),NewsCenter.class);
                    startActivity(intent);
                }else if(position == 2){
                    intent.putExtra("which_sub_item","qa");
                    startActivity(intent);
                }else if(position==3){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.find_telephone_display);
                    // Lets the back key close the dialog without placing a call.
                    builder.setCancelable(true);
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The CALL action dials at once instead of opening the dialer, and the
                            // system allows it only when the app holds the CALL_PHONE permission.
                            // This intent shadows the outer one, which is not used on this path.
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:2131361884"));
                            startActivity(intent);
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
