package brasarex.earlyeducationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassBuy;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPay;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPayCoupon;
import brasarex.earlyeducationapp.Activity.Common.LoginActivity;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;
import stubserver.ApiServer;

/** Starts the stand-in server once, points the app at it, and follows the app as a user would. */
public class AppTestSupport {
    public static ApiServer server;
    private static int mobiles;

    public static ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Runs the steps with the app's requests sent to that server instead of the stand-in. */
    public static <T> T via(String other, Supplier<T> steps) {
        String ours = "http://127.0.0.1:" + server().getPort();
        System.setProperty("api.server", other);
        try {
            return steps.get();
        } finally {
            System.setProperty("api.server", ours);
        }
    }

    /** An address where nothing listens: each request fails as on a lost network. */
    public static String offline() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server that answers every request with a web page, as a gateway's error page comes. */
    public static String webPage() {
        try {
            HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            page.createContext("/", exchange -> {
                byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            page.start();
            return "http://127.0.0.1:" + page.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread until the condition holds, while the app's requests come back. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        server();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app run a while, for what should not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        server();
        // what earlier screens started is done with
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class of the screen that the last tap in from started. */
    public static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the activity that the last tap in from started, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing was started");
        try {
            return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void returnTo(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A finger's tap on the middle of the view: what is drawn on top there takes it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /** The view is laid out and shows whole: not given less width than it asked, nor cut by what holds it. */
    public static boolean whole(View view) {
        Rect seen = new Rect();
        return (view.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) == 0
                && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight() && seen.width() > 0;
    }

    public static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** The first shown view of that id: tabs hide their pages, which share ids. */
    public static <T extends View> T shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static EarlyClassPay buy(int course, boolean formal) {
        EarlyClassBuy buy = start(EarlyClassBuy.class, new Intent().putExtra("course_id", course));
        if (formal) click(buy, R.id.id_class_buy_select_formal);
        click(buy, R.id.id_foot_buy);
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        return (EarlyClassPay) follow(buy);
    }

    /** Chooses the valid coupon at that row, or none, and brings the choice back to the payment. */
    public static void chooseCoupon(EarlyClassPay pay, int... taps) {
        click(pay, R.id.id_class_button_coupon);
        EarlyClassPayCoupon coupons = (EarlyClassPayCoupon) follow(pay);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        for (int row : taps) tapRow(list, row);
        tap(coupons.findViewById(R.id.header_back));
        returnTo(pay, coupons);
    }

    /** Buys the course's four lessons with the large coupon and books them on these days from today, if any. */
    public static void bookLessons(int course, int... days) {
        EarlyClassPay pay = buy(course, true);
        chooseCoupon(pay, 1);
        click(pay, R.id.id_foot_buy);
        waitForToast("购买成功");
        if (days.length == 0) return;
        Activity calendar = follow(pay);
        DatePicker date = (DatePicker) calendar.findViewById(R.id.order_date_picker);
        for (int day : days) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, day);
            date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            click(calendar, R.id.order_add);
        }
        click(calendar, R.id.button_submit);
        waitForToast("预约成功");
    }

    /** Signs a new parent in through the sign-in screen and returns the mobile used. */
    public static String signIn() {
        String mobile = String.format("139%08d", ++mobiles);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_mobile, mobile);
        click(login, R.id.login_get_code);
        waitForToast("验证码已发送");
        type(login, R.id.login_vcode, server().verifyCode(mobile));
        click(login, R.id.login_submit);
        waitFor(login::isFinishing);
        return mobile;
    }
}
