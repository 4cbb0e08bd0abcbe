/*
 * Builds the rows of parent comments about one teacher. Each row shows the parent's name or an
 * anonymous label, the course, a teacher name shared by all rows, a round avatar and up to three
 * dated comment entries. Avatars come from LoadUserAvatar, which can return a bitmap directly or
 * report it later through a callback. The image view's tag ties each callback to the row that
 * asked for it, because rows are recycled. The number of detail entries decides which of the two
 * extra comment blocks are visible.
 */
package brasarex.earlyeducationapp.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasarex.earlyeducationapp.Object.TheacherCommentDetail;
import brasarex.earlyeducationapp.Object.TheacherCommentList;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.BaseViewHolder;
import brasarex.earlyeducationapp.until.LoadUserAvatar;
import brasarex.earlyeducationapp.until.PictureUtil;
import brasarex.earlyeducationapp.until.TimeUtils;
import brasarex.earlyeducationapp.until.Toolutils;

import java.util.List;

public class ParentCommitAdapter extends BaseAdapter {
    private Context context;
    private List<TheacherCommentList> commitsObjects;
    /**
     * One loader per adapter, built with the picture path from Toolutils and used by every row.
     */
    private LoadUserAvatar avatar;
    /**
     * Given once at construction and shown unchanged in every row.
     */
    private String teacherName;
    private TimeUtils timeUtils = new TimeUtils();

    public ParentCommitAdapter(Context context, List<TheacherCommentList> commitsObjects, String teacherName) {
        this.context = context;
        avatar = new LoadUserAvatar(context, Toolutils.PICTURE_PATH);
        this.commitsObjects = commitsObjects;
        this.teacherName = teacherName;
    }

    @Override
    public int getCount() {
        return commitsObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return commitsObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_parent_commit, null);
        }
        ImageView parents_image = BaseViewHolder.getViewHolder(convertView, R.id.parents_image);
        TextView parent_name = BaseViewHolder.getViewHolder(convertView, R.id.parent_name);
        TextView teacher_name = BaseViewHolder.getViewHolder(convertView, R.id.teacher_name);
        TextView course_name = BaseViewHolder.getViewHolder(convertView, R.id.course_name);
        TextView comment_text = BaseViewHolder.getViewHolder(convertView, R.id.comment_text);
        TextView comment_text_date = BaseViewHolder.getViewHolder(convertView, R.id.comment_text_date);

        TextView comment_text2 = BaseViewHolder.getViewHolder(convertView, R.id.comment_text2);
        TextView comment_text2_date = BaseViewHolder.getViewHolder(convertView, R.id.comment_text2_date);

        TextView comment_text3 = BaseViewHolder.getViewHolder(convertView, R.id.comment_text3);
        TextView comment_text3_date = BaseViewHolder.getViewHolder(convertView, R.id.comment_text3_date);

        RelativeLayout commitRela_addtion = BaseViewHolder.getViewHolder(convertView, R.id.commitRela_addtion);
        RelativeLayout commitRela_addtion2 = BaseViewHolder.getViewHolder(convertView, R.id.commitRela_addtion2);


        TheacherCommentList theacherCommentList = commitsObjects.get(position);

        String parentName = theacherCommentList.getUsername();
        // Only an empty string counts as anonymous. A null username is passed to setText
        // unchanged.
        if ("".equals(parentName)) {
            parent_name.setText("匿名");
        } else {
            parent_name.setText(parentName);
        }
        course_name.setText(theacherCommentList.getCourse());
        teacher_name.setText(teacherName);
        final String avatar_path;
        // Without a photo path the image and the tag are cleared, so the default avatar behind
        // shows and a late download for the row's previous parent is dropped.
        if (theacherCommentList.getUser_photo() != null && !theacherCommentList.getUser_photo().equals("")) {
            avatar_path = theacherCommentList.getUser_photo();
            // The tag is set before loading, so the callback can check whether this view still
            // stands for the same path.
            parents_image.setTag(avatar_path);
            Bitmap bitmap = avatar.loadImage(parents_image, avatar_path, new LoadUserAvatar.ImageDownloadedCallBack() {
                @Override
                public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                    // The comparison is by reference, so it matches only the exact String set as
                    // the tag above. Once the row is rebound to another parent or cleared, a late
                    // bitmap for the old path is ignored.
                    if (imageView.getTag() == avatar_path) {
                        imageView.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
                    }
                }
            });
            // A non-null return is shown at once, rounded the same way as in the callback.
            if (bitmap != null) {
                parents_image.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
            }
        } else {
            parents_image.setTag(null);
            parents_image.setImageDrawable(null);
        }

       List<TheacherCommentDetail> theacherCommentDetails =  theacherCommentList.getDetail();

        // With one entry both extra blocks are hidden. The GONE calls are needed because a
        // recycled row may have had them made visible by an earlier binding.
        if(theacherCommentDetails.size() == 1){
            commitRela_addtion.setVisibility(View.GONE);
            commitRela_addtion2.setVisibility(View.GONE);
            comment_text.setText(theacherCommentDetails.get(0).getContent());
            comment_text_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(0).getCreat_at() )+ "------");
        }else if(theacherCommentDetails.size() == 2){
            commitRela_addtion.setVisibility(View.VISIBLE);
            commitRela_addtion2.setVisibility(View.GONE);

            comment_text.setText(theacherCommentDetails.get(0).getContent());
            comment_text_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(0).getCreat_at()) + "------");

            comment_text2.setText(theacherCommentDetails.get(1).getContent());
            comment_text2_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(1).getCreat_at()) + "------");
        }else{
            // With three or more entries both blocks are shown and filled from the first three
            // entries, so any later entries are not displayed. Each date is framed by six dashes
            // on both sides.
            commitRela_addtion.setVisibility(View.VISIBLE);
            commitRela_addtion2.setVisibility(View.VISIBLE);

            comment_text.setText(theacherCommentDetails.get(0).getContent());
            comment_text_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(0).getCreat_at()) + "------");

            comment_text2.setText(theacherCommentDetails.get(1).getContent());
            comment_text2_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(1).getCreat_at()) + "------");

            comment_text3.setText(theacherCommentDetails.get(2).getContent());
            comment_text3_date.setText("------" + timeUtils.getDateToString3(theacherCommentDetails.get(2).getCreat_at()) + "------");


        }

        return convertView;
    }
}
