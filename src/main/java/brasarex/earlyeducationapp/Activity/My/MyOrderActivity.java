/*
 * Shows the user's reservations as a pull-to-refresh expandable list, with one group per course
 * and that course's reservations as its children. viewDidLoad starts a refresh and maps pull-down
 * to reloading page one and pull-up to fetching the next page. refreshData posts the request and
 * then rebuilds or extends three parallel lists: group titles, group icons and per-group
 * reservation lists. The anonymous adapter reads those lists by position. Group and child clicks
 * only update counters kept in the activity and ask the adapter to redraw, and the comment button
 * on each header or row opens the comment screen with that reservation's details.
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
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import brasarex.earlyeducationapp.Activity.TeacherRelated.SubmitCommentActivity;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.Object.YuYueObj;
import brasarex.earlyeducationapp.Object.YuYuelistObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.until.TimeUtils;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrderActivity extends Activity {
    private ImageButton header_button_back;
    private TextView header_title;
    private TextView header_title_text;
    /**
     * Holds only the groups from the latest reply; the display lists below accumulate across
     * pages.
     */
    private List<YuYuelistObj> yuYuelistObjList;
    private TimeUtils timeUtils = new TimeUtils();
    private PullToRefreshExpandableListView listexpand;
    /**
     * Current page number: set to 1 on a reload, incremented before a pull-up request and
     * decremented again if that request fails.
     */
    private int page;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_progress);
        header_title_text = (TextView) findViewById(R.id.header_title);
        header_title_text.setText("我的预约");
        header_title = (TextView) findViewById(R.id.lesson_title);
        header_title.setText("预约详情");
        this.listexpand = (PullToRefreshExpandableListView) this.findViewById(R.id.list);

        ExpandableListView expandableListView = listexpand.getRefreshableView();
        expandableListView.setGroupIndicator(null);        //to make ExpandableListView's indicator disappears

        // adapter is a field initializer, so it already exists when onCreate runs even though it
        // is declared further down.
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A count is stored rather than a flag, and getGroupView reads only its parity.
                // Returning false leaves the list's own expand/collapse handling in place.
                group_checked[groupPosition] = group_checked[groupPosition] + 1;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Remembers the last tapped child; getChildView paints every other row white, so
                // after the redraw the tapped row keeps the layout's own background.
                child_groupId = groupPosition;
                child_childId = childPosition;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                return false;
            }
        });

        this.header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        this.header_button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyOrderActivity.this.finish();
            }
        });
        MyOrderActivity.this.viewDidLoad();
    }

    /**
     * When isAdd is true, the next page is appended; when it is false, the list reloads from page
     * 1 and replaces the groups. The counter changes before the request so the page parameter
     * reflects it. For example, page 3 becomes 4 on pull-up and goes back to 3 if the call fails.
     */
    private void refreshData(final boolean isAdd) {
        if (isAdd) {
            page++;
        } else {
            page = 1;
        }
        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        // The same limit of 2000 is sent with every page.
        requestParams.addQueryStringParameter("limit", "2000");
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/index.php?m=api&c=user&a=getMyReservation", requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        // Both refresh indicators are stopped on every reply, whichever gesture
                        // started it.
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        Gson gson = new Gson();
                        Type type = new TypeToken<PublicObj<YuYuelistObj>>() {
                        }.getType();
                        PublicObj<YuYuelistObj> publicObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        if (publicObj == null) {
                            // An unparsable body reuses onFailure, which also undoes the page
                            // increment of an append.
                            onFailure(null, objectResponseInfo.result);
                        } else if (publicObj.getCode() != null && publicObj.getCode().equals("1")) {
                            if (publicObj.getList() != null) {
                                yuYuelistObjList = publicObj.getList();
                                // On a reload the three lists are cleared together so that index i
                                // still refers to the same course in each; on an append the else
                                // branch adds to the end without clearing.
                                if (!isAdd) {
                                    group_title_array.clear();
                                    child_text_array.clear();
                                    group_logo_array.clear();

                                    for (int i = 0; i < yuYuelistObjList.size(); i++) {

                                        // The cast requires the reservation list to be an
                                        // ArrayList at runtime. Every group gets the same icon.
                                        ArrayList<YuYueObj> yuYueObjlist = (ArrayList<YuYueObj>) yuYuelistObjList.get(i).getReservation();

                                        group_title_array.add(yuYuelistObjList.get(i).getCourse());
                                        group_logo_array.add(R.drawable.refresh_arrow);


                                        child_text_array.add(yuYueObjlist);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                } else {
                                    for (int i = 0; i < yuYuelistObjList.size(); i++) {

                                        ArrayList<YuYueObj> yuYueObjlist = (ArrayList<YuYueObj>) yuYuelistObjList.get(i).getReservation();

                                        group_title_array.add(yuYuelistObjList.get(i).getCourse());
                                        group_logo_array.add(R.drawable.refresh_arrow);


                                        child_text_array.add(yuYueObjlist);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                }
                                // Grows the counter array to at least one slot per group so that
                                // group_checked[groupPosition] stays in range. The array never
                                // shrinks and counts are not reset, so a position keeps its parity
                                // across reloads. Example: 30 groups with the initial 24 slots
                                // give 30 slots, and the six new ones start at 0.
                                group_checked = Arrays.copyOf(group_checked, Math.max(group_checked.length, group_title_array.size()));
                                if (group_title_array != null) {
                                    // More data is assumed when this reply held at least four
                                    // courses; with three or fewer, pull-up loading is switched
                                    // off.
                                    if (yuYuelistObjList.size() >= 4) {
                                        listexpand.setHasMoreData(true);
                                    } else {
                                        listexpand.setHasMoreData(false);
                                    }

                                }
                            }
                        } else {
                            // Server-reported errors show the server's message; on this path the
                            // page counter is not rolled back.
                            Toast.makeText(MyOrderActivity.this.getBaseContext(), publicObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        // Only an append moved the page forward, so only an append is undone.
                        if (isAdd) {
                            page--;
                        }
                        Toast.makeText(MyOrderActivity.this.getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    protected void viewDidLoad() {

        // Starts a pull-down refresh as soon as the screen loads; the listener set just below maps
        // each gesture to refreshData.
        listexpand.doPullRefreshing(true, 0);

        listexpand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshData(false);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshData(true);
            }
        });

    }


    /**
     * These are parallel lists indexed by group position: icon resource, course title and that
     * course's reservations. They must stay the same length, because the adapter sizes the groups
     * from the titles and indexes the other two lists with the same position.
     */
    ArrayList<Integer> group_logo_array = new ArrayList<Integer>();
    ArrayList<String> group_title_array = new ArrayList<String>();

    ArrayList<ArrayList<YuYueObj>> child_text_array = new ArrayList<ArrayList<YuYueObj>>();

    // click count per group; an odd count means the group is expanded. It grows with the groups.
    private int[] group_checked = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Position of the last tapped child, -1 until a child is tapped. It is reset neither on reload
     * nor when the groups change.
     */
    private int child_groupId = -1;
    private int child_childId = -1;

    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        // Index 0 is drawn for a group with an even click count and index 1 for an odd one.
        int[] group_state_array = {R.drawable.down, R.drawable.up};

        @Override
        public int getGroupCount() {
            return group_title_array.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_title_array.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // A fresh layout is inflated on every call and convertView is ignored, so listeners and
        // states are rebuilt each time and nothing carries over from a recycled view.
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //inflate group view layout!
            RelativeLayout group_layout = (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.activity_myorder_group, null);

            RelativeLayout lesson_infor_RelaGroup = (RelativeLayout) group_layout.findViewById(R.id.lesson_infor_RelaGroup);
            View hr_view_a = group_layout.findViewById(R.id.hr_view_a);
            //set text view of group view
            ImageView group_logo = (ImageView) group_layout.findViewById(R.id.group_logo);
            TextView group_title = (TextView) group_layout.findViewById(R.id.group_title);
            TextView buy_time = (TextView) group_layout.findViewById(R.id.lesson_buy_time);
            ImageView group_state = (ImageView) group_layout.findViewById(R.id.group_state);
            final TextView order_now = (TextView) group_layout.findViewById(R.id.lesson_pay);
            final TextView order_cancel = (TextView) group_layout.findViewById(R.id.lesson_cancel);
            // The header summarizes the group's first reservation, so every group must have at
            // least one child; an empty list throws here.
            final YuYueObj yuYueObj = child_text_array.get(groupPosition).get(0);
            // Status "1" marks a reservation as completed and shows the comment button; any other
            // status shows the unfinished label and hides the button. Comment status "0" gives the
            // first-comment label, while "1" and every other value give the follow-up label.
            if (yuYueObj.getStatus().equals("1")) {
                order_now.setText("已完成");
                if (yuYueObj.getComment_status().equals("0")) {
                    order_cancel.setText("评价");
                    order_cancel.setBackgroundResource(R.drawable.ordernow);
                } else if (yuYueObj.getComment_status().equals("1")) {
                    order_cancel.setText("追加评价");
                    order_cancel.setBackgroundResource(R.drawable.ordernow);
                } else {
                    order_cancel.setText("追加评价");
                    order_cancel.setBackgroundResource(R.drawable.ordernow);
                }
            } else {
                order_now.setText("未完成");
                order_cancel.setVisibility(View.GONE);
            }
            TextView lesson_buy_time_label = (TextView) group_layout.findViewById(R.id.lesson_buy_time_label);
            // A null or empty teacher name falls back to a label without a name.
            if (yuYueObj.getTeacher_name() != null && !yuYueObj.getTeacher_name().equals("")) {
                lesson_buy_time_label.setText("预约" + yuYueObj.getTeacher_name() + "老师");

            } else {
                lesson_buy_time_label.setText("预约老师");
            }
            final int newgroupPosition = groupPosition;
            order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the course title, the teacher, the button's current label
                    // as action_name and the reservation id; the label is read at click time.
                    Intent intent = new Intent();
                    intent.putExtra("course_name", group_title_array.get(newgroupPosition));
                    intent.putExtra("teacher_name", yuYueObj.getTeacher_name());
                    intent.putExtra("action_name", order_cancel.getText().toString());
                    intent.putExtra("reservation_id", yuYueObj.getReservation_id());
                    intent.setClass(getApplicationContext(), SubmitCommentActivity.class);
                    startActivity(intent);
                }
            });

            group_logo.setBackgroundResource(group_logo_array.get(groupPosition));
            group_title.setText(group_title_array.get(groupPosition));
            // The reservation time is multiplied by 1000 before formatting. The long literal keeps
            // the product from overflowing int: for example, 1,700,000,000 times 1000 is far above
            // the int maximum.
            buy_time.setText("预约时间：" + timeUtils.getDateToString3(yuYueObj.getReservation_time() * 1000L));

            //check clicked state
            if (group_checked[groupPosition] % 2 == 1) {
                // An odd count shows the second state icon and hides the info row and its divider.
                group_state.setBackgroundResource(group_state_array[1]);
                hr_view_a.setVisibility(View.GONE);
                lesson_infor_RelaGroup.setVisibility(View.GONE);


            } else {

                // This branch is reached only when this group's own count is even, so the loop
                // matches at least once; every further even entry, from any group, just reapplies
                // the same icon and visibility.
                for (int test : group_checked) {
                    if (test == 0 || test % 2 == 0) {
                        group_state.setBackgroundResource(group_state_array[0]);
                        lesson_infor_RelaGroup.setVisibility(View.VISIBLE);
                        hr_view_a.setVisibility(View.VISIBLE);
                    }
                }
            }
            return group_layout;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they stay stable only while the lists keep their order between
            // redraws.
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if groupPosition is past the end of child_text_array, which is why the three
            // lists must grow together.
            return child_text_array.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child_text_array.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


            //inflate child view layout!
            RelativeLayout child_layout = (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.activity_myorder_child, null);

            //set text view of child view
            RelativeLayout childtext = (RelativeLayout) child_layout.findViewById(R.id.child_text);
            ProgressBar progressBar = (ProgressBar) child_layout.findViewById(R.id.progressBar);
            final YuYueObj yuYueObj = child_text_array.get(groupPosition).get(childPosition);
            // Every row except the tapped one is set to white; the tapped row gets no explicit
            // colour and keeps the layout's default.
            if (child_groupId != groupPosition || child_childId != childPosition) child_layout.setBackgroundColor(Color.WHITE);
            TextView lesson_buy_time_label = (TextView) child_layout.findViewById(R.id.lesson_buy_time_label);
            if (yuYueObj.getTeacher_name() != null && !yuYueObj.getTeacher_name().equals("")) {
                lesson_buy_time_label.setText("预约" + yuYueObj.getTeacher_name() + "老师");

            } else {
                lesson_buy_time_label.setText("预约老师");
            }


            TextView buy_time = (TextView) child_layout.findViewById(R.id.lesson_buy_time);
            buy_time.setText("预约时间：" + timeUtils.getDateToString3(yuYueObj.getReservation_time() * 1000L));

            final TextView order_now = (TextView) child_layout.findViewById(R.id.lesson_pay);
            final TextView order_cancel = (TextView) child_layout.findViewById(R.id.lesson_cancel);
            // Here any status other than "0" counts as completed, while the group header requires
            // exactly "1", so a value such as "2" shows as completed in the row but not in the
            // header. Only for comment status "0" is the button background left at the layout's
            // default.
            if (yuYueObj.getStatus().equals("0")) {
                order_now.setText("未完成");
                order_cancel.setVisibility(View.GONE);

            } else {
                order_now.setText("已完成");
                if (yuYueObj.getComment_status().equals("0")) {
                    order_cancel.setText("评价");

                } else if (yuYueObj.getComment_status().equals("1")) {
                    order_cancel.setText("追加评价");
                    order_cancel.setBackgroundResource(R.drawable.ordernow);
                } else {
                    order_cancel.setText("追加评价");
                    order_cancel.setBackgroundResource(R.drawable.ordernow);
                }
            }

            final int newgroupPosition = groupPosition;
            order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("course_name", group_title_array.get(newgroupPosition));
                    intent.putExtra("teacher_name", yuYueObj.getTeacher_name());
                    intent.putExtra("action_name", order_cancel.getText().toString());
                    intent.putExtra("reservation_id", yuYueObj.getReservation_id());
                    intent.setClass(getApplicationContext(), SubmitCommentActivity.class);
                    startActivity(intent);
                }
            });

            return child_layout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // All children are selectable, which the child click listener needs in order to fire.
            return true;
        }
    };


}
