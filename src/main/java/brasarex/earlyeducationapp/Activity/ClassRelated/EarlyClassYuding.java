/*
 * Books a course: it fills a form from saved preferences and two server requests, then submits the
 * booking. onCreate injects and finds the views, shows the parent's name and avatar from the
 * "user" preferences, and fires POST requests for the user's contact details and the baby's
 * birthday. Tapping the birthday opens a date picker that starts at mYear/mMonth/mDay. These hold
 * today's date until the baby-info response or a user pick overwrites them. Confirm posts whatever
 * the views then show, plus the launching intent's "course_title" extra. Every request carries the
 * uid and token stored in the "user" preferences.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import brasarex.earlyeducationapp.Object.BabyInfo;
import brasarex.earlyeducationapp.Object.MyCouponObj;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.Object.PublicObj2;
import brasarex.earlyeducationapp.Object.UserInfo;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.LoadUserAvatar;
import brasarex.earlyeducationapp.until.PictureUtil;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EarlyClassYuding extends Activity {

    /**
     * These two header views are filled by ViewUtils.inject in onCreate, not by findView, so they
     * stay null until injection has run.
     */
    @ViewInject(R.id.header_back)
    private ImageButton header_button_back;
    //标题栏
    @ViewInject(R.id.header_title)
    private TextView header_title_text;

    private ImageView parent_touxiang;
    private TextView parent_name;
    private TextView class_description;
    /**
     * Reassigned in getInfoData and saveData; this field, sharedPreferences_baby and sp all open
     * the same "user" preferences file.
     */
    private SharedPreferences sharedPreferences;
    private TextView user_name;
    private TextView user_mobile;
    private TextView user_mobile_backup;
    private TextView address;
    private TextView birthday;
    private SharedPreferences sharedPreferences_baby;
    /**
     * Set only by a successful baby-info response whose payload is non-null; otherwise it stays
     * null.
     */
    private BabyInfo babyInfo;
    /**
     * Set only by a successful user-info response whose payload is non-null; otherwise it stays
     * null.
     */
    private UserInfo userInfo;
    private Button button_confirm;

    private BitmapUtils utils;

    private SharedPreferences sp;
    private LoadUserAvatar avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: inject and findView must run before setView, which dereferences the
        // header and form views. getInfoData runs last so its callbacks find every view assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_class_yuding);
        ViewUtils.inject(this);
        findView();
        setView();
        getInfoData();
    }


    private void findView() {
        parent_touxiang = (ImageView) findViewById(R.id.parent_touxiang);
        parent_name = (TextView) findViewById(R.id.parent_name);
        class_description = (TextView) findViewById(R.id.lesson_description);
        user_name = (TextView) findViewById(R.id.user_name);
        user_mobile = (TextView) findViewById(R.id.user_mobile);
        user_mobile_backup = (TextView) findViewById(R.id.user_mobile_backup);
        address = (TextView) findViewById(R.id.address);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        birthday = (TextView) findViewById(R.id.baby_birthday);
    }

    private void setView() {
        header_title_text.setText("预定课程");


        utils = new BitmapUtils(getBaseContext());
        // The "user" preferences supply name and photo here, and uid and token in the requests
        // below; a missing key yields an empty string.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        avatar = new LoadUserAvatar(this, Toolutils.PICTURE_PATH);

        parent_name.setText(sp.getString("name",""));


        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // 添加选择日期监听
        birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Activity builds the dialog through onCreateDialog on the first call and
                // reuses that dialog afterwards, so its starting date is whatever
                // mYear/mMonth/mDay held at the first tap.
                showDialog(DATE_DIALOG_ID);
            }
        });


        String avatarPath = sp.getString("photo","");
        if (avatarPath != null && !avatarPath.equals("")) {
            final String avatar_path = avatarPath;
            // The tag marks which path this view is waiting for, so the callback below can ignore
            // an image that no longer matches.
            parent_touxiang.setTag(avatar_path);
            // A non-null return is shown right away at the check below; the callback sets the
            // image when it is invoked.
            final Bitmap bitmap = avatar.loadImage(parent_touxiang, avatar_path,
                    new LoadUserAvatar.ImageDownloadedCallBack() {

                        @Override
                        public void onImageDownloaded(ImageView imageView,
                                                      Bitmap bitmap) {
                            // This is a reference comparison, which matches because the tag was
                            // set to the same captured avatar_path object.
                            if (imageView.getTag() == avatar_path) {
                                imageView.setImageBitmap(PictureUtil
                                        .toRoundBitmap(bitmap));
                            }
                        }

                    });
            if (bitmap != null) {
                parent_touxiang.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
            }
        }

    }

    private void getInfoData() {

        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Missing uid or token values are sent as empty strings rather than skipped.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://earlyedu.example/index.php?m=api&c=user&a=getMyInfo", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Gson gson = new Gson();
                Type type = new TypeToken<PublicObj2<UserInfo>>() {
                }.getType();

                PublicObj2<UserInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                // An unparseable body is routed to onFailure with the raw text, so it shows the
                // same network-error toast as a transport failure.
                if (publicMapObj == null) {
                    onFailure(null, objectResponseInfo.result);
                } else if (publicMapObj.getCode() != null && publicMapObj.getCode().equals("1")) {
                    // getList holds a single UserInfo here, not a collection; the fields are left
                    // as they were when it is null.
                    if (publicMapObj.getList() != null) {
                        userInfo = publicMapObj.getList();
                        user_name.setText(userInfo.getName());
                        user_mobile.setText(userInfo.getMobile_link());
                        user_mobile_backup.setText(userInfo.getMobile_standby());
                        address.setText(userInfo.getAddress());
                    }

                } else {
                    Toast.makeText(EarlyClassYuding.this, publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(EarlyClassYuding.this, "网络请求失败！", Toast.LENGTH_SHORT).show();

            }
        });


        // This request is independent of the one above and runs alongside it, so the two responses
        // may arrive in either order.
        sharedPreferences_baby = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils_baby = new HttpUtils();
        RequestParams requestParams_baby = new RequestParams();
        requestParams_baby.addQueryStringParameter("uid", sharedPreferences_baby.getString("uid", ""));
        requestParams_baby.addQueryStringParameter("token", sharedPreferences_baby.getString("token", ""));

        httpUtils_baby.send(HttpRequest.HttpMethod.POST, "https://earlyedu.example/index.php?m=api&c=user&a=getMyBabyInfo", requestParams_baby, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Gson gson = new Gson();
                Type type = new TypeToken<PublicObj2<BabyInfo>>() {
                }.getType();

                PublicObj2<BabyInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                if (publicMapObj == null) {
                    onFailure(null, objectResponseInfo.result);
                } else if (publicMapObj.getCode() != null && publicMapObj.getCode().equals("1")) {
                    if (publicMapObj.getList() != null) {
                        babyInfo = publicMapObj.getList();

                        birthday.setText(babyInfo.getBirthday());

                        // The birthday is parsed as yyyy-MM-dd to seed the picker. For example,
                        // "2015-03-08" gives mYear 2015, mMonth 2 (Calendar months start at zero)
                        // and mDay 8. A null birthday becomes "", which throws ParseException and
                        // leaves the picker on today's date.
                        String dateStr = babyInfo.getBirthday();
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = format.parse(dateStr == null ? "" : dateStr);
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            mYear = c.get(Calendar.YEAR);
                            mMonth = c.get(Calendar.MONTH);
                            mDay = c.get(Calendar.DAY_OF_MONTH);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(getBaseContext(), publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();

            }
        });

    }

    // 日期控件的日期数据源，未取得生日前为当前日期
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The month is zero-based, as both Calendar and DatePickerDialog use it.
     */
    private int mMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    // 日期控件的事件
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picked date is stored so the values stay in step with the displayed text.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            // The month is converted back to one-based and nothing is zero-padded. Year 2015,
            // month 2, day 8 displays as "2015-3-8", and saveData sends that exact text.
            birthday.setText(String.valueOf(mYear) + "-" + String.valueOf(mMonth + 1) + "-" + String.valueOf(mDay));
        }

    };

    // 日期控件
    static final int DATE_DIALOG_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID produces a dialog; any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    private void saveData() {
        // The intent supplies "course_title", which is sent as course_name below.
        Intent intent = getIntent();
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        // Values are read from the views at the moment of the tap, so fields whose info request
        // failed or has not yet returned are sent with whatever they currently show.
        requestParams.addQueryStringParameter("username", user_name.getText().toString());
        requestParams.addQueryStringParameter("tel", user_mobile.getText().toString());
        requestParams.addQueryStringParameter("tel_standby", user_mobile_backup.getText().toString());
        requestParams.addQueryStringParameter("address", address.getText().toString());
        requestParams.addQueryStringParameter("birthday", birthday.getText().toString());
        requestParams.addQueryStringParameter("course_name", intent.getStringExtra("course_title"));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://earlyedu.example/index.php?m=api&c=user&a=submitMyCourseReserve", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Gson gson = new Gson();
                // The response is parsed as PublicObj<MyCouponObj>, but only its code and message
                // are used.
                Type type = new TypeToken<PublicObj<MyCouponObj>>() {
                }.getType();
                PublicObj<MyCouponObj> result = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                if (result == null) {
                    onFailure(null, objectResponseInfo.result);
                } else if (result.getCode() != null && result.getCode().equals("1")) {
                    Toast.makeText(getBaseContext(), "预定课程成功！", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the server confirms with code "1"; on any other
                    // outcome the form stays open so the user can retry.
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // This is reached both for transport errors and, through the call above, for a
                // body that failed to parse.
                Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
