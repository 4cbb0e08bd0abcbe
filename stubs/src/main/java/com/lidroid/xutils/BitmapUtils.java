/* Stand-in for xUtils 2's BitmapUtils (not served by any registry): hands the image to Universal Image Loader. */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView view, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(view.getContext().getApplicationContext()).build());
        }
        loader.displayImage(uri, view);
    }
}
