/*
 * Shows the checkout screen for one course, lets the user pick a coupon, submits the order and,
 * when money is still owed, hands a bill to the Ping++ payment activity. setView reads the order
 * details from the launching intent, and the user's name and avatar from the "user" preferences.
 * The coupon row opens EarlyClassPayCoupon, and onActivityResult subtracts the returned balance
 * from course_price to update the shown price. The buy button calls refreshData, which posts
 * account_id and coupon_id to submitPay: a pay_price of "0" finishes at once, while a positive one
 * starts payment. A free order and a successful payment both open CalendarOrderActivity with
 * account_id and course_num.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;

import brasarex.earlyeducationapp.Activity.My.CalendarOrderActivity;
import brasarex.earlyeducationapp.Object.PublicObj2;
import brasarex.earlyeducationapp.Object.WhetherPayObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.LoadUserAvatar;
import brasarex.earlyeducationapp.until.PictureUtil;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarlyClassPay extends Activity {
	private TextView header_title_text;
	private ImageButton header_button_back;
	private TextView fragmentmy_parent_name;
	private LoadUserAvatar avatar;
	private ImageView parent_image;
	private RelativeLayout class_button_coupon;
	private Button foot_buy;
	private TextView class_pay_orderid;
	private TextView class_pay_coursename;
	private TextView class_pay_price;
	private TextView class_pay_coupon;
	private Intent intent;
	private SharedPreferences sp;
	private WhetherPayObj whetherPayObj;
	/**
	 * Id of the chosen coupon, or empty when none. refreshData sends it as coupon_id, and it is
	 * passed to the coupon screen so that screen can preselect it.
	 */
	private String coupon_id = "";
	/**
	 * Prices are kept as decimal strings and parsed with Integer.parseInt when a coupon is
	 * applied, so they must hold whole numbers.
	 */
	private String course_price ="0";
	private String coupon_price ="0";
	private String course_type = "1";
	/**
	 * Count forwarded to CalendarOrderActivity after purchase. setView derives it from
	 * course_type: "1" gives 1, "2" gives 4, and any other type leaves the default 1.
	 */
	private String course_num = "1";
	/**
	 * Taken from the intent's "id" extra. It identifies the order to submitPay and is forwarded to
	 * CalendarOrderActivity.
	 */
	private String account_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_early_class_pay);

		findView();// 获取实例
		setView();// 给view赋值
		clickView();// 给view设置监听

		// Only the WeChat and Alipay channels are enabled. These are static flags, so they hold
		// for every later PayActivity launch in the process.
		PayActivity.SHOW_CHANNEL_WECHAT = true;
		PayActivity.SHOW_CHANNEL_UPMP = false;
		PayActivity.SHOW_CHANNEL_BFB = false;
		PayActivity.SHOW_CHANNEL_ALIPAY = true;

		PingppLog.DEBUG = true;

	}

	/**
	 * Handles two kinds of result: the payment outcome and the coupon screen's selection. The
	 * second switch does not check requestCode, so any result that arrives with RESULT_OK is read
	 * as a coupon selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 / 101: request and result codes of the payment activity
		if (requestCode == 100) {
			if (resultCode == 101) {
				String result = data.getExtras().getString("result");
				if (result != null) {
					switch (result) {
						// A successful payment opens CalendarOrderActivity with the same extras as
						// a free order in refreshData. This screen is not finished, so it stays on
						// the back stack.
						case "pay_successed":

							Toast.makeText(this,"付款成功",Toast.LENGTH_LONG).show();
							Intent intent=new Intent();
							intent.putExtra("account_id",this.account_id);
							intent.putExtra("course_num",this.course_num);
							intent.setClass(this,CalendarOrderActivity.class);
							this.startActivity(intent);
							break;
						case "pay_failed":
							Toast.makeText(this, "付款失败", Toast.LENGTH_LONG).show();
							break;
						default:
							Toast.makeText(this, "付款失败!",
									Toast.LENGTH_LONG).show();
							break;
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, data.getExtras().getString("result"),
						Toast.LENGTH_LONG).show();
			}
		}
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data == null) {
				break;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				break;
			}

			// coupon_price keeps the coupon's full balance even when it exceeds the course price;
			// only the displayed values are clamped.
			coupon_price = bundle.getString("coupon_balance");
			if (!coupon_price.equals("0")) {
				coupon_id = bundle.getString("coupon_id");
				// Example: course_price 200 with balance 50 gives 150, shown with coupon 50. A
				// balance of 300 gives -100, so the coupon shown is capped at 200 and the price at
				// 0.
				Integer price_real = Integer.parseInt(course_price)
						- Integer.parseInt(coupon_price);
				if (price_real >= 0) {
					class_pay_coupon.setText(coupon_price);
					class_pay_price.setText(price_real.toString());
				} else {
					class_pay_coupon.setText(course_price);
					class_pay_price.setText("0");
				}
			} else {
				// A "0" balance is what the coupon screen returns when nothing is selected, so the
				// coupon is cleared and the full price restored.
				coupon_id = "";
				coupon_price = "0";
				class_pay_coupon.setText("0");
				class_pay_price.setText(course_price);

			}

			break;
		default:
			break;
		}
	}

	private void findView() {
		header_title_text = (TextView) super.findViewById(R.id.header_title);
		header_button_back = (ImageButton) super.findViewById(R.id.header_back);
		fragmentmy_parent_name = (TextView) super.findViewById(R.id.fragmentmy_parent_name);
		parent_image = (ImageView) super.findViewById(R.id.id_avater);
		class_button_coupon = (RelativeLayout) super.findViewById(R.id.id_class_button_coupon);
		foot_buy = (Button) super.findViewById(R.id.id_foot_buy);
		class_pay_orderid = (TextView) super.findViewById(R.id.id_class_pay_orderid);
		class_pay_coursename = (TextView) super.findViewById(R.id.id_class_pay_coursename);
		class_pay_price = (TextView) super.findViewById(R.id.id_class_pay_price);
		class_pay_coupon = (TextView) super.findViewById(R.id.id_class_pay_coupon);
	}

	private void setView() {
		avatar = new LoadUserAvatar(this, Toolutils.PICTURE_PATH);
		intent = this.getIntent();
		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		account_id=intent.getExtras().getString("id");
		course_price = intent.getStringExtra("price");
		// The coupon row is hidden when the price is "1" or the caller passes from
		// "goukexiangqing", so no coupon can be chosen in those cases.
		if ("1".equals(course_price) ||  "goukexiangqing".equals(intent.getExtras().getString("from"))) {
			class_button_coupon.setVisibility(View.GONE);
		}
		course_type = intent.getStringExtra("course_type");
		if("1".equals(course_type))
			course_num="1";
		else if("2".equals(course_type))
			course_num="4";

		header_title_text.setText("购买课程");
		fragmentmy_parent_name.setText(sp.getString("name", ""));
		String avatarPath = sp.getString("photo", "");
		// loadImage may return a bitmap, which is then shown at once. The callback also sets the
		// image, but only while the view's tag is still this same path object, compared by
		// reference.
		if (avatarPath != null && !avatarPath.equals("")) {
			final String avatar_path = avatarPath;
			parent_image.setTag(avatar_path);
			//加入缓存中的照片：
			Bitmap bitmap = avatar.loadImage(parent_image, avatar_path,
					new LoadUserAvatar.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() == avatar_path) {
								imageView.setImageBitmap(PictureUtil
										.toRoundBitmap(bitmap));
							}

						}
					});
			if (bitmap != null) {
				parent_image.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
			}
		}
		// 赋值：
		class_pay_orderid.setText(intent.getExtras().getString("trade_sn"));
		class_pay_coursename.setText(intent.getExtras().getString("course_name"));
		// The initial price is the raw price extra. onActivityResult later replaces it with the
		// discounted amount, and refreshData reads that text back to compute the charge.
		class_pay_price.setText(intent.getExtras().getString("price"));

	}

	private void clickView() {
		class_button_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_to_coupon = new Intent(EarlyClassPay.this,
						EarlyClassPayCoupon.class);
				intent_to_coupon.putExtra("coupon_id_current", coupon_id);
				intent_to_coupon.putExtra("coupon_price_current", coupon_price);
				// Request code 1 is not checked when the result comes back; onActivityResult
				// recognizes the result only by RESULT_OK.
				startActivityForResult(intent_to_coupon, 1);

			}
		});

		header_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EarlyClassPay.this.finish();
			}
		});
		foot_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}
		});

	}

	/**
	 * Posts the order with the current coupon to submitPay, and the server's reply decides whether
	 * payment is needed. uid and token default to empty strings when they are absent from the
	 * preferences.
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
		params.addQueryStringParameter("account_id",
				account_id);
		params.addQueryStringParameter("coupon_id", this.coupon_id);

		http.send(HttpRequest.HttpMethod.POST,
				"https://api.example/index.php?m=api&c=user&a=submitPay", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						Gson gson = new Gson();
						PublicObj2<WhetherPayObj> retList;
						Type type = new TypeToken<PublicObj2<WhetherPayObj>>() {
						}.getType();
						// A null parse result is handled the same way as a network failure.
						retList = Toolutils.fromJson(gson, info.result, type);
						if (retList == null) {
							onFailure(null, info.result);
						} else if (!retList.getCode().equals(null)
								&& retList.getCode().equals("1")) {
							if (retList.getList() != null) {

								whetherPayObj = retList.getList();
								// A pay_price of "0" means nothing is owed, for example when a
								// coupon covers the whole price, so the user goes straight to the
								// order calendar.
								if (whetherPayObj.getPay_price().equals("0")) {
									Toast.makeText(getBaseContext(), "购买成功",
											Toast.LENGTH_SHORT).show();
									Intent intent=new Intent();
									intent.putExtra("account_id",account_id);
									intent.putExtra("course_num",EarlyClassPay.this.course_num);
									intent.setClass(EarlyClassPay.this,CalendarOrderActivity.class);
									EarlyClassPay.this.startActivity(intent);
								} else if (Integer.valueOf(whetherPayObj
										.getPay_price()) > 0) {
									// The order number comes from the server's trade_sn, not from
									// the trade_sn intent extra shown on screen.
									String orderNo = whetherPayObj
											.getTrade_sn();
									int amount = 0;
									JSONArray billList = new JSONArray();
									if (class_pay_price.getText().toString() != null) {
										// The amount is the on-screen price times 100, not the
										// server's pay_price; for example, a displayed 150 becomes
										// 15000.
										amount = Integer
												.valueOf(class_pay_price
														.getText().toString()) * 100;

									}

									// The bill has a single display item whose contents are
									// "<course name> x 1"; its extras hold fixed placeholder
									// values.
									billList.put(intent.getExtras().getString("course_name")+" x 1");
									JSONObject extras = new JSONObject();
									try {
										extras.put("extra1", "extra1");
										extras.put("extra2", "extra2");
									} catch (JSONException e) {
										e.printStackTrace();
									}

									JSONObject bill = new JSONObject();
									JSONArray display = new JSONArray();
									JSONObject displayItem = new JSONObject();
									try {
										displayItem.put("name", "商品");
										displayItem.put("contents",
												billList);
										display.put(displayItem);
										bill.put("order_no", orderNo);
										bill.put("amount", amount);
										bill.put("display", display);
										bill.put("extras", extras);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Opens the payment activity with the bill JSON and the
									// server's pay endpoint; its outcome comes back through
									// onActivityResult.
									PayActivity.CallPayActivity(EarlyClassPay.this,bill.toString(), "https://api.example/index.php?m=api&c=pay&a=pay");


								}

							}

						} else {
							// Any code other than "1" shows the server's message instead.
							Toast.makeText(getBaseContext(),
									retList.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

						Toast.makeText(getBaseContext(), "网络请求失败！",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
}
