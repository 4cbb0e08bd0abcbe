/*
 * Shows a paged list of teachers fetched from a web API, with pull down to reload and pull up to
 * load more. onCreate looks up the header, injects views and inflates a fixed header view.
 * initialize then wraps the list in the pull-to-refresh widget and routes both pull directions to
 * refreshData. refreshData shares page, teacherObjects and teacherAdapter across calls: it moves
 * the page counter and posts a request for ten items. On success it replaces or extends the list
 * and decides whether more pages exist; on failure it steps a load-more page back.
 */
package brasarex.earlyeducationapp.Activity.TeacherRelated;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.Adapter.TeacherAdapter;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.Object.TeacherObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;
import brasarex.earlyeducationapp.until.MyPullToRefreshUtils;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.util.List;

public class TeacherTeam extends Activity implements View.OnClickListener {
    private ImageButton header_button_back;
    private TextView header_title_text;
    @ViewInject(R.id.teacherList)
    private ListView teacherList;
    List<TeacherObj> teacherObjects;
    private String[] spotList = {"12年从教经验", "北京师范大学教育学院学士学位证",
            "幼儿园教师资格证书", "国际奥尔夫音乐教师资格证书"};
    private Context context = this;
    private View headerView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page number last requested. It starts at 0, so the first refresh sets it to 1.
     */
    private int page;
    /**
     * Built with the same list object as teacherObjects, so addAll on that list followed by
     * notifyDataSetChanged shows the appended rows.
     */
    private TeacherAdapter teacherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_teacher_team);
        // findView must run before clickView, because clickView sets a listener on the back button
        // that findView looks up.
        findView();
        clickView();
        // Injection fills teacherList from the annotation. initialize then replaces it with the
        // inner ListView of the pull-to-refresh widget, and that inner view receives the header
        // and the adapter.
        ViewUtils.inject(this);
        // Inflated before initialize, because initialize adds it to the list as a header.
        headerView = View.inflate(this, R.layout.teacher_info_header, null);
        initialize();
    }

    private void initialize() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.teacherList);
        MyPullToRefreshUtils.initPullToRefresh(pullToRefreshListView);
        teacherList = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.doPullRefreshing(true, 0);
        // 设置拉动监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                refreshData(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多；还没有列表时加载第一页
                refreshData(teacherObjects != null);
            }
        });
        // The false flag makes the header row not selectable. Because the header comes before
        // every adapter row, positions reported by the ListView are one higher than adapter
        // positions.
        teacherList.addHeaderView(headerView, null, false);
    }

    private void findView() {
        header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        header_title_text = (TextView) super.findViewById(R.id.header_title);
        header_title_text.setText(R.string.teacher_team);

    }

    private void clickView() {
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * isAdd true moves to the next page and false resets to page 1; a failed load-more moves back.
     * A pull-up before any list has loaded asks for page 1 as a refresh.
     */
    private void refreshData(final boolean isAdd) {
        if (isAdd) {
            page++;
        } else {
            page = 1;
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Page size of ten. The success handler compares the returned count with this same number
        // to decide whether more pages exist.
        requestParams.addQueryStringParameter("limit", "10");
        requestParams.addQueryStringParameter("page", page + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://school.example/index.php?m=api&c=common&a=getTeaherList", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // Both completion calls run because the same callback serves pull-down and pull-up
                // requests.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                Gson gson = new Gson();
                Type type = new TypeToken<PublicObj<TeacherObj>>() {
                }.getType();
                PublicObj<TeacherObj> teach = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                // A body that does not parse is routed through onFailure, so a load-more page is
                // stepped back and the failure toast is shown.
                if (teach == null) {
                    onFailure(null, objectResponseInfo.result);
                    return;
                }
                if (teach.getCode() != null && teach.getCode().equals("1")) {
                    if (teach.getList() != null) {
                        if (!isAdd) {
                            teacherObjects = teach.getList();
                        } else {
                            teacherObjects.addAll(teach.getList());
                        }
                        // For example, a page of exactly 10 items leaves load-more on, while a
                        // page of 7 turns it off. A null list also turns it off.
                        if (teach.getList().size() >= 10) {
                            pullToRefreshListView.setHasMoreData(true);
                        } else {
                            pullToRefreshListView.setHasMoreData(false);
                        }
                    } else {
                        pullToRefreshListView.setHasMoreData(false);
                    }
                } else {
                    // Any code other than "1", including a null code, only shows the no-data
                    // toast. The list and the has-more state are left as they were.
                    Toast.makeText(TeacherTeam.this,"暂无数据",Toast.LENGTH_SHORT).show();
                }
                // A refresh that brings a list builds a new adapter and sets it, which returns the
                // list to the top. Otherwise the existing adapter, if any, is notified.
                if (!isAdd && teach.getList() != null) {
                    teacherObjects = teach.getList();
                    teacherAdapter = new TeacherAdapter(context, teacherObjects);
                    teacherList.setAdapter(teacherAdapter);
                } else if (teacherAdapter != null) {
                    teacherAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                // Only load-more advanced the page, so only load-more steps it back. A refresh
                // keeps page at 1.
                if (isAdd) {
                    page--;
                }
                Toast.makeText(TeacherTeam.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
