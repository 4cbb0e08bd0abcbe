/*
 * Shows the fixed list of ten age-staged course labels in a ListView and opens EarlyClassDetail
 * for the tapped row. onCreate injects the list view. initialize then builds one ClassTitle per
 * label, binds them through ClassAdapter and wires row taps, and clickView lets the header back
 * button close the screen.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.Adapter.ClassAdapter;
import brasarex.earlyeducationapp.Object.ClassTitle;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.Toolutils;

import java.util.ArrayList;

public class EarlyClass extends Activity {
    private Context context;

    private TextView header_title_text;
    private ImageButton header_button_back;

    private ClassTitle classtitile;

    @ViewInject(R.id.class_title)
    private ListView classList;
    private ClassAdapter classAdapter;

    private String[] classlist = {"好奇宝宝 0～2个月", "翻身宝宝 3～6个月","爬行宝宝 7～9个月","站立宝宝 10～12个月","行走宝宝 13～15个月","行动宝宝 16～18个月","跑步宝宝 19～21个月","模仿宝宝 22～24个月","蹦蹦宝宝 25～30个月","跳跳宝宝 31～36个月"};
    private ArrayList<ClassTitle> classObjects = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_early_class);
        // Fills the @ViewInject field classList; it must run before initialize, which calls
        // setAdapter on it.
        ViewUtils.inject(this);
        context = this;
        initialize();
        clickView();
    }

    private void initialize() {
        header_title_text = (TextView)super.findViewById(R.id.header_title);
        header_button_back = (ImageButton)super.findViewById(R.id.header_back);
        header_title_text.setText(R.string.early_class);

        // Clearing first keeps the list at exactly the ten labels if initialize runs again.
        classObjects.clear();
        // The bound of 10 matches the length of classlist: a longer array would have its extra
        // labels ignored, and a shorter one would throw.
        for(int i=0;i<10;i++){
            classtitile = new ClassTitle();
            classtitile.setClass_title(classlist[i].toString());
            classObjects.add(classtitile);
        }

        classAdapter = new ClassAdapter(context,classObjects);

        classList.setAdapter(classAdapter);

        Toolutils.setListViewHeightBasedOnChildren(classList);

        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Row positions start at 0 but course ids start at 1, so tapping the first row
                // (position 0) sends course_id 1, which EarlyClassDetail also uses to pick image
                // index 0.
                intent.putExtra("course_id", position+1);
                intent.setClass(EarlyClass.this, EarlyClassDetail.class);
                EarlyClass.this.startActivity(intent);
            }
        });
    }

    private void clickView(){
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EarlyClass.this.finish();
            }
        });
    }
}
