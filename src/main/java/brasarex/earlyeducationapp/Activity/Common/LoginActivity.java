/*
 * Signs a parent in with a phone number and a verification code, using two POST requests that both
 * go through send. The code button posts only the mobile number. The submit button adds the typed
 * code. Each readable reply shows the server's message as a toast. Only a sign-in reply with code
 * "1" writes the returned user fields into the USER_SP preferences that other screens read, and
 * then closes the screen.
 */
package brasarex.earlyeducationapp.Activity.Common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

import brasarex.earlyeducationapp.Object.PublicMapObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.ConstantsString;
import brasarex.earlyeducationapp.until.ConstantsUrl;
import brasarex.earlyeducationapp.until.Toolutils;

/**
 * 手机号和验证码登录，成功后把用户信息存入 "user" 并关闭
 */
public class LoginActivity extends Activity {
    @ViewInject(R.id.header_title)
    private TextView header_title_text;
    @ViewInject(R.id.login_mobile)
    private EditText login_mobile;
    @ViewInject(R.id.login_vcode)
    private EditText login_vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fills the @ViewInject fields. It must run after setContentView and before any of those
        // fields is used, or they stay null.
        ViewUtils.inject(this);
        header_title_text.setText(R.string.sign_in);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ConstantsUrl.GET_V_CODE, false);
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ConstantsUrl.SUBMIT_LOGIN, true);
            }
        });
    }

    /**
     * Posts the typed mobile number to url. The login flag decides whether the code field is sent
     * and whether a good reply is stored. Text goes out as typed, with no trimming or checks.
     */
    private void send(String url, final boolean login) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter(ConstantsString.MOBILE, login_mobile.getText().toString());
        if (login) {
            params.addQueryStringParameter(ConstantsString.VCODE, login_vcode.getText().toString());
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that cannot be read as PublicMapObj comes back null and is passed to
                // onFailure, so the parent sees the same toast as for a transport error.
                PublicMapObj result = Toolutils.fromJson(new Gson(), responseInfo.result, PublicMapObj.class);
                if (result == null) {
                    onFailure(null, responseInfo.result);
                    return;
                }
                // The server message is shown for every readable reply, whether it succeeded or
                // not, and for both requests.
                Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                // Only a sign-in reply with code "1" stores anything. A code request that returns
                // "1" just shows its message, and the screen stays open.
                if (login && "1".equals(result.getCode())) {
                    Map<String, String> user = result.getList();
                    SharedPreferences.Editor editor = getSharedPreferences(ConstantsString.USER_SP, MODE_PRIVATE).edit();
                    // A key missing from the returned map gives null, and putString with null
                    // removes that preference.
                    editor.putString(ConstantsString.USER_ID, user.get("uid"));
                    editor.putString(ConstantsString.USER_TOKEN, user.get("token"));
                    editor.putString(ConstantsString.USER_NAME, user.get("name"));
                    editor.putString(ConstantsString.USER_PHOTO, user.get("photo"));
                    editor.putString(ConstantsString.USER_MOBILE, user.get("mobile"));
                    // commit writes synchronously, so the values are saved before finish runs.
                    editor.commit();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LoginActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
