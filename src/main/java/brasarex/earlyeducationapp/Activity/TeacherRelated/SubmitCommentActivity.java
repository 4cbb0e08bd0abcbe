/*
 * Lets the logged-in parent write a comment on one reservation, in one of two modes chosen by the
 * action_name intent extra. For 追加评价 the three rating bars and their labels are hidden and the
 * submit button calls saveData2, which sends only the text; for any other value it calls saveData,
 * which also sends three ratings. Both requests send uid and token from the user SharedPreferences
 * and reservation_id from the intent, and both treat a reply code of "1" as success. A first
 * comment then opens MyOrderActivity, while a follow-up comment simply closes the screen.
 */
package brasarex.earlyeducationapp.Activity.TeacherRelated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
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

import brasarex.earlyeducationapp.Activity.My.MyOrderActivity;
import brasarex.earlyeducationapp.Object.MyCouponObj;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.LoadUserAvatar;
import brasarex.earlyeducationapp.until.PictureUtil;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

// 评论活动
public class SubmitCommentActivity extends Activity {
    @ViewInject(R.id.header_more_text)
    private TextView header_more_text;
    @ViewInject(R.id.header_title)
    private TextView header_title_text;
    @ViewInject(R.id.header_back)
    private ImageButton header_button_back;
    private SharedPreferences sharedPreferences;
    // 三行评论总评
    @ViewInject(R.id.ratingbar)
    private RatingBar ratingbar;
    @ViewInject(R.id.ratingbar_manner)
    private RatingBar ratingbar_manner;
    @ViewInject(R.id.ratingbar_quality)
    private RatingBar getRatingbar_qulity;
    @ViewInject(R.id.comment_text_date)
    private TextView comment_text_date;
    @ViewInject(R.id.comment_text)
    private EditText comment_text;

    @ViewInject(R.id.class_manner)
    private TextView class_manner;
    @ViewInject(R.id.class_professional)
    private TextView class_professional;
    @ViewInject(R.id.class_quality)
    private TextView class_quality;

    // 评论者头像和姓名
    @ViewInject(R.id.parents_image)
    private ImageView parents_image;
    @ViewInject(R.id.parent_name)
    private TextView parent_name;
    @ViewInject(R.id.button_submit)
    private Button button_submit; // 提交按钮
    //  课程名称
    @ViewInject(R.id.course_name)
    private TextView course_name;
    // 教师姓名
    @ViewInject(R.id.teacher_name)
    private TextView teacher_name;
    //  传值的intent
    private Intent intent;
    //  头像agent
    private LoadUserAvatar avatar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitcomment);
        ViewUtils.inject(this);
          this.initialize();
    }

    // 初始化
    private void initialize() {
        // The same user preferences also supply the parent's name and photo path further down.
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Kept in a field because the submit listener, saveData and saveData2 all read extras from
        // it later.
        intent = getIntent();
        header_title_text.setText("评价");
        header_more_text.setVisibility(View.GONE);
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 如果点击的是追加评价
        if (intent.getStringExtra("action_name").equals("追加评价")){
            header_title_text.setText("追加评价");
            class_manner.setVisibility(View.GONE);
            class_professional.setVisibility(View.GONE);
            class_quality.setVisibility(View.GONE);
            ratingbar.setVisibility(View.GONE);
            ratingbar_manner.setVisibility(View.GONE);
            getRatingbar_qulity.setVisibility(View.GONE);
        }
        // Shows an empty name when none is stored.
        parent_name.setText(sharedPreferences.getString("name", ""));
        course_name.setText(intent.getStringExtra("course_name"));
        teacher_name.setText(intent.getStringExtra("teacher_name"));
        Date date = new Date(); //完整日期
        // The M and d fields have no leading zeros, so a single-digit month or day prints as one
        // digit; the default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        //  显示日期
        comment_text_date.setText("------" + sdf.format(date) + "------");
        comment_text.setText("");
        // 发表按钮的事件
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is checked again at click time and decides which request is sent.
                if (intent.getStringExtra("action_name").equals("追加评价")){
                    saveData2();
                } else {
                    saveData();
                }
            }
        });
        // 用户头像的信息
        final String path = Toolutils.PICTURE_PATH;
        avatar = new LoadUserAvatar(this, path);
        String avatarPath = sharedPreferences.getString("photo", "");
        // With no stored photo the method returns here and keeps the layout's image. The submit
        // button is wired above, so it works either way.
        if (avatarPath == null || avatarPath.equals("")) {
            return;
        }
        final String avatar_path = avatarPath;
        // The tag records which path this view expects. The callback compares it with ==, which
        // holds because the tag is the very same String object as avatar_path.
        parents_image.setTag(avatar_path);
        // The code handles both a bitmap returned at once and one delivered later through the
        // callback, and rounds each with PictureUtil.toRoundBitmap before showing it.
        Bitmap bitmap = avatar.loadImage(parents_image, avatar_path,
                new LoadUserAvatar.ImageDownloadedCallBack() {
                    public void onImageDownloaded(ImageView imageView,
                                                  Bitmap bitmap) {
                        if (imageView.getTag() == avatar_path) {
                            bitmap = PictureUtil.toRoundBitmap(bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        if (bitmap != null) {
            bitmap = PictureUtil.toRoundBitmap(bitmap);
            parents_image.setImageBitmap(bitmap);
        }
    }
    // 提交评价请求数据
    private void saveData() {
        // The preferences are read again at submit time, so uid and token are the values stored at
        // that moment; missing ones are sent as empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid",sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        requestParams.addQueryStringParameter("reservation_id", intent.getStringExtra("reservation_id"));
        requestParams.addQueryStringParameter("content",comment_text.getText().toString());
        // getRating returns a float, so ratings go out as text such as "4.0" or "3.5". The overall
        // bar feeds professional, the quality bar feeds quality and the manner bar feeds attitude.
        requestParams.addQueryStringParameter("professional",String.valueOf(ratingbar.getRating()));
        requestParams.addQueryStringParameter("quality",String.valueOf(getRatingbar_qulity.getRating()));
        requestParams.addQueryStringParameter("attitude",String.valueOf(ratingbar_manner.getRating()));
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://site.example/index.php?m=api&c=user&a=submitMyComment",
                requestParams,
                new RequestCallBack<String>()
                {
                    @Override
                    // 请求成功
                    public void onSuccess(ResponseInfo<String> objectResponseInfo)
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PublicObj<MyCouponObj>>() {
                        }.getType();
                        // A null result from Toolutils.fromJson is handed to onFailure with a null
                        // exception, so the user sees the network-failure toast.
                        PublicObj<MyCouponObj> result = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        if (result == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (result.getCode() != null
                                &&
                                result.getCode().equals("1"))
                        {
                            Toast.makeText(getBaseContext(),"评价提交成功！",Toast.LENGTH_SHORT).show();
                            // This local intent shadows the field; it only opens the order list.
                            Intent intent = new Intent(SubmitCommentActivity.this
                                    ,MyOrderActivity.class);
                            startActivity(intent);
                            // Closing the form after opening the order list means Back does not
                            // lead to the submitted form again.
                            finish();
                        } else {
                            // Any reply whose code is not "1", including a missing code, shows the
                            // server's own message.
                            Toast.makeText(getBaseContext(), result.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        // Shown both for transport errors and for replies that fromJson could not
                        // turn into a result.
                        Toast.makeText(getBaseContext(), "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    // 追加评论请求数据
    private void saveData2() {
        // Uses the same credentials and reservation as saveData but targets the follow-up
        // endpoint.
        SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid",sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        requestParams.addQueryStringParameter("reservation_id", intent.getStringExtra("reservation_id"));
        // Only the text is sent. The rating bars are hidden in this mode and their values are not
        // included.
        requestParams.addQueryStringParameter("content",comment_text.getText().toString());
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://site.example/index.php?m=api&c=user&a=submitMyExtraComment",
                requestParams,
                new RequestCallBack<String>()
                {
                    @Override
                    // 请求成功
                    public void onSuccess(ResponseInfo<String> objectResponseInfo)
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PublicObj<MyCouponObj>>() {
                        }.getType();
                        PublicObj<MyCouponObj> result = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        if (result == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (result.getCode() != null
                                &&
                                result.getCode().equals("1"))
                        {
                            Toast.makeText(getBaseContext(),"追加评价提交成功！",Toast.LENGTH_SHORT).show();
                            // Closes without opening MyOrderActivity, returning to whichever
                            // screen started this one.
                            finish();
                        } else {
                            // Same fallback as in saveData: the server's message is shown and the
                            // form stays open for another try.
                            Toast.makeText(getBaseContext(), result.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        Toast.makeText(getBaseContext(), "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
