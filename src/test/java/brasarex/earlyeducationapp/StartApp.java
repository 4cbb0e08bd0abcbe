package brasarex.earlyeducationapp;

import static brasarex.earlyeducationapp.AppTestSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: the app under Robolectric, its host here, against the stand-in
 * server; the first screen is saved to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        waitFor(() -> ((ViewPager) main.findViewById(R.id.main_viewPage)).getAdapter().getCount() > 0);
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started against " + System.getProperty("api.server") + "; first screen: target/start.png");
    }
}
