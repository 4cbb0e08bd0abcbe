/*
 * Binds a list of TeacherObj records to the rows of a list view, one row per record. The
 * constructor sets up the ImageLoader held in Toolutils, which getView then uses to load each
 * teacher's thumbnail into its row. getView reuses a recycled row when it gets one and fills in
 * the name, title and description text. It shows up to eight feature labels and wires the row's
 * icon to open CommitForTeacher for that teacher.
 */
package brasarex.earlyeducationapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brasarex.earlyeducationapp.Activity.TeacherRelated.CommitForTeacher;
import brasarex.earlyeducationapp.Object.TeacherObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.BaseViewHolder;
import brasarex.earlyeducationapp.until.Toolutils;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {
    private static ImageLoader imageLoader;
    private List<TeacherObj> teacherObjects;
    private Context context;

    /**
     * Stores the list reference as given, not a copy, so getCount and getView see any later
     * changes the caller makes to that list.
     */
    public TeacherAdapter(Context context,List<TeacherObj> teacherObjects) {
        this.context = context;
        this.teacherObjects = teacherObjects;
        // Gets the shared ImageLoader singleton and initializes it with a default configuration.
        // getView draws through Toolutils.imageLoader, so this has to run before the list is
        // displayed.
        Toolutils.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        Toolutils.imageLoader.init(configuration);
    }

    @Override
    public int getCount() {
        return teacherObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields null for every position, so code that needs a record reads teacherObjects by
        // position, as getView does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as row ids; records get no separate id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the text, features and click listener of whichever teacher it
        // showed before, which is why every field below is overwritten on each call.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_teacher_list,null);
        }
        // Final because the click listener below captures it and reads the id only when the icon
        // is tapped.
        final TeacherObj teacherInfor = teacherObjects.get(position);

        // Head
        TextView teacher_EnglishName = BaseViewHolder.getViewHolder(convertView,R.id.teacher_EnglishName);
        teacher_EnglishName.setText(teacherInfor.getName_en());
        TextView teacher_ChiName = BaseViewHolder.getViewHolder(convertView,R.id.teacher_ChiName);
        teacher_ChiName.setText(teacherInfor.getTitle());

        // Below
        ImageView teacher_image = BaseViewHolder.getViewHolder(convertView,R.id.teacher_image);
        Toolutils.imageLoader.displayImage(teacherInfor.getThumb(),teacher_image);
        // The body repeats the head's pair: the English name, then the title, which goes into the
        // view named for the Chinese name.
        TextView english_name = BaseViewHolder.getViewHolder(convertView,R.id.english_name);
        english_name.setText(teacherInfor.getName_en());
        TextView chinese_name = BaseViewHolder.getViewHolder(convertView,R.id.chinese_name);
        chinese_name.setText(teacherInfor.getTitle());
        TextView teacher_experience = BaseViewHolder.getViewHolder(convertView,R.id.teacher_experience);
        teacher_experience.setText(teacherInfor.getDescription());
        ImageView addressInforIcon = BaseViewHolder.getViewHolder(convertView,R.id.addressInforIcon);

        // The Light spot of Teacher
        LinearLayout key_words2_ll1 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll1);
        TextView key_words2_tv1 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv1);
        LinearLayout key_words2_ll2 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll2);
        TextView key_words2_tv2 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv2);
        LinearLayout key_words2_ll3 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll3);
        TextView key_words2_tv3 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv3);
        LinearLayout key_words2_ll4 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll4);
        TextView key_words2_tv4 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv4);
        LinearLayout key_words2_ll5 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll5);
        TextView key_words2_tv5 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv5);
        LinearLayout key_words2_ll6 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll6);
        TextView key_words2_tv6 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv6);
        LinearLayout key_words2_ll7 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll7);
        TextView key_words2_tv7 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv7);
        LinearLayout key_words2_ll8 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_ll8);
        TextView key_words2_tv8 = BaseViewHolder.getViewHolder(convertView,R.id.key_words2_tv8);
        // Features map onto eight fixed slots by index: feature i goes to slot i+1, which is made
        // visible. Anything past the eighth is ignored, so ten features fill slots 1 to 8 and drop
        // two. All eight are hidden first, so a reused row shows only this teacher's features.
        String[] lightSpot = teacherInfor.getFeatures();
        for (View slot : new View[]{key_words2_ll1, key_words2_ll2, key_words2_ll3, key_words2_ll4, key_words2_ll5, key_words2_ll6, key_words2_ll7, key_words2_ll8}) {
            slot.setVisibility(View.GONE);
        }
        // getFeatures must return a non-null array with non-null entries, since length and
        // toString are called on them; an empty array leaves all eight slots hidden.
        for(int i=0;i<lightSpot.length;i++){
            if(i==0){
                key_words2_ll1.setVisibility(View.VISIBLE);
                // Example: features {"A","B","C"} make slots 1 to 3 visible with those texts,
                // while slots 4 to 8 stay hidden from the reset above.
                key_words2_tv1.setText(lightSpot[i].toString());
            }else if(i==1){
                key_words2_ll2.setVisibility(View.VISIBLE);
                key_words2_tv2.setText(lightSpot[i].toString());
            }else if(i==2){
                key_words2_ll3.setVisibility(View.VISIBLE);
                key_words2_tv3.setText(lightSpot[i].toString());
            }else if(i==3){
                key_words2_ll4.setVisibility(View.VISIBLE);
                key_words2_tv4.setText(lightSpot[i].toString());
            }else if(i==4) {
                key_words2_ll5.setVisibility(View.VISIBLE);
                key_words2_tv5.setText(lightSpot[i].toString());
            }else if(i==5){
                key_words2_ll6.setVisibility(View.VISIBLE);
                key_words2_tv6.setText(lightSpot[i].toString());
            }else if(i==6){
                key_words2_ll7.setVisibility(View.VISIBLE);
                key_words2_tv7.setText(lightSpot[i].toString());
            }else if(i==7){
                key_words2_ll8.setVisibility(View.VISIBLE);
                key_words2_tv8.setText(lightSpot[i].toString());
            }
        }

        // The 评论 to Teacher
        addressInforIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the old one on each bind, so tapping a reused row opens
                // CommitForTeacher for the teacher it shows now, not the one it showed before. The
                // id travels in the "teach_id" extra.
                Intent intent = new Intent(context, CommitForTeacher.class);
                intent.putExtra("teach_id",teacherInfor.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
