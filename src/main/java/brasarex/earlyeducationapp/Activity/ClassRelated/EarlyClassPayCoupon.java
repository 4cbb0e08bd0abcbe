/*
 * Lists the user's valid coupons, lets one be selected or deselected, and returns the choice to
 * the caller. onCreate injects the list view, sets the title, loads coupons through refreshData
 * and installs the listeners. refreshData also seeds the selection from the caller's
 * coupon_id_current and coupon_price_current extras. coupon_select_id and coupon_select_price
 * track the choice and are returned as coupon_id and coupon_balance when the header back button is
 * pressed; an empty id with "0" means none.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class EarlyClassPayCoupon extends Activity {
	private TextView header_title_text;
	private ImageButton header_button_back;
	private CouponAdapter couponAdapter;
	/**
	 * Filled by ViewUtils.inject in onCreate, which has to run before refreshData and clickView
	 * use the list.
	 */
	@ViewInject(R.id.coupon_list)
	private PullToRefreshListView coupon_list;
	/**
	 * data
	 */
	private List<MyCouponObj> myCouponObjList;
	/**
	 * Empty when nothing is selected. The item-click handler tests this to choose between
	 * cancelling, switching and selecting.
	 */
	private String coupon_select_id="";// 被选中的id
	/**
	 * Balance of the selected coupon as received from the server, or "0" when none; the payment
	 * screen treats "0" as no coupon.
	 */
	private String coupon_select_price="0";
	private ImageView current_select;
	/**
	 * Set only by item clicks and nulled by a cancel, so a selection restored from the intent has
	 * no tracked image here.
	 */
	private ImageView coupon_select_image;// 当前选中且即将要变为unselector的
	private boolean ifSelect=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_early_class_pay_coupon);

		ViewUtils.inject(this);
		findView();// 获取实例
		setView();// 给view赋值
		refreshData();
		clickView();// 给view设置监听

	}

	private void findView() {
		header_title_text = (TextView) super.findViewById(R.id.header_title);
		header_button_back = (ImageButton) super.findViewById(R.id.header_back);

	}

	private void setView() {
		header_title_text.setText("我的优惠券");
	}

	private void clickView() {
		coupon_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						EarlyClassPayCoupon.this.refreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						EarlyClassPayCoupon.this.refreshData();

					}
				});
		// 列表监听
		coupon_list.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					ImageView iv;
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获得view中img的位置
						
						iv = (ImageView) view
								.findViewById(R.id.id_imageview_coupon);
						// Cancels when the tapped coupon is the adapter's current one and
						// something is selected: the id is cleared, the price reset to "0", and
						// both the tapped row and the tracked image are set to unselected.
						if (couponAdapter.getCoupon_id_current().equals(
								myCouponObjList.get(position).getId())
								&& !coupon_select_id.equals("")) {// 当前是选中的
																	// 执行cancel
							coupon_select_id = "";
							coupon_select_price="0";
							couponAdapter.setCoupon_id_current("");
							iv.setBackgroundResource(R.drawable.coupon_unselector);
							// 取消选中点
							if (coupon_select_image != null) {
								coupon_select_image.setBackgroundResource(R.drawable.coupon_unselector);
							}
							coupon_select_image = null;

						} else if (!couponAdapter.getCoupon_id_current().equals(
								myCouponObjList.get(position).getId())
								&& !coupon_select_id.equals("")) {

							// 未选中 却有选中
							couponAdapter.notifyDataSetChanged();
							// Switching to another coupon: the adapter is refreshed before its
							// current id changes, then the tapped row is marked selected and the
							// previously tracked image unmarked.
							couponAdapter.setCoupon_id_current(myCouponObjList
									.get(position).getId());
							coupon_select_id = myCouponObjList.get(position).getId();
							coupon_select_price=myCouponObjList.get(position).getBalance();
							iv.setBackgroundResource(R.drawable.coupon_selector);
							if (coupon_select_image != null) {

								coupon_select_image
										.setBackgroundResource(R.drawable.coupon_unselector);
							}
							coupon_select_image = iv;

						} else {
							// 都没 则将当前的变为选中
							couponAdapter.setCoupon_id_current(myCouponObjList
									.get(position).getId());
							// Reached whenever coupon_select_id is empty, including a tap on the
							// adapter's current coupon in that state; the tapped coupon becomes
							// the selection.
							coupon_select_id = myCouponObjList.get(position).getId();
							coupon_select_price=myCouponObjList.get(position).getBalance();
							iv.setBackgroundResource(R.drawable.coupon_selector);
							if (coupon_select_image != null) {
								coupon_select_image.setBackgroundResource(R.drawable.coupon_unselector);
							}
							coupon_select_image = iv;
						}

					}
				});
		header_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回数据：
				Intent intent=new Intent();
				// The payment screen reads these two extras. Only this header button sends them,
				// because the system back key is not overridden here.
				intent.putExtra("coupon_id", coupon_select_id);
				intent.putExtra("coupon_balance", coupon_select_price);
				EarlyClassPayCoupon.this.setResult(RESULT_OK,intent);
				EarlyClassPayCoupon.this.finish();
			}
		});
	}

	/**
	 * Asks for up to 2000 coupons on page 1 in one call, and replaces the list and adapter on each
	 * successful load.
	 */
	private void refreshData() {
		// 请求数据更新信息
		// 获取token:
		SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid",
				sharedPreferences.getString("uid", ""));
		params.addQueryStringParameter("token",
				sharedPreferences.getString("token", ""));
		params.addQueryStringParameter("limit", "2000" );
		params.addQueryStringParameter("page", "1");

		http.send(HttpRequest.HttpMethod.POST,
				"https://api.example/index.php?m=api&c=user&a=getMyValidCoupon", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						Gson gson = new Gson();
						PublicObj<MyCouponObj> retList;
						Type type = new TypeToken<PublicObj<MyCouponObj>>() {
						}.getType();
						retList = Toolutils.fromJson(gson, info.result, type);
						if (retList == null) {
							onFailure(null, info.result);
						} else if (!retList.getCode().equals(null)
								&& retList.getCode().equals("1")) {

							if (retList.getList() != null) {
								// The caller's selection is read and then blanked in the intent,
								// so only the first successful load restores it. A later
								// pull-to-refresh builds the adapter with an empty id and resets
								// the selection to none.
								String coupon_id_current = EarlyClassPayCoupon.this.getIntent().getStringExtra("coupon_id_current");
								String coupon_price_current = EarlyClassPayCoupon.this.getIntent().getStringExtra("coupon_price_current");
								
								EarlyClassPayCoupon.this.getIntent().putExtra("coupon_id_current","");
								EarlyClassPayCoupon.this.getIntent().putExtra("coupon_price_current","");
								myCouponObjList = retList.getList();
								couponAdapter = new CouponAdapter(
										getBaseContext(), myCouponObjList,
										coupon_id_current);
								if(coupon_id_current != null && !coupon_id_current.equals("")){
									coupon_select_id=coupon_id_current;
									coupon_select_price=coupon_price_current;
								}
								else{
									coupon_select_id="";
									coupon_select_price="0";
								}
								coupon_list.getRefreshableView().setAdapter(
										couponAdapter);

							}
							// The refresh indicators are stopped on every outcome, including a
							// null parse, which goes through onFailure.
							coupon_list.onPullUpRefreshComplete();
							coupon_list.onPullDownRefreshComplete();

						} else {
							coupon_list.onPullUpRefreshComplete();
							coupon_list.onPullDownRefreshComplete();
							Toast.makeText(getBaseContext(),
									retList.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						coupon_list.onPullUpRefreshComplete();
						coupon_list.onPullDownRefreshComplete();
						Toast.makeText(getBaseContext(), "网络请求失败！",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
}
