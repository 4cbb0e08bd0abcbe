/*
 * Lists the user's coupons in a pull-to-refresh list filled from a single POST request. onCreate
 * injects the annotated views, and initialize sets up the header and the refresh listener before
 * the first refreshData call. On each successful response the list gets a new CouponAdapter built
 * from the returned coupons.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.SharedPreferences;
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

import brasarex.earlyeducationapp.Adapter.CouponAdapter;
import brasarex.earlyeducationapp.Object.MyCouponObj;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.util.List;

public class CouponActivity extends Activity{

    //View
    @ViewInject(R.id.header_back)
    private ImageButton header_button_back;
    @ViewInject(R.id.header_title)
    private TextView header_title_text;
    @ViewInject(R.id.header_more_text)
    private TextView header_more_text;

    @ViewInject(R.id.coupon_list)
    private PullToRefreshListView coupon_list;


    //Data
    private List<MyCouponObj> myCouponObjList;
    private CouponAdapter couponAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Fills the @ViewInject fields from the layout, so it must follow setContentView and come
        // before initialize uses those fields.
        ViewUtils.inject(this);
        initialize();
    }

    private void initialize() {
        header_title_text.setText("优惠券");
        header_more_text.setVisibility(View.GONE);
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });
        // Both directions reload the whole list, because each request asks for page 1 with a limit
        // of 2000.
        coupon_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        refreshData();
    }

    private void refreshData(){
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", preferences.getString("uid", ""));
        params.addQueryStringParameter("token", preferences.getString("token", ""));
        params.addQueryStringParameter("limit", "2000");
        params.addQueryStringParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/index.php?m=api&c=user&a=getMyCoupon",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the MyCouponObj type argument that erasure would
                        // drop, so Gson can build the list elements as MyCouponObj.
                        Type type = new TypeToken<PublicObj<MyCouponObj>>() {
                        }.getType();
                        PublicObj<MyCouponObj> publicObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        // The refresh indicators stop before the result is checked, so they end on
                        // every outcome.
                        coupon_list.onPullUpRefreshComplete();
                        coupon_list.onPullDownRefreshComplete();

                        if (publicObj == null) {
                            // An unparsable reply is handled like a network failure, with the same
                            // toast.
                            onFailure(null, objectResponseInfo.result);
                        } else if (publicObj.getCode() !=null && publicObj.getCode().equals("1")) {
                            // A successful reply with no list leaves the current adapter and rows
                            // in place.
                            if(publicObj.getList()!=null){
                                myCouponObjList = publicObj.getList();
                                // Each success installs a new adapter over the full returned list
                                // instead of merging into the old one.
                                couponAdapter = new CouponAdapter(CouponActivity.this.getBaseContext(),myCouponObjList,"");
                                coupon_list.getRefreshableView().setAdapter(couponAdapter);
                            }
                        } else {
                            // Any code other than "1" shows the server's message.
                            Toast.makeText(CouponActivity.this.getBaseContext(), publicObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        coupon_list.onPullUpRefreshComplete();
                        coupon_list.onPullDownRefreshComplete();
                        Toast.makeText(CouponActivity.this.getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
