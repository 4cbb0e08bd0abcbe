/*
 * Loads the signed-in user's profile from the server into four text fields and lets the user edit
 * and save it back. onCreate inflates the layout and runs the annotation injection for the two
 * header views. initialize then looks up the remaining views, wires the back and save header
 * actions and starts getInfoData. Both network calls read uid and token from the private "user"
 * preferences and send them as query parameters; their callbacks parse the reply as
 * PublicObj2<UserInfo> and treat the code "1" as success. A successful save writes two of the
 * fields back to preferences and closes the screen.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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

import brasarex.earlyeducationapp.Object.PublicObj2;
import brasarex.earlyeducationapp.Object.UserInfo;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;

public class MyInforActivity extends Activity {


    /**
     * Filled by ViewUtils.inject rather than findViewById, so it stays null until inject runs in
     * onCreate; it serves as the save action.
     */
    @ViewInject(R.id.header_more_text)

    private TextView header_more_text;


    @ViewInject(R.id.header_title)

    private TextView header_title_text;

    private TextView mobile_link;

    private TextView mobile_standby;

    private TextView address;

    private TextView user_name;

    private ImageButton header_button_back;

    /**
     * Holds the last profile returned by getInfoData; saving reads the text fields, not this
     * object.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_infor);
        // Must run after setContentView and before initialize, because initialize calls setText on
        // the two injected header fields, which are null until this call.
        ViewUtils.inject(this);
        this.initialize();
    }

    private void initialize() {
        // These four views are filled by getInfoData and read by saveInfoData, so they must be
        // assigned before either runs.
        this.user_name = (TextView) this.findViewById(R.id.contact_info_edit);
        this.mobile_link = (TextView) this.findViewById(R.id.contact_tel_edit);
        this.mobile_standby = (TextView) this.findViewById(R.id.alternative_tel_edit);
        this.address = (TextView) this.findViewById(R.id.address_edit);


        header_title_text.setText("我的资料");
        header_more_text.setText("保存");
        // The save text is made visible here; tapping it posts whatever the fields currently hold.
        header_more_text.setVisibility(View.VISIBLE);

        this.header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        this.header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInforActivity.this.finish();
            }
        });

        header_more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfoData();
            }
        });


        // The load is asynchronous, so the fields stay empty until the reply arrives; a save
        // tapped before then sends whatever is in them.
        getInfoData();
    }

    private void getInfoData() {
        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // A missing preference falls back to an empty string, and the request is still sent.
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/index.php?m=api&c=user&a=getMyInfo", requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PublicObj2<UserInfo>>() {
                        }.getType();
                        PublicObj2<UserInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        // A reply that fromJson does not turn into an object yields null and gets
                        // the same toast as a network failure, with null passed as the exception.
                        if (publicMapObj == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (publicMapObj.getCode() != null && publicMapObj.getCode().equals("1")) {
                            if (publicMapObj.getList() != null) {
                                userInfo = publicMapObj.getList();

                                user_name.setText(userInfo.getName());
                                mobile_link.setText(userInfo.getMobile_link());
                                mobile_standby.setText(userInfo.getMobile_standby());
                                address.setText(userInfo.getAddress());


                            }
                        } else {
                            Toast.makeText(MyInforActivity.this, publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(MyInforActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveInfoData() {

        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        requestParams.addQueryStringParameter("token", sharedPreferences.getString("token", ""));


        // Values go out exactly as typed, including empty strings; nothing is checked before the
        // request.
        requestParams.addQueryStringParameter("name", user_name.getText().toString());
        requestParams.addQueryStringParameter("mobile_link", mobile_link.getText().toString());
        requestParams.addQueryStringParameter("mobile_standby", mobile_standby.getText().toString());
        requestParams.addQueryStringParameter("address", address.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/index.php?m=api&c=user&a=saveMyInfo", requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PublicObj2<UserInfo>>() {
                        }.getType();
                        PublicObj2<UserInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        if (publicMapObj == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (publicMapObj.getCode() != null && publicMapObj.getCode().equals("1")) {

                            // Only the backup phone and the address are cached locally; name and
                            // main phone are sent to the server but not written here. commit
                            // writes synchronously before the screen closes.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("mobile_standby", MyInforActivity.this.mobile_standby.getText().toString());
                            editor.putString("address", MyInforActivity.this.address.getText().toString());
                            editor.commit();


                            Toast.makeText(MyInforActivity.this, "保存信息成功", Toast.LENGTH_SHORT).show();
                            // The screen closes only after a confirmed save; on any failure it
                            // stays open and the edits are kept.
                            finish();

                        } else {
                            Toast.makeText(MyInforActivity.this, publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(MyInforActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
