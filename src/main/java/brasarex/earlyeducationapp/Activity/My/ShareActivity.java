/*
 * Shows a sharing screen whose rows start different actions: the baby row and its image button
 * open BabyInfoActivity, the app row and its image button open the one-key share panel built in
 * showShare, and the wechat row pops up a SelectPicPopupWindow at the bottom of the main view.
 * onCreate injects the annotated views before initialize attaches listeners to them. From onCreate
 * until its own onDestroy, the running instance is published in the static minstace field.
 * copyImage2Data separately copies a raw resource into a fixed file under Toolutils.PICTURE_PATH.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.View.SelectPicPopupWindow;
import brasarex.earlyeducationapp.until.Toolutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareActivity extends Activity  {
    @ViewInject(R.id.share_close)
    private ImageButton share_close;
    @ViewInject(R.id.share_baby)
    private RelativeLayout share_baby;
    @ViewInject(R.id.share_app)
    private RelativeLayout share_app;
    @ViewInject(R.id.share_wechat)
    private RelativeLayout share_wechat;
    @ViewInject(R.id.share_babyImage)
    private ImageButton share_babyImage;
    @ViewInject(R.id.share_wechatImage)
    private ImageButton share_wechatImage;
    @ViewInject(R.id.share_appImage)
    private ImageButton share_appImage;
    /**
     * Holds the most recently created instance so other code can reach it.
     */
    public static ShareActivity minstace;
    SelectPicPopupWindow menuWindow;
    /**
     * Given to each SelectPicPopupWindow. Any click first dismisses the current menuWindow, and no
     * item id has its own branch.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }


        }

    };
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share);
        // Must run before initialize, because it fills the @ViewInject fields that the listeners
        // are attached to.
        ViewUtils.inject(this);
        ShareSDK.initSDK(this);
        this.initialize();
        minstace = ShareActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this instance, so destroying an older instance does
        // not wipe a newer one registered later.
        if (minstace == this) {
            minstace = null;
        }
    }

    private PopupWindow mPopup;
    private void initialize() {
        share_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareActivity.this,BabyInfoActivity.class));
            }
        });
        share_babyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareActivity.this,BabyInfoActivity.class));
            }
        });
        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        share_appImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and replaces menuWindow, so itemsOnClick
                // always dismisses the latest one; the anchor view R.id.main has to exist in
                // fragment_share.
                menuWindow = new SelectPicPopupWindow(ShareActivity.this, itemsOnClick);
                menuWindow.showAtLocation((View) ShareActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 把资源图片拷贝到本地 test.png
    public  void copyImage2Data(Integer PicID){
        try{
            // The file name is fixed, so every call overwrites the same test.png whatever PicID is
            // passed.
            String LogoFilePath = Toolutils.PICTURE_PATH + "/test.png";
            File f = new File(Toolutils.PICTURE_PATH);
            if (!f.exists()){
            }
            // mkdirs creates any missing parent folders and only returns false when they already
            // exist, so calling it every time has no effect once the folder is there.
            f.mkdirs();


            InputStream is = getResources().openRawResource(PicID);
            FileOutputStream fos = new FileOutputStream(LogoFilePath);
                byte[] buffer = new byte[8192];
                int count = 0;
                System.out.println("3");
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while((count = is.read(buffer))>0){
                    fos.write(buffer, 0, count);
                    System.out.println("4");
                }
                fos.close();
                is.close();

        }catch(Exception e){
            // Any failure, such as an unknown resource id or an unwritable path, is only printed,
            // and the caller gets no signal.
            e.printStackTrace();
        }
    }
    public void showShare(){
        // Initialises the SDK again so this public method does not depend on onCreate having run
        // first.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.zaojiaodaojia));
        // 分享的图片和标题链接
        oks.setImageUrl("http://www.site.example/uploadfile/2015/0717/20150717120050255.jpg");
        // The title link, share link and site link all point at the same intro page.
        oks.setTitleUrl("http://site.example/index.php?m=all&c=intro&a=index");
        // text是分享文本
        oks.setText(getString(R.string.zaojiaodaojia2));
        oks.setUrl("http://site.example/index.php?m=all&c=intro&a=index");
        // An empty comment is set explicitly, so the panel starts with no comment text.
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://site.example/index.php?m=all&c=intro&a=index");
        // 启动分享GUI
        oks.show(this);

    }

}
