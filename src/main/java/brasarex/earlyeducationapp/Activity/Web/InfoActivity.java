/*
 * Shows one fixed web page in a WebView, chosen by two string extras of the launching intent, and
 * sets the header title to match. Network images stay blocked while the page loads and are
 * switched on once, when progress reaches 100, so the text renders first. The back button finishes
 * the activity.
 */
package brasarex.earlyeducationapp.Activity.Web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import brasarex.earlyeducationapp.R;

public class InfoActivity extends Activity {
    private ImageButton header_button_back;
    private TextView header_title_text;
    private WebView webView;
    /**
     * True while network images are blocked. It limits the unblock in onProgressChanged to a
     * single call, so later progress reports at 100 do nothing.
     */
    boolean blockLoadingNetworkImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        header_button_back = (ImageButton) super.findViewById(R.id.header_back);
        header_title_text = (TextView) super.findViewById(R.id.header_title);
        webView = (WebView) super.findViewById(R.id.id_webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 100 && blockLoadingNetworkImage) {
                    webView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            }
        });
        // Both extras must be present. A null getExtras() result or a missing which_item makes
        // these lines or the equals below throw, and a null which_sub_item makes the switch throw.
        String which_item = getIntent().getExtras().getString("which_item");
        String which_sub_item = getIntent().getExtras().getString("which_sub_item");
        // The item and sub-item pair picks the URL and the title. A pair that matches no case
        // loads nothing and leaves the header title as the layout set it.
        if(which_item.equals("find")){
            switch (which_sub_item){
                case "qa":
                    webView.loadUrl("http://www.school.example/index.php?m=weixin&c=content&a=lists&catid=16");
                    header_title_text.setText(R.string.find_question);
                    break;
                case "aboutUS":
                    webView.loadUrl("http://www.school.example/index.php?m=weixin&c=content&a=show&catid=23&id=7");
                    header_title_text.setText(R.string.about_us);
                    break;
                case "buy_class_flow":
                    webView.loadUrl("http://www.school.example/index.php?m=all&c=buy_class_flow&a=index");
                    header_title_text.setText(R.string.find_buy_progress);
                    break;
            }
        }else if(which_item.equals("class")){
            switch (which_sub_item){
                case "special":
                    webView.loadUrl("http://www.school.example/index.php?m=weixin&c=content&a=show&catid=23&id=5");
                    header_title_text.setText(R.string.class_feature);
                    break;
                case "security":
                    webView.loadUrl("http://www.school.example/index.php?m=weixin&c=content&a=show&catid=23&id=4");
                    header_title_text.setText(R.string.class_security);
                    break;
                case "harvest":
                    webView.loadUrl("http://www.school.example/index.php?m=weixin&c=content&a=show&catid=23&id=6");
                    // This is the last case of its switch, so ending without break lets nothing
                    // fall through. The same holds for head_develope below.
                    header_title_text.setText(R.string.class_achievement);
            }
        }else if(which_item.equals("slide")){
            switch (which_sub_item){
                case "head_develope":
                    webView.loadUrl("http://school.example/index.php?m=weixin&c=content&a=lists&catid=15");
                    header_title_text.setText(R.string.main_instruction1);
            }
        }

        // The back listener is attached after loading starts. clickView needs only the back button
        // found above.
        clickView();
    }

    private void clickView() {
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
