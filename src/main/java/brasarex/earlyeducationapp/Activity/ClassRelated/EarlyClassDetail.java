/*
 * Loads one course's details from the server by the course_id extra and fills in the title, image
 * and HTML description. After the reply arrives, the isbuy flag decides which action button gets a
 * click handler: a reservation button leading to EarlyClassYuding, or the buy button leading to
 * EarlyClassBuy. Each is given the same course_id. The back button in the header closes the
 * screen.
 */
package brasarex.earlyeducationapp.Activity.ClassRelated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class EarlyClassDetail extends Activity {
    private Button class_button,class_button_yuding;

    private TextView header_title_text, class_title;
    private WebView class_description;

    private ImageButton header_button_back;

    private ImageView class_image;

    //课程图片数组
    private int[] course_id_list = { R.drawable.class_detail_1,
            R.drawable.class_detail_2,R.drawable.class_detail_3,R.drawable.class_detail_4,R.drawable.class_detail_5,
            R.drawable.class_detail_6,R.drawable.class_detail_7,R.drawable.class_detail_8,R.drawable.class_detail_9,R.drawable.class_detail_10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_class_detail);


        findView();
        setView();
        clickView();
    }

    private void findView(){

        header_title_text = (TextView)super.findViewById(R.id.header_title);
        header_button_back = (ImageButton)super.findViewById(R.id.header_back);

        class_image = (ImageView)super.findViewById(R.id.id_class_image);
        class_title = (TextView) super.findViewById(R.id.id_class_title);
        // The description is a WebView because the content field is loaded as text/html.
        class_description = (WebView) super.findViewById(R.id.id_class_description);

        class_button = (Button) super.findViewById(R.id.id_class_button);
        class_button_yuding = (Button) super.findViewById(R.id.id_class_button_yuding);
    }

    private void setView(){
        Intent intent = getIntent();
        // Expects an int course_id starting at 1, as EarlyClass sends; it is both the id sent to
        // the server and, minus one, the index into course_id_list.
        final int courseid = intent.getExtras().getInt("course_id");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", Integer.toString(courseid));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://earlyedu.example/index.php?m=api&c=common&a=getCourseInfo", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    PublicMapObj publicMapObj = gson.fromJson(responseInfo.result, PublicMapObj.class);
                    // Declared final so the click listeners created below can read the title from
                    // it after this callback returns. The image is chosen by courseid - 1, so
                    // course_id 3 picks index 2, class_detail_3; ids outside 1 to 10 throw and
                    // fall to the catch below.
                    final Map<String, String> courseInfo = publicMapObj.getList();

                    //设置页面标题
                    header_title_text.setText(courseInfo.get("title"));

                    //设置图片
                    class_image.setBackgroundResource(course_id_list[courseid - 1]);

                    //设置标题
                    class_title.setText(courseInfo.get("title"));

                    //获取内容
                    class_description.loadData(courseInfo.get("content"), "text/html; charset=UTF-8", null);

                    //根据购买情况显示预定按钮或购买按钮
                    if (courseInfo.get("isbuy").equals("0")) {
                        // For an unbought course (isbuy "0") the buy button is hidden and the
                        // reservation button shown, carrying course_id and the title to
                        // EarlyClassYuding.
                        class_button.setVisibility(View.GONE);
                        class_button_yuding.setVisibility(View.VISIBLE);
                        class_button_yuding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent();
                                intent.putExtra("course_id", courseid);
                                intent.putExtra("course_title", courseInfo.get("title"));
                                intent.setClass(EarlyClassDetail.this, EarlyClassYuding.class);
                                startActivity(intent);
                            }
                        });
                    } else if (courseInfo.get("isbuy").equals("1")) {
                        // The flag "1" leaves visibility as the layout sets it and only wires the
                        // buy button to EarlyClassBuy, which reads course_id from its extras; any
                        // other isbuy value wires neither button.
                        class_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("course_id", courseid);
                                intent.setClass(EarlyClassDetail.this, EarlyClassBuy.class);
                                startActivity(intent);
                            }
                        });
                    }

                }catch (Exception e){
                    // Reached when the reply cannot be parsed, a field such as isbuy is missing,
                    // or the image index is out of range; the toast appends the exception message.
                    e.printStackTrace();
                    Toast.makeText(EarlyClassDetail.this, "访问接口成功,但是操作异常"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the HttpException message and leaves the page with its
                // layout defaults.
                Toast.makeText(EarlyClassDetail.this, "访问接口异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void clickView(){

        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EarlyClassDetail.this.finish();
            }
        });

    }
}
