/*
 * Lets the user pick between an experience course and a formal course and submits the purchase to
 * the server. On creation it looks up the views, requests the experience-course price for the
 * stored uid and token, and wires the buttons. The two selector buttons toggle which price,
 * original price and description text are visible, and that visibility is what the buy button
 * later reads to decide the course type. A successful order reply is forwarded, with the chosen
 * type, to EarlyClassPay; the course_id sent comes from the extras of the Intent that started this
 * screen.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import brasarex.earlyeducationapp.Object.PublicMapObj;
import brasarex.earlyeducationapp.R;

import java.util.Map;

public class EarlyClassBuy extends Activity {
    private Button foot_buy,class_buy_all_link,class_buy_select_experience,class_buy_select_formal;

    private TextView header_title_text,class_buy_price_experience,class_buy_price_formal,class_buy_original_experience,class_buy_original_formal;
    private TextView textView, textView2;

    private ImageButton header_button_back;

    /**
     * Assigned in setView and read again in the buy button's listener, so setView must run before
     * clickView's handlers can fire, as onCreate arranges.
     */
    private SharedPreferences  sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_class_buy);

        findView();
        setView();
        clickView();
    }

    private void findView(){
        header_title_text = (TextView)super.findViewById(R.id.header_title);
        header_button_back = (ImageButton)super.findViewById(R.id.header_back);

        class_buy_all_link = (Button) super.findViewById(R.id.id_class_buy_all_link);
        foot_buy = (Button) super.findViewById(R.id.id_foot_buy);
        class_buy_select_experience = (Button) super.findViewById(R.id.id_class_buy_select_experience);
        class_buy_select_formal = (Button) super.findViewById(R.id.id_class_buy_select_formal);
        class_buy_price_experience = (TextView) super.findViewById(R.id.id_class_buy_price_experience);
        class_buy_price_formal = (TextView) super.findViewById(R.id.id_class_buy_price_formal);
        class_buy_original_experience = (TextView) super.findViewById(R.id.id_class_buy_original_experience);
        class_buy_original_formal = (TextView) super.findViewById(R.id.id_class_buy_original_formal);

        // setFlags replaces the paint's flags with the strike-through flag alone, which draws the
        // original prices crossed out.
        class_buy_original_experience.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        class_buy_original_formal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        textView = (TextView)super.findViewById(R.id.textView);
        textView2 = (TextView)super.findViewById(R.id.textView2);

    }

    private void setView(){

        header_title_text.setText("购买课程");

        // uid and token come from the private "user" preferences; when either is absent an empty
        // string is sent instead.
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid",""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://earlyedu.example/index.php?m=api&c=user&a=hasBuyExperienceCourse", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    PublicMapObj publicMapObj = gson.fromJson(responseInfo.result, PublicMapObj.class);

                    if (publicMapObj.getCode().equals(null)) {

                    } else if (publicMapObj.getCode().equals("0")) {
                        // Only a code of "0" updates the experience price, shown as the list map's
                        // price after the yuan sign; e.g. a price of 99 displays as ￥99.
                        Map pr = publicMapObj.getList();
                        class_buy_price_experience.setText("￥" + pr.get("price").toString());
                    }
                } catch (Exception e) {
                    // Malformed JSON, a null code or a missing price all land here and only show a
                    // toast, leaving the layout's price text in place.
                    e.printStackTrace();
                    Toast.makeText(EarlyClassBuy.this, "访问异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the price untouched and shows a toast.
                Toast.makeText(EarlyClassBuy.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clickView(){

        class_buy_select_experience.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting the experience course shows its original price, current price and
                // textView and hides the formal ones; the visible original price is later read as
                // course_type 1.
                class_buy_original_experience.setVisibility(View.VISIBLE);
                class_buy_original_formal.setVisibility(View.GONE);

                class_buy_price_experience.setVisibility(View.VISIBLE);
                class_buy_price_formal.setVisibility(View.GONE);

                class_buy_select_experience.setBackgroundResource(R.drawable.class_buy_button_select);
                class_buy_select_formal.setBackgroundResource(R.drawable.class_buy_button_noselect);

                textView.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.GONE);
            }
        });

        class_buy_select_formal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the experience handler; hiding class_buy_original_experience here is
                // what makes the buy button send course_type 2.
                class_buy_original_experience.setVisibility(View.GONE);
                class_buy_original_formal.setVisibility(View.VISIBLE);

                class_buy_price_experience.setVisibility(View.GONE);
                class_buy_price_formal.setVisibility(View.VISIBLE);

                class_buy_select_experience.setBackgroundResource(R.drawable.class_buy_button_noselect);
                class_buy_select_formal.setBackgroundResource(R.drawable.class_buy_button_select);

                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
            }
        });

        class_buy_all_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full course list on top of this screen rather than replacing it.
                startActivity(new Intent(EarlyClassBuy.this, EarlyClass.class));
            }
        });

        foot_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button before the request means further taps on it send no extra
                // order.
                foot_buy.setEnabled(false);

                //进行判断，是体验课课程还是正式课程
                String course_type="1";
                Intent intent = getIntent();
                // Relies on the starting Intent carrying an int course_id extra, as
                // EarlyClassDetail supplies; without any extras getExtras returns null and this
                // line throws.
                int course_id = intent.getExtras().getInt("course_id");
                // The type is 1 when the experience original price is visible and 2 when it is
                // gone; any other visibility keeps the default of 1.
                if(class_buy_original_experience.getVisibility()==View.VISIBLE){
                    course_type="1";
                }else if(class_buy_original_experience.getVisibility()==View.GONE){
                    course_type="2";
                }

                HttpUtils httpUtils = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid",""));
                requestParams.addQueryStringParameter("token", sharedPreferences.getString("token",""));
                requestParams.addQueryStringParameter("course_id", Integer.toString(course_id));
                requestParams.addQueryStringParameter("course_type", course_type);
                // The anonymous callback below can only capture a final local, so the chosen type
                // is copied here before the request is sent.
                final String finalCourse_type = course_type;
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://earlyedu.example/index.php?m=api&c=user&a=submitBuyCourse", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try{
                            Gson gson = new Gson();
                            PublicMapObj publicMapObj = gson.fromJson(responseInfo.result, PublicMapObj.class);
                            // The reply's list map supplies every detail forwarded to the payment
                            // screen; course_id is passed on as a String here, while this screen
                            // received it as an int.
                            Map<String, String> courseInfo = publicMapObj.getList();

                            Intent intent = new Intent(EarlyClassBuy.this, EarlyClassPay.class);
                            intent.putExtra("course_name", courseInfo.get("course_name"));
                            intent.putExtra("course_id", courseInfo.get("course_id"));
                            intent.putExtra("price", courseInfo.get("price"));
                            intent.putExtra("trade_sn", courseInfo.get("trade_sn"));
                            intent.putExtra("id", courseInfo.get("id"));

                            // The type comes from the selection made before sending, not from the
                            // server reply.
                            intent.putExtra("course_type", finalCourse_type);

                            startActivity(intent);

                        }catch (Exception e){
                            // A reply that fails to parse or lacks a list map shows a toast and
                            // does not open the payment screen.
                            e.printStackTrace();
                            Toast.makeText(EarlyClassBuy.this, "访问异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(EarlyClassBuy.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EarlyClassBuy.this.finish();
            }
        });
    }
}
