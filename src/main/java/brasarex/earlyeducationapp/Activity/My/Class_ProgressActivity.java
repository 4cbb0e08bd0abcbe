/*
 * Shows the user's taught courses as a pull-to-refresh expandable list: each group is a course and
 * its children are the purchase entries returned for it. refreshData posts the stored uid and
 * token with a page number. Its callback either rebuilds or extends three parallel lists (logos,
 * titles, child lists), which the anonymous adapter reads by group position. A group's look comes
 * from a per-group click counter in group_checked, and the last clicked child is held in
 * child_groupId and child_childId. onCreate wires the list and its listeners, then viewDidLoad
 * starts the first pull-down load.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.Adapter.ClassAdapter;
import brasarex.earlyeducationapp.Object.ClassTitle;
import brasarex.earlyeducationapp.Object.KeChengObj;
import brasarex.earlyeducationapp.Object.ShouKeDetailObj;
import brasarex.earlyeducationapp.Object.ShouKelistObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.until.TimeUtils;
import brasarex.earlyeducationapp.until.Toolutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Class_ProgressActivity extends Activity {

    /**
     * Current page number. A pull-down refresh sets it to 1 and a pull-up adds 1, taken back
     * when its request fails.
     */
    private int page;


    //系统相关
    private TextView header_title_text;
    private ImageButton header_button_back;
    /**
     * Formats the purchase time shown in both group and child rows.
     */
    private TimeUtils timeUtils = new TimeUtils();
    @ViewInject(R.id.list)
    private PullToRefreshExpandableListView listexpand;

    @ViewInject(R.id.jindutiao)
    private RelativeLayout jindutiao;

    // 创建ClassAdapter
    private ClassAdapter classadapter;
    /**
     * Groups from the last pull-down page; the parallel lists are rebuilt from it.
     */
    private List<ShouKelistObj> myShouKelistObj;
    /**
     * Groups from the most recent pull-up page, whose entries were appended to the parallel lists.
     */
    private List<ShouKelistObj> myShouKelistObjUP;

    private ClassTitle classtitile;

    /**
     * Parallel lists indexed by group position: the logo, title and child entries of one group
     * share an index, and the size of the title list is the group count. refreshData clears or
     * appends to all three together so the indices stay aligned.
     */
    ArrayList<Integer> group_logo_array = new ArrayList<Integer>();
    ArrayList<String> group_title_array = new ArrayList<String>();

    ArrayList<ArrayList<KeChengObj>> child_text_array = new ArrayList<ArrayList<KeChengObj>>();

    // 附属内部类和详细数据
    private ArrayList<ClassTitle> classObjects = new ArrayList<ClassTitle>();


    private String[] classlist = {"好奇宝宝  0～2个月", "翻身宝宝  3～6个月",
            "爬行宝宝  7～9个月", "站立宝宝  10～12个月", "行走宝宝A  13～15个月",
            "行走宝宝B  16～18个月", "跑步宝宝  19～21个月", "模仿宝宝  22～24个月",
            "蹦蹦宝宝  25～30个月", "跳跳宝宝  31～36个月"};


    /**
     * Counts clicks per group position, and the parity picks the row's look. It starts with 24
     * counters and grows when more groups are loaded.
     */
    private int[] group_checked = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Group and child position of the last clicked child. -1 matches no position, so before any
     * child click every child row is painted white.
     */
    private int child_groupId = -1, child_childId = -1;

    /**
     * Reads the three parallel lists by position and inflates a fresh row on every call.
     * convertView is never reused, so a listener or visibility set on one row never carries over
     * to another.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        //状态的图标
        int[] group_state_array = {R.drawable.down, R.drawable.up};

        public int getGroupCount() {
            return group_title_array.size();
        }

        public Object getGroup(int groupPosition) {
            return group_title_array.get(groupPosition);
        }

        // The id is the position itself, so it follows list order rather than the data behind it.
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // Counts the purchase entries of that group.
        public int getChildrenCount(int groupPosition) {
            return child_text_array.get(groupPosition).size();

        }

        public Object getChild(int groupPosition, int childPosition) {
            return child_text_array.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        // Builds a group row from the group's first child entry, whose reservation state, purchase
        // time and progress stand for the whole group. Every group therefore needs at least one
        // entry, or get(0) throws.
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            RelativeLayout group = (RelativeLayout) RelativeLayout.inflate(
                    getBaseContext(), R.layout.group, null);
            ImageView group_logo = (ImageView) group
                    .findViewById(R.id.group_logo);
            TextView group_title = (TextView) group
                    .findViewById(R.id.group_title);
            TextView buy_time = (TextView) group.findViewById(R.id.buy_time);
            ImageView group_state = (ImageView) group.findViewById(R.id.group_state);
            RelativeLayout jindutiaoGroup = (RelativeLayout) group.findViewById(R.id.jindutiaoGroup);
            final TextView order_now = (TextView) group.findViewById(R.id.order_now);

            //创建一个view 控制group下面的infor标题栏
            RelativeLayout class_infor_RelaGroup = (RelativeLayout) group.findViewById(R.id.class_infor_RelaGroup);

            View id_class_group_line = group.findViewById(R.id.id_class_group_line);
            View id_class_group_line2 = group.findViewById(R.id.id_class_group_line2);

            final KeChengObj keChengObj = child_text_array.get(groupPosition).get(0);


            // Only a reservation state of exactly "0" keeps the booking button active; any other
            // value hides it.
            if (keChengObj.getHas_reserve().equals("0")) {
                // 表示本班级的本课程没有约课，可约课
                order_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the booking calendar with the account id and the course's lesson
                        // count as extras.
                        Intent intent = new Intent();
                        intent.putExtra("account_id", keChengObj.getAccount_id());
                        intent.putExtra("course_num", keChengObj.getCourse_sum());
                        intent.setClass(Class_ProgressActivity.this, CalendarOrderActivity.class);

                        startActivity(intent);
                    }
                });
            } else {
                order_now.setVisibility(View.GONE);
            }

            group_logo.setBackgroundResource(group_logo_array.get(groupPosition));
            group_title.setText(group_title_array.get(groupPosition));

            // Worked case: a group starts at 0, with the down arrow and its detail rows shown. The
            // first click makes it 1, so the arrow turns up and the progress, info bar and divider
            // lines hide while the list expands the group. A second click makes it 2 and restores
            // the detail rows.
            if (group_checked[groupPosition] % 2 == 1) {
                group_state.setBackgroundResource(group_state_array[1]);
                jindutiaoGroup.setVisibility(View.GONE);
                id_class_group_line.setVisibility(View.GONE);
                class_infor_RelaGroup.setVisibility(View.GONE);
                id_class_group_line2.setVisibility(View.GONE);
            } else {
                id_class_group_line.setVisibility(View.VISIBLE);
                // The current group's own counter is even here, so the loop body runs at least
                // once, and an even count always ends with the down arrow and all detail rows
                // visible.
                for (int test : group_checked) {
                    if (test == 0 || test % 2 == 0) {
                        group_state.setBackgroundResource(group_state_array[0]);
                        jindutiaoGroup.setVisibility(View.VISIBLE);
                        class_infor_RelaGroup.setVisibility(View.VISIBLE);
                        id_class_group_line.setVisibility(View.VISIBLE);
                        id_class_group_line2.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The cast comes before the multiplication, so the factor of 1000 is applied in long
            // arithmetic and cannot overflow int.
            buy_time.setText(timeUtils.getDateToString3((long) keChengObj.getBuy_time() * 1000));
            ProgressBar progressBar = (ProgressBar) group.findViewById(R.id.progressBar_group);
            // The bar runs from 0 to the course's lesson count, as the finished/total text does.
            progressBar.setMax(keChengObj.getCourse_sum());
            progressBar.setProgress(keChengObj.getHas_finished());

            TextView progress_text = (TextView) group.findViewById(R.id.progressBar_text_group);
            // Example: 3 of 10 lessons finished shows "3/10", with the bar three tenths full.
            progress_text.setText(keChengObj.getHas_finished() + "/" + keChengObj.getCourse_sum());

            return group;
        }


        // Builds a child row from its own entry, using the same booking-button, purchase-time and
        // progress rules as the group row.
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            RelativeLayout child = (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.child, null);
            RelativeLayout layout = (RelativeLayout) child.findViewById(R.id.child_text);
            ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.progressBar);
            TextView order_now = (TextView) child.findViewById(R.id.order_now);
            final KeChengObj keChengObj = child_text_array.get(groupPosition).get(childPosition);

            // Every row except the last clicked child is painted white; that one keeps the
            // layout's own background, which marks the selection.
            if (child_groupId != groupPosition || child_childId != childPosition) {
                child.setBackgroundColor(Color.WHITE);
            }

            if (keChengObj.getHas_reserve().equals("0")) {
                // 表示本班级的本课程没有约课，可约课
                order_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("account_id", keChengObj.getAccount_id());
                        intent.putExtra("course_num", keChengObj.getCourse_sum());
                        intent.setClass(Class_ProgressActivity.this, CalendarOrderActivity.class);

                        startActivity(intent);
                    }
                });
            } else {
                order_now.setVisibility(View.GONE);
            }

            TextView buy_time = (TextView) child.findViewById(R.id.buy_time);
            buy_time.setText(timeUtils.getDateToString3((long) keChengObj.getBuy_time() * 1000));

            progressBar.setMax(keChengObj.getCourse_sum());
            progressBar.setProgress(keChengObj.getHas_finished());

            TextView progress_text = (TextView) child.findViewById(R.id.progressBar_text);
            progress_text.setText(keChengObj.getHas_finished() + "/" + keChengObj.getCourse_sum());

            return child;
        }


        // Returning true lets child clicks reach the listener that records the selection.
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_progress);

        header_title_text = (TextView) findViewById(R.id.header_title);

        header_title_text.setText("授课详情");

        listexpand = (PullToRefreshExpandableListView) findViewById(R.id.list);
        // The adapter and click listeners go on the inner ExpandableListView, while refresh
        // control stays on the wrapper.
        ExpandableListView listexpand2 = listexpand.getRefreshableView();
        listexpand.setScrollLoadEnabled(true);
        //不显示默认的展开指示图标
        listexpand2.setGroupIndicator(null);
        listexpand2.setAdapter(adapter);

        listexpand2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Bumps this group's counter so that its parity flips the row's look on redraw.
                // The index must be below group_checked's length, which refreshData keeps at least
                // equal to the group count.
                group_checked[groupPosition] = group_checked[groupPosition] + 1;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

                // Returning false lets the default expand or collapse run after the counter
                // changes.
                return false;
            }
        });

        listexpand2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Records the clicked child and redraws, so only its row keeps the non-white
                // background.
                child_groupId = groupPosition;
                child_childId = childPosition;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                return false;
            }
        });

        header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the first load once the adapter and listeners are in place.
        viewDidLoad();

    }

    /**
     * Loads one page of taught courses. isAdd true fetches the next page and appends its groups;
     * false fetches page 1 and replaces all groups.
     */
    private void refreshData(final boolean isAdd) {

        if (isAdd) { //上拉加载就给页数加一
            page++;
        } else { //刷新就给页数赋值为1
            page = 1;
        }


        // Credentials come from the "user" preferences; a missing uid or token is sent as an empty
        // string.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", preferences.getString("uid", ""));
        params.addQueryStringParameter("token", preferences.getString("token", ""));
        // Five groups per page; the end-of-data test below compares the page size against 4.
        params.addQueryStringParameter("limit", "5");
        params.addQueryStringParameter("page", page + "");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/index.php?m=api&c=user&a=getMyTaughtInfo",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {

                        // Both refresh indicators are stopped, whichever direction started the
                        // request.
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        Gson gson = new Gson();
                        ShouKeDetailObj temp = Toolutils.fromJson(gson, objectResponseInfo.result, ShouKeDetailObj.class);
                        // An unparsable response goes through onFailure, which also takes back a
                        // load-more page increment.
                        if (temp == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (temp.getCode() != null && temp.getCode().equals("1")) {
                            if (temp.getList() != null) { //如果请求到的list不为空
                                // Pull-down clears all three lists before refilling, so groups
                                // loaded from later pages disappear.
                                if (!isAdd) {
                                    myShouKelistObj = temp.getList();
                                    group_title_array.clear();
                                    child_text_array.clear();
                                    group_logo_array.clear();
                                    for (int i = 0; i < myShouKelistObj.size(); i++) {
                                        // The cast needs the parsed buy list to be an ArrayList at
                                        // runtime; Gson builds a List field as an ArrayList by
                                        // default.
                                        ArrayList<KeChengObj> keChengObjlist = (ArrayList<KeChengObj>) myShouKelistObj.get(i).getBuy_list();
                                        group_title_array.add(myShouKelistObj.get(i).getCourse());
                                        group_logo_array.add(R.drawable.refresh_arrow);
                                        child_text_array.add(keChengObjlist);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                } else {
                                    // Pull-up appends after the existing groups, so the new groups
                                    // take positions after the current count.
                                    myShouKelistObjUP = temp.getList();
                                    for (int i = 0; i < myShouKelistObjUP.size(); i++) {
                                        ArrayList<KeChengObj> keChengObjlistUP = (ArrayList<KeChengObj>) myShouKelistObjUP.get(i).getBuy_list();
                                        group_title_array.add(myShouKelistObjUP.get(i).getCourse());
                                        group_logo_array.add(R.drawable.refresh_arrow);
                                        child_text_array.add(keChengObjlistUP);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                }

                                // Grows the click counters to cover every group, keeping existing
                                // counts and filling new slots with 0; for example, 24 counters
                                // and 30 groups give 30 counters. The array never shrinks, so
                                // after a pull-down the old counts stay at their positions.
                                group_checked = Arrays.copyOf(group_checked, Math.max(group_checked.length, group_title_array.size()));
                                if (group_title_array != null) {
                                    // Compares the size of this page with 4: a short page is the
                                    // last.
                                    if (temp.getList().size() >= 4) { //如果大于，还有更多数据，设置为true
                                        listexpand.setHasMoreData(true);
                                    } else {  //如果小于，没有更多数据，设置hasMoreData为false
                                        listexpand.setHasMoreData(false);
                                    }
                                }
                            } else {
                                // A successful reply without a list ends paging and leaves the
                                // shown groups as they were.
                                listexpand.setHasMoreData(false);
                            }


                        } else {
                            // A code other than "1" shows the server's message and leaves the
                            // lists unchanged.
                            Toast.makeText(Class_ProgressActivity.this, temp.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        if (isAdd) {
                            // Takes back the load-more increment so the next pull-up asks for the
                            // same page again; for example, a failed page 3 leaves page at 2.
                            page--;
                        }
                        Toast.makeText(Class_ProgressActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    protected void viewDidLoad() {
        // Starts a pull-down refresh for the first load. The listener below maps pull-down to
        // refreshData(false) and pull-up to refreshData(true).
        listexpand.doPullRefreshing(true, 0);
        listexpand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override //顶部刷新
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshData(false);
            }

            @Override //底部加载
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshData(true);
            }
        });
    }
}
