/*
 * Shows a feedback form and posts the typed text to the server, together with the uid and token
 * stored in the "user" preferences. onCreate inflates the layout and binds the annotated views.
 * initialize then fills the header and the parent's name and wires the back and submit buttons.
 * Submitting calls saveData, which sends the request asynchronously. Its callback shows the
 * server's message, reports a network failure, or confirms success and closes the screen.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import brasarex.earlyeducationapp.Object.MyCouponObj;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.View.CircleImageView;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;

public class AdviceActivity extends Activity{
    @ViewInject(R.id.button_submit)
    private Button button_confirm;

    @ViewInject(R.id.header_back)
    private ImageButton header_button_back;
    @ViewInject(R.id.header_title)
    private TextView header_title_text;
    @ViewInject(R.id.header_more_text)
    private TextView header_more_text;

    @ViewInject(R.id.advance_text)
    private EditText advance_text;

    @ViewInject(R.id.advice_parent_name)
    private TextView parent_name;
    @ViewInject(R.id.parent_image)
    private CircleImageView parent_touxiang;


    /**
     * Opened in initialize and used there only to read the parent's display name; saveData opens
     * its own handle to the same file.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, since ViewUtils.inject looks up each @ViewInject id in it;
        // the injected fields stay null until inject runs, so initialize has to follow it.
        setContentView(R.layout.activity_advice);
        //使用xutils第三方库中与控件绑定
        ViewUtils.inject(this);
        initialize();
    }

    private void initialize(){
        header_title_text.setText("意见反馈");
        // The header's more text is made visible but gets no text or listener here, so it shows
        // whatever the layout gives it.
        header_more_text.setVisibility(View.VISIBLE);
        header_button_back.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        sharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        // Falls back to an empty name when no "name" key has been stored.
        parent_name.setText(sharedPreferences.getString("name",""));

        button_confirm.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                saveData();
            }
        });
    }

    private void saveData() {
        getIntent();
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();//存放请求参数
        // A missing uid or token is sent as an empty string and does not stop the request. All
        // three values go into the query string even though the method is POST.
        params.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        params.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        params.addQueryStringParameter("content", advance_text.getText().toString());

        // The request runs asynchronously; nothing after this call waits for the reply, and all
        // outcomes are handled in the callback.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?m=api&c=user&a=submitMyFeedback", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<PublicObj<MyCouponObj>>() {
                }.getType();

                PublicObj<MyCouponObj> result = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                // A null parse result is routed to onFailure, so an unreadable body gets the same
                // toast as a network error. Any code other than the string "1", including a
                // missing code, shows the server's message and keeps the form open; only "1"
                // counts as success and closes it.
                if (result == null) {
                    onFailure(null, objectResponseInfo.result);
                } else if (result.getCode() == null || !result.getCode().equals("1")) {
                    // 当code不为1，提示错误消息
                    Toast.makeText(getBaseContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "意见提交成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
