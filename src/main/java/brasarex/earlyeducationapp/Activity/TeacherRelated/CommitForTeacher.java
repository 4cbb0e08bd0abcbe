/*
 * Shows parent comments about a teacher five at a time, with a horizontal pager for choosing the
 * page. refreshData posts the teacher id, the page number and the limit, then parses the reply
 * into theacherComment. The first successful reply calls initialize, which builds the teacher
 * header, the star rating, the pager and the arrow buttons; later replies call initializeAdd,
 * which only rebinds the list to the new page. The pager click and both arrow buttons update pos
 * and page before calling refreshData again, and every such update sets page to pos + 1.
 */
package brasarex.earlyeducationapp.Activity.TeacherRelated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.Adapter.ParentCommitAdapter;
import brasarex.earlyeducationapp.Object.PublicObj2;
import brasarex.earlyeducationapp.Object.TheacherComment;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.View.MyHorizontalScrollView;
import brasarex.earlyeducationapp.until.HorizontalScrollViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommitForTeacher extends Activity implements View.OnClickListener {
    private Context context = this;
    /**
     * Loads the teacher photo into the header in initialize.
     */
    private BitmapUtils utils = new BitmapUtils(this);
    // 横向滚动的分页条
    @ViewInject(R.id.id_gallery)
    private LinearLayout id_gallery;
    @ViewInject(R.id.horizontalScrollView)
    private MyHorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.leftButton)
    private ImageView leftButton;
    @ViewInject(R.id.rightButton)
    private ImageView rightButton;
    // teacherComment
    private TheacherComment theacherComment;
    @ViewInject(R.id.comment_list)
    private ListView comment_list;
    // 评论的adapter
    private ParentCommitAdapter commitAdapter;
    //  滚动分页的adapter
    private HorizontalScrollViewAdapter mAdapter;
    int pos = 0; // 标识滚动分页中当前选中的item位置
    int page = 1; // 标识请求的页码
    /**
     * Only the values 1 and 2 are used. It flips to 2 on the first successful parse, so the pager
     * and buttons are built once and never duplicated.
     */
    int firsttime = 1; // 标识是否第一次加载
    /**
     * Holds one entry per page, all the same drawable. Its size sets the pager's item count, which
     * is also the upper bound the right button checks.
     */
    private ArrayList<Integer> mDatas
            = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitforteacher);
        ViewUtils.inject(this);
        //  回退按钮事件
        ImageButton close_button = (ImageButton) findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the close button is wired before data arrives; the rest of the screen is set up
        // from the first successful reply.
        refreshData();
    }
    // 异步刷新用户评价数据
    private void refreshData(){
        Intent intent = getIntent();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // The extra is read under the key teach_id even though the server parameter is teacher_id,
        // so callers must use that key.
        requestParams.addQueryStringParameter("teacher_id",intent.getStringExtra("teach_id"));
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        // The page size of 5 must match the divisor in initialize's page count, or the pager and
        // the server pages will disagree.
        requestParams.addQueryStringParameter("limit", "5");
        httpUtils.send(
                HttpRequest.HttpMethod.POST
                , "http://site.example/index.php?m=api&c=common&a=getParentComment"
                , requestParams
                , new RequestCallBack<String>() {
                    @Override//请求成功
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try{
                            Gson gson = new Gson();
                            Type type = new TypeToken<PublicObj2<TheacherComment>>() {
                            }.getType();// 获得返回类型
                            PublicObj2<TheacherComment> publicMapObj =
                                    gson.fromJson(responseInfo.result, type);// 获得返回对象
                            // Replaced on each reply, so it holds whichever page arrived last.
                            theacherComment = publicMapObj.getList();
                            if (firsttime == 1) {
                                firsttime = 2;
                                initialize();
                            } else {
                                initializeAdd();
                                // initializeAdd has already set a fresh adapter, so this notify
                                // acts on that new adapter.
                                commitAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            // Parse errors land here. An empty reply makes Gson return null, and
                            // the NullPointerException from getList lands here as well; both show
                            // the same toast as a network failure.
                            e.printStackTrace();
                            Toast.makeText(CommitForTeacher.this, "请求网络失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(CommitForTeacher.this, "请求网络失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
        );
    }
    // 初始化页面
    private void initialize(){
        commitAdapter = new ParentCommitAdapter(context
                , theacherComment.getComment_list()
                , theacherComment.getTeacher_name());
        comment_list.setAdapter(commitAdapter);
        // 初始化教师信息
        ImageView teacher_image = (ImageView) findViewById(R.id.comment_teacher_image);
        TextView teacher_name = (TextView) findViewById(R.id.comment_teacher_name);
        TextView comment_num = (TextView) findViewById(R.id.parent_comment_num);
        utils.display(teacher_image,theacherComment.getTeacher_photo());
        String teacherName = theacherComment.getTeacher_name();
        teacher_name.setText(teacherName);
        comment_num.setText(theacherComment.getComment_count() + "条");
        // Stars fill cumulatively. A score of 3 passes the first three checks and lights re_star1
        // to re_star3; a score below 1 leaves all five unchanged; anything of 5 or more lights all
        // five.
        if (theacherComment.getTeacher_score() >= 1) {
            ImageView re_star = (ImageView) findViewById(R.id.re_star1);
            re_star.setBackgroundResource(R.drawable.star);
        }
        if (theacherComment.getTeacher_score() >= 2) {
            ImageView re_star = (ImageView) findViewById(R.id.re_star2);
            re_star.setBackgroundResource(R.drawable.star);
        }
        if (theacherComment.getTeacher_score() >= 3) {
            ImageView re_star = (ImageView) findViewById(R.id.re_star3);
            re_star.setBackgroundResource(R.drawable.star);
        }
        if (theacherComment.getTeacher_score() >= 4) {
            ImageView re_star = (ImageView) findViewById(R.id.re_star4);
            re_star.setBackgroundResource(R.drawable.star);
        }
        if (theacherComment.getTeacher_score() >= 5) {
            ImageView re_star = (ImageView) findViewById(R.id.re_star5);
            re_star.setBackgroundResource(R.drawable.star);
        }
        // 初始化滚动分页
        for (int i = 0;i < (Integer.valueOf(theacherComment.getComment_count()) + 4)/5;i++){ // 每页5条，不足一页也算一页
            mDatas.add(R.drawable.left);
        }
        mAdapter = new HorizontalScrollViewAdapter(CommitForTeacher.this, mDatas);
        // 添加滚动回调
        horizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
        {
            @Override
            public void onCurrentImgChanged(int position, View viewIndicator)
            {
                // Colours the indicator of the item the pager reports as current.
                viewIndicator.setBackgroundColor(Color.parseColor("#F97319"));
            }
        });
        // 添加点击回调
        horizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
        {
            @Override
            public void onClick(View view, int position)
            {
                // Marks the tapped item, stores its zero-based index and requests index + 1. For
                // example, tapping the third item sets pos to 2 and page to 3.
                view.setBackgroundResource(R.drawable.choose_page);
                pos = position;
                page = position + 1;
                refreshData();
            }
        });
        // 设置适配器
        horizontalScrollView.initDatas(mAdapter);
        //  按钮的事件
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page: with 3 pages, pos can rise to 2 but no further.
                if (pos < mAdapter.getCount() - 1) {
                    pos = pos+1;
                    page  = pos + 1;
                    // Moves the pager's highlight first; the list only changes once the new reply
                    // arrives.
                    horizontalScrollView.notifyNextCurrentImgChanged(pos);
                    refreshData();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, only the highlight is refreshed and no request is sent.
                if (pos!=0){
                    pos = pos-1;
                    page = pos+1;
                    horizontalScrollView.notifyNextCurrentImgChanged(pos);
                    refreshData();
                } else {
                    horizontalScrollView.notifyNextCurrentImgChanged(pos);
                }
            }
        });
    }
    // 第二次刷新页面
    private void initializeAdd(){
        // Builds a new adapter from the freshly fetched list instead of changing the old one, so
        // the list shows only the page just received.
        commitAdapter = new ParentCommitAdapter(context
                , theacherComment.getComment_list()
                , theacherComment.getTeacher_name());
        comment_list.setAdapter(commitAdapter);
    }
    @Override
    public void onClick(View v) {
    }
}
