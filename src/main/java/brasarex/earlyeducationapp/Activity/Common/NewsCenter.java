/*
 * Loads the system message list once, when the screen is created, with a POST that carries no
 * parameters. Each entry's title and content appear as one two-line row. An unreadable reply gets
 * a network-failure toast. A readable reply whose code is not "1", or that has no list, shows the
 * server's message instead.
 */
package brasarex.earlyeducationapp.Activity.Common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.lang.reflect.Type;
import java.util.Map;

import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.ConstantsUrl;
import brasarex.earlyeducationapp.until.Toolutils;

/**
 * 消息中心：系统消息的标题和内容
 */
public class NewsCenter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_center);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.find_message);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the callback can set the adapter when the reply arrives.
        final ListView news_list = (ListView) findViewById(R.id.news_list);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantsUrl.NEWS_CENTER_URL, new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // each list element as a string map.
                Type type = new TypeToken<PublicObj<Map<String, String>>>() {
                }.getType();
                PublicObj<Map<String, String>> news = Toolutils.fromJson(new Gson(), responseInfo.result, type);
                if (news == null) {
                    onFailure(null, responseInfo.result);
                } else if ("1".equals(news.getCode()) && news.getList() != null) {
                    // Each map's "title" value goes to the first line of its row and "content" to
                    // the second.
                    news_list.setAdapter(new SimpleAdapter(NewsCenter.this, news.getList(), android.R.layout.simple_list_item_2,
                            new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
                } else {
                    Toast.makeText(NewsCenter.this, news.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NewsCenter.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
