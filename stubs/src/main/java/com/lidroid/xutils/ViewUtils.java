/* Stand-in for xUtils 2's ViewUtils (not served by any registry): fills @ViewInject fields with the views of those ids. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) continue;
            View found = view.findViewById(inject.value());
            // as xUtils does, a field that the view can't go into is left as it is
            if (found == null || !field.getType().isInstance(found)) continue;
            try {
                field.setAccessible(true);
                field.set(handler, found);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
