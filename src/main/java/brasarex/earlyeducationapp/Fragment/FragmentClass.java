/*
 * Builds the class-section menu: five string resource ids are passed to EarlyClassAdapter, under a
 * header whose back button is hidden. onCreateView inflates the layout, then calls findView before
 * initialize, because initialize attaches the adapter to the ListView that findView looks up. A
 * tap on a row starts a screen chosen by the row's position.
 */
package brasarex.earlyeducationapp.Fragment;

import android.content.Intent;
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

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClass;
import brasarex.earlyeducationapp.Activity.TeacherRelated.TeacherTeam;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;
import brasarex.earlyeducationapp.Adapter.EarlyClassAdapter;
import brasarex.earlyeducationapp.R;

public class FragmentClass extends Fragment {
    private ImageButton header_button_back;
    private TextView header_title_text;
    private EarlyClassAdapter earlyClassAdapter;
    private View view;
    private ListView class_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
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
        header_title_text.setText(R.string.early_class);
        class_list = (ListView)view.findViewById(R.id.class_list);
    }
    private void initialize(){
        // Row order here is the position order the click handler tests: the class, teacher,
        // feature, security and achievement entries are positions 0 to 4, so reordering one means
        // reordering the other.
        earlyClassAdapter = new EarlyClassAdapter(getActivity(),new int[]{R.string.class_instruction,R.string.teacher_instruction, R.string.class_feature,R.string.class_security,R.string.class_achievement});
        class_list.setAdapter(earlyClassAdapter);
        class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent starts out aimed at InfoActivity with which_item set to "class";
                // positions 0 and 1 retarget it to EarlyClass or TeacherTeam, which still receive
                // that extra. For position 3, InfoActivity opens with which_sub_item "security".
                // Any other position starts nothing.
                Intent intent = new Intent();
                intent.setClass(getActivity(), InfoActivity.class);
                intent.putExtra("which_item","class");
                if(position == 0){
                    intent.setClass(getActivity(), EarlyClass.class);
                    startActivity(intent);
                }
                else if (position == 1){
                    intent.setClass(getActivity(), TeacherTeam.class);
                    startActivity(intent);
                }
                else if(position == 2){
                    intent.putExtra("which_sub_item","special");
                    startActivity(intent);
                }
                else if(position == 3){
                    intent.putExtra("which_sub_item","security");
                    startActivity(intent);
                }
                else if(position == 4){
                    intent.putExtra("which_sub_item","harvest");
                    startActivity(intent);
                }
            }
        });
    }
}
