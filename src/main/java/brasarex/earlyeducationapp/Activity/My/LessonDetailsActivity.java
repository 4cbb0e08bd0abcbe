/*
 * Shows the signed-in user's purchased courses as a pull-to-refresh expandable list, with one
 * group per course and one child row per purchase record under it. refreshData posts the stored
 * uid and token plus a page number, then fills three parallel lists that the anonymous adapter
 * reads by group position. The group and child click listeners only update shared counters and the
 * selected position, then redraw; the adapter turns that state into arrow icons, divider
 * visibility and row backgrounds. Each row's pay button opens EarlyClassPay for a record, and its
 * cancel button posts a cancel request and then reloads from page 1.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.Context;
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

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPay;
import brasarex.earlyeducationapp.Object.GouKeObj;
import brasarex.earlyeducationapp.Object.GouKelistObj;
import brasarex.earlyeducationapp.Object.PublicMapObj;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.until.TimeUtils;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LessonDetailsActivity extends Activity {
    // 返回事件处理的按钮
    private ImageButton header_button_back;
    // 标题
    private TextView header_title_text,lesson_title;
    /**
     * Current page number: reset to 1 on pull-down, incremented on pull-up, and decremented again
     * if that pull-up request fails.
     */
    private int page;
    private TimeUtils timeUtils=new TimeUtils();
    /**
     * Holds only the list from the most recent successful response, not the accumulated groups;
     * the display lists below are what accumulate across pages.
     */
    private List<GouKelistObj> gouKelistObjList;
    private PullToRefreshExpandableListView listexpand;

    /**
     * The three lists below are parallel and indexed by group position, so refreshData must always
     * add to all three together.
     */
    ArrayList<Integer> group_logo_array = new ArrayList<Integer>(); // 定义组icon数组，显示组icon
    ArrayList<String> group_title_array = new ArrayList<String>();  // 定义分组数组
    ArrayList<ArrayList<GouKeObj>> child_text_array = new ArrayList<ArrayList<GouKeObj>>(); // 定义子数组
    /**
     * Click count per group, where an odd value means expanded; it starts with 24 zeros and
     * refreshData grows it with Arrays.copyOf whenever more groups arrive.
     */
    private int[] group_checked = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};       // 分组点击次数，奇数表示展开
    /**
     * Group and child of the last clicked child row, with -1 meaning none has been clicked yet;
     * getChildView uses both to decide which row keeps its layout background.
     */
    private int child_groupId = -1;
    private int child_childId = -1;

    /**
     * The adapter is a field that already exists here, so it can be attached before any data
     * arrives; getGroupCount is 0 until the first response fills group_title_array.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_class_progress);

        header_title_text=(TextView)findViewById(R.id.header_title);
        header_title_text.setText("购课详情");

        lesson_title=(TextView)findViewById(R.id.lesson_title);
        lesson_title.setText("购课详情");
        listexpand = (PullToRefreshExpandableListView) findViewById(R.id.list);
        // 得到实际的ExpandableListView
        ExpandableListView expandableListView = listexpand.getRefreshableView();
        // 通过此来去除其自带的指向箭头
        expandableListView.setGroupIndicator(null);
        // 设置适配器
        expandableListView.setAdapter(adapter);
        // 设置点击分组的监听器
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Bumps this group's click counter and redraws so getGroupView can swap the arrow by
            // parity; for example, two clicks give a count of 2, which is even, so the group shows
            // as collapsed.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                // 每点击一下分组就执行自加一，通过奇偶来标记组展开与关闭
                group_checked[groupPosition]++;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                // Returning false lets ExpandableListView run its own expand and collapse, so the
                // parity counter and the real state move together.
                return false;
            }
        });
        // 设置当二级列表被点击的时候触发的事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
                // 将组索引赋给全局变量
                child_groupId = groupPosition;
                // 将子列表索引赋给全局变量
                child_childId = childPosition;
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                // Returning false keeps the list's default child-click handling on top of the
                // highlight update.
                return false;
            }
        });
        header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonDetailsActivity.this.finish();
            }
        });
        // Runs last, once the list, adapter and listeners are in place, so the first load has a
        // view to fill.
        viewDidLoad();
    }
    /**
     * Loads one page of purchases: isAdd false replaces all groups with page 1, and isAdd true
     * appends the next page; the callbacks run later, so page may already have changed when they
     * fire.
     */
    private void refreshData(final boolean isAdd) {
        if (isAdd) {
            this.page++;
        } else {
            this.page = 1;
        }
        // Credentials come from the "user" preferences; a missing key sends an empty value instead
        // of failing locally.
        SharedPreferences mSharedPreferences = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid",
                mSharedPreferences.getString("uid", ""));
        params.addQueryStringParameter("token",
                mSharedPreferences.getString("token", ""));
        // Asks for up to 2000 entries per page, so one page normally holds every group.
        params.addQueryStringParameter("limit","2000");
        params.addQueryStringParameter("page", String.valueOf(page));
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/index.php?m=api&c=user&a=getMyBuyCourseInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> objectResponseInfo) {
                        // Both refresh indicators are cleared because either a pull-down or a
                        // pull-up may have started this request.
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<PublicObj<GouKelistObj>>() {
                        }.getType();
                        PublicObj<GouKelistObj> data = Toolutils.fromJson(gson, objectResponseInfo.result, jsonType);
                        // An unparseable body is handled as a network failure, which also undoes
                        // the page increment of a pull-up.
                        if (data == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (data.getCode() != null
                                && data.getCode().equals("1")) {
                            // A successful response with no list changes nothing, though the
                            // indicators were already reset above.
                            if (data.getList() != null) {
                                // A fresh load clears every display list before filling it, so
                                // groups are never left over from a previous load.
                                if (isAdd == false){
                                    gouKelistObjList = data.getList();
                                    group_title_array.clear();
                                    child_text_array.clear();
                                    group_logo_array.clear();
                                    for(int i=0;i<gouKelistObjList.size();i++){
                                        // Each course's purchase records become its children; the
                                        // cast needs getInfo() to hold an ArrayList at runtime.
                                        ArrayList<GouKeObj> beanList = (ArrayList<GouKeObj>) gouKelistObjList.get(i).getInfo();
                                        group_title_array.add(gouKelistObjList.get(i).getCourse());
                                        // Every group gets the same logo resource, added so that
                                        // group_logo_array stays the same length as the titles.
                                        group_logo_array.add(R.drawable.refresh_arrow);
                                        child_text_array.add(beanList);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                }else{
                                    // The paging branch appends after the existing groups; for
                                    // example, 3 groups on screen plus 2 new ones gives positions
                                    // 0 to 4.
                                    gouKelistObjList = data.getList();
                                    for(int i=0;i<gouKelistObjList.size();i++){
                                        ArrayList<GouKeObj> beanList = (ArrayList<GouKeObj>) gouKelistObjList.get(i).getInfo();
                                        group_title_array.add(gouKelistObjList.get(i).getCourse());
                                        group_logo_array.add(R.drawable.refresh_arrow);
                                        child_text_array.add(beanList);
                                    }
                                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                }

                                // Grows the counter array to at least one slot per group and never
                                // shrinks it; with 24 slots and 30 groups it becomes 30 long, and
                                // the new slots start at 0 (collapsed).
                                group_checked = Arrays.copyOf(group_checked, Math.max(group_checked.length, group_title_array.size()));
                                if(group_title_array != null){
                                    // Pull-up stays enabled only when this response held 4 or more
                                    // courses; for example, 3 courses turn it off.
                                    if (gouKelistObjList.size() >= 4) {
                                        listexpand.setHasMoreData(true);
                                    } else {
                                        listexpand.setHasMoreData(false);
                                    }
                                }

                            }
                        } else {
                            // Any code other than "1" shows the server's own message and leaves
                            // the lists untouched.
                            Toast.makeText(getBaseContext(),
                                    data.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listexpand.onPullDownRefreshComplete();
                        listexpand.onPullUpRefreshComplete();
                        // Undoes the increment made at the start of a failed pull-up, so the same
                        // page is asked for again next time; for example, page 2 goes back to 1.
                        if (isAdd) {
                            page--;
                        }
                        Toast.makeText(getBaseContext(),
                                "网络请求失败！",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Starts the first refresh, then maps pull-down to a full reload and pull-up to the next page.
     */
    protected void viewDidLoad() {
        listexpand.doPullRefreshing(true, 0L);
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
     * Reads the parallel lists and the selection fields of the activity directly, so every change
     * to them must be followed by notifyDataSetChanged.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        // Index 0 is the collapsed arrow and index 1 is the expanded arrow, chosen by the parity
        // of group_checked.
        int[] group_state_array = {R.drawable.down,R.drawable.up};


        @Override
        // 返回一级列表的个数
        public int getGroupCount() {
            return group_title_array.size();
        }

        @Override
        // 返回指定的一级列表项
        public Object getGroup(int groupPosition) {
            return group_title_array.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if groupPosition is beyond child_text_array, so all three lists must grow
            // together.
            return child_text_array.get(groupPosition).size();
        }

        @Override
        public Object getChild(final int groupPosition, int childPosition) {
            return child_text_array.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are plain positions, so they are stable only within one load of the lists.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        // 定义返回每个一级列表的View
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Inflates a fresh layout on every call rather than reusing convertView, so listeners
            // and text are always bound to the current position.
            RelativeLayout layout= (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.activity_lesson_group,null);
            RelativeLayout lesson_infor_RelaGroup= (RelativeLayout) layout.findViewById(R.id.lesson_infor_RelaGroup);
            ImageView group_logo = (ImageView) layout.findViewById(R.id.group_logo);
            TextView group_title = (TextView) layout.findViewById(R.id.group_title);
            TextView buy_time = (TextView) layout.findViewById(R.id.lesson_buy_time);
            ImageView group_state = (ImageView) layout.findViewById(R.id.group_state);
            TextView order_now = (TextView) layout.findViewById(R.id.lesson_pay);
            TextView order_cancel = (TextView) layout.findViewById(R.id.lesson_cancel);
            View id_view_group_a = (View) layout.findViewById(R.id.id_view_group_a);
            // The group header stands for its first purchase record, which supplies the purchase
            // time, price, trade number and id used by the buttons.
            final GouKeObj gouKeObj=child_text_array.get(groupPosition).get(0);
            order_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens payment for the group's first record, passing the course title, price,
                    // trade number and record id.
                    Intent intent = new Intent(LessonDetailsActivity.this, EarlyClassPay.class);
                    intent.putExtra("course_name", group_title_array.get(groupPosition));
                    intent.putExtra("price", gouKeObj.getMoney());
                    intent.putExtra("trade_sn", gouKeObj.getTrade_sn());
                    intent.putExtra("id", gouKeObj.getId());
                    // Only the group header adds this "from" extra; the child-row pay button sends
                    // the same extras without it.
                    intent.putExtra("from", "goukexiangqing");
                    LessonDetailsActivity.this.startActivity(intent);
                }
            });
            order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the group's first purchase record with the same uid and token used
                    // for loading.
                    SharedPreferences mSharedPreferences = getSharedPreferences("user",
                            Context.MODE_PRIVATE);
                    HttpUtils mHttpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("uid",
                            mSharedPreferences.getString("uid", ""));
                    params.addQueryStringParameter("token",
                            mSharedPreferences.getString("token", ""));
                    params.addQueryStringParameter("id", gouKeObj.getId());
                    mHttpUtils.send(HttpRequest.HttpMethod.POST,
                            "https://api.example/index.php?m=api&c=user&a=cancelMyCourse", params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> objectResponseInfo) {
                                    Gson gson = new Gson();
                                    PublicMapObj data = Toolutils.fromJson(gson, objectResponseInfo.result, PublicMapObj.class);
                                    if (data == null) {
                                        // A null parse result goes to onFailure with a null
                                        // exception, which only shows the network-error toast.
                                        onFailure(null, objectResponseInfo.result);
                                    } else if (data.getCode() != null
                                            && data.getCode().equals("1")) {
                                        // Titles and children are emptied at once so the list
                                        // shows nothing while reloading, and refreshData(false)
                                        // then rebuilds all three lists from page 1.
                                        group_title_array.clear();
                                        child_text_array.clear();
                                        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                        Toast.makeText(getBaseContext(), data.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                        refreshData(false);

                                    } else {
                                        Toast.makeText(getBaseContext(), data.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Toast.makeText(getBaseContext(), "网络请求失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            group_logo.setBackgroundResource(group_logo_array.get(groupPosition
            ));
            group_title.setText(group_title_array.get(groupPosition));
            // addtime is multiplied by 1000 to turn seconds into milliseconds, so a value of 1
            // becomes 1000 before formatting.
            buy_time.setText(TimeUtils.getDateToString3(gouKeObj.getAddtime()*1000L));

            // An odd count means expanded: the arrow points up and the divider view is hidden.
            if (group_checked[groupPosition] % 2 == 1) {
                group_state.setBackgroundResource(group_state_array[1]);
                id_view_group_a.setVisibility(View.GONE);
            }else{
                // This branch is reached only when this group's count is even, so the loop always
                // finds at least one even entry and applies the collapsed styling; it leaves the
                // header visible, shows the down arrow and shows the divider.
                for(int count:group_checked){
                    if(count == 0||count%2==0){
                        lesson_infor_RelaGroup.setVisibility(View.VISIBLE);
                        group_state.setBackgroundResource(group_state_array[0]);
                        id_view_group_a.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Returning a new layout each time means the states set above never carry over to
            // another position.
            return layout;
        }

        @Override
        // 定义返回每个二级列表的View
        public View getChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows stay white unless they match both child_groupId and child_childId, in which
            // case the selected row keeps the layout's own background.
            RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.activity_lesson_child,
                    null);
            final GouKeObj gouKeObj=child_text_array.get(groupPosition).get(childPosition);
         /*
         * 未被选中的二级列表背景设为白色
         */
            if (child_groupId != groupPosition) {
                layout.setBackgroundColor(Color.WHITE);
            } else if (child_childId != childPosition) {
                layout.setBackgroundColor(Color.WHITE);
            }

            TextView buy_time = (TextView) layout.findViewById(R.id.lesson_buy_time);
            // The purchase time is shown in the same format as the group header, again converting
            // seconds to milliseconds.
            buy_time.setText(TimeUtils.getDateToString3(gouKeObj.getAddtime()*1000L));
            TextView order_now = (TextView) layout.findViewById(R.id.lesson_pay);
            TextView order_cancel = (TextView) layout.findViewById(R.id.lesson_cancel);
            order_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pays for this specific child record rather than the group's first record.
                    Intent intent=new Intent(LessonDetailsActivity.this, EarlyClassPay.class);
                    intent.putExtra("course_name",group_title_array.get(groupPosition));
                    intent.putExtra("price",gouKeObj.getMoney());
                    intent.putExtra("trade_sn",gouKeObj.getTrade_sn());
                    intent.putExtra("id",gouKeObj.getId());
                    LessonDetailsActivity.this.startActivity(intent);
                }
            });
            order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences mSharedPreferences = getSharedPreferences("user",
                            Context.MODE_PRIVATE);
                    HttpUtils mHttpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("uid",
                            mSharedPreferences.getString("uid", ""));
                    params.addQueryStringParameter("token",
                            mSharedPreferences.getString("token", ""));
                    // Cancels only this child's record, identified by its id.
                    params.addQueryStringParameter("id", gouKeObj.getId());
                    mHttpUtils.send(HttpRequest.HttpMethod.POST,
                            "https://api.example/index.php?m=api&c=user&a=cancelMyCourse", params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> objectResponseInfo) {
                                    Gson gson = new Gson();
                                    PublicMapObj data = Toolutils.fromJson(gson, objectResponseInfo.result, PublicMapObj.class);
                                    if (data == null) {
                                        onFailure(null, objectResponseInfo.result);
                                    } else if (data.getCode() != null
                                            && data.getCode().equals("1")) {
                                        // On success the list is cleared and reloaded from page 1,
                                        // just as with the group header's cancel button.
                                        group_title_array.clear();
                                        child_text_array.clear();
                                        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                                        Toast.makeText(getBaseContext(), data.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                        refreshData(false);
                                    } else {
                                        Toast.makeText(getBaseContext(), data.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Toast.makeText(getBaseContext(), "网络请求失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            // The row is returned with its click handlers bound to this child's record.
            return layout;
        }

        @Override
        // 列表项是否可点击
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows must stay selectable, or OnChildClickListener would never fire and the
            // highlight would never move.
            return true;
        }
    };

}
