/*
 * Lets the parent collect exactly course_num lesson days from a date picker and submit them as one
 * reservation. Each tap of the add button turns the picked day into a time in epoch seconds and
 * stores it in lesson_times, the state that adding and submitting share. Submit refuses until the
 * count matches. It then posts the times with the stored user id and token and the account_id
 * extra, and closes the screen on code "1".
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import brasarex.earlyeducationapp.Object.PublicMapObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.ConstantsString;
import brasarex.earlyeducationapp.until.ConstantsUrl;
import brasarex.earlyeducationapp.until.TimeUtils;
import brasarex.earlyeducationapp.until.Toolutils;

/**
 * 约课：为已付款的课程选出与课时数相同的上课日期（每天 10 点），提交预约
 */
public class CalendarOrderActivity extends Activity {
    private DatePicker order_date_picker;
    private TextView order_dates;
    /**
     * Number of dates required; it also caps how many dates addDate keeps.
     */
    private int course_num;
    /**
     * Lesson start times in seconds, kept in the order they were added, with no duplicates. The
     * list is never cleared while the screen is open.
     */
    private List<Long> lesson_times = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_order);
        // course_num comes as a String from EarlyClassPay and as an Integer from Class_ProgressActivity.
        course_num = Integer.parseInt(String.valueOf(getIntent().getExtras().get("course_num")));
        ((TextView) findViewById(R.id.header_title)).setText("预约上课（" + course_num + "节）");
        order_date_picker = (DatePicker) findViewById(R.id.order_date_picker);
        order_dates = (TextView) findViewById(R.id.order_dates);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.order_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDate();
            }
        });
        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void addDate() {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds, which set() below leaves alone.
        // Without it, the same day picked twice would give different times and the duplicate check
        // would miss it.
        c.clear();
        c.set(order_date_picker.getYear(), order_date_picker.getMonth(), order_date_picker.getDayOfMonth(), 10, 0);
        // Stored in seconds because the times are sent that way; the display below multiplies back
        // by 1000.
        Long time = c.getTimeInMillis() / 1000;
        // A day is added only while the list is below course_num and the day is not already there.
        // With course_num 2, a third distinct pick is ignored, and picking a stored day again adds
        // nothing.
        if (lesson_times.size() < course_num && !lesson_times.contains(time)) {
            lesson_times.add(time);
        }
        // The text is rebuilt from all stored times on every tap, even when nothing was added.
        StringBuilder text = new StringBuilder();
        for (Long t : lesson_times) {
            text.append(TimeUtils.getDateToString3(t * 1000L)).append('\n');
        }
        order_dates.setText(text);
    }

    private void submit() {
        // Exactly course_num dates are required; with fewer, a hint is shown and nothing is sent.
        if (lesson_times.size() != course_num) {
            Toast.makeText(this, "请选择" + course_num + "个上课日期", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences user = getSharedPreferences(ConstantsString.USER_SP, MODE_PRIVATE);
        StringBuilder times = new StringBuilder();
        for (Long t : lesson_times) {
            // Joined with commas in the order they were added, with no leading comma: times 100,
            // 200 and 300 give "100,200,300".
            times.append(times.length() == 0 ? "" : ",").append(t);
        }
        RequestParams params = new RequestParams();
        // With no signed-in user, the id and token go out as empty strings.
        params.addQueryStringParameter(ConstantsString.USER_ID, user.getString(ConstantsString.USER_ID, ""));
        params.addQueryStringParameter(ConstantsString.USER_TOKEN, user.getString(ConstantsString.USER_TOKEN, ""));
        params.addQueryStringParameter(ConstantsString.ACCOUNT_ID, getIntent().getExtras().getString("account_id"));
        params.addQueryStringParameter("reservation_time", times.toString());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantsUrl.SUBMIT_MYRESERVATION_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PublicMapObj result = Toolutils.fromJson(new Gson(), responseInfo.result, PublicMapObj.class);
                if (result == null) {
                    onFailure(null, responseInfo.result);
                    return;
                }
                Toast.makeText(CalendarOrderActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                // Only code "1" closes the screen. Otherwise the chosen dates stay, so the parent
                // can submit again.
                if ("1".equals(result.getCode())) {
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(CalendarOrderActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
