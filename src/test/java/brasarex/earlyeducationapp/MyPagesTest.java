/*
 * Robolectric tests for the app's "my" area: sign-in from the my tab, the row list of parent
 * pages, coupons, feedback, parent and baby info, class progress, lesson details, failed refreshes
 * and the share screen. Each test drives activities through the static helpers of AppTestSupport,
 * usually calling signIn and a booking helper first. It then checks results through visible text,
 * toasts, the intents the activity started and the values stored in SharedPreferences. The private
 * helpers unwrap a pull-to-refresh expandable list, read which drawable resource a background came
 * from and click a view by its text.
 */
package brasarex.earlyeducationapp;

import static brasarex.earlyeducationapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPay;
import brasarex.earlyeducationapp.Activity.Common.LoginActivity;
import brasarex.earlyeducationapp.Activity.My.AdviceActivity;
import brasarex.earlyeducationapp.Activity.My.BabyInfoActivity;
import brasarex.earlyeducationapp.Activity.My.CalendarOrderActivity;
import brasarex.earlyeducationapp.Activity.My.Class_ProgressActivity;
import brasarex.earlyeducationapp.Activity.My.CouponActivity;
import brasarex.earlyeducationapp.Activity.My.LessonDetailsActivity;
import brasarex.earlyeducationapp.Activity.My.MyInforActivity;
import brasarex.earlyeducationapp.Activity.My.MyOrderActivity;
import brasarex.earlyeducationapp.Activity.My.ShareActivity;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;
import brasarex.earlyeducationapp.my_list_view.ILoadingLayout;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshBase;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    /**
     * Unwraps the pull-to-refresh view with id list to its inner ExpandableListView and waits
     * until the adapter reports exactly count groups, so callers read group views only after the
     * load has answered; with count 0 it waits for an emptied list, as the lesson-details test
     * does after a cancel.
     */
    private static ExpandableListView groups(Activity activity, int count) {
        ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the background drawable was created
     * from, so a test can tell coupon_normal from coupon_out without comparing pixels.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Runs the whole sign-in path: a malformed number is refused, then a wrong code is refused,
     * then the code the server holds for the number signs in and stores mobile and token in the
     * "user" preferences.
     */
    @Test
    public void myTabSignsInAndOpensTheParentsPages() {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.re_my);
        assertEquals("登录", text(main, R.id.my_name));
        click(main, R.id.my_name);
        Activity login = follow(main);
        assertEquals(LoginActivity.class, login.getClass());

        type(login, R.id.login_mobile, "12345");
        click(login, R.id.login_get_code);
        waitForToast("手机号格式不正确");
        type(login, R.id.login_mobile, "13700000001");
        click(login, R.id.login_get_code);
        waitForToast("验证码已发送");
        // The code is taken from the server helper for this number, so the test needs no fixed
        // code.
        String code = server().verifyCode("13700000001");
        // Picks a code sure to differ from the real one: if the real code is 000000, 111111 is
        // typed, otherwise 000000.
        type(login, R.id.login_vcode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_submit);
        waitForToast("验证码错误");
        type(login, R.id.login_vcode, code);
        click(login, R.id.login_submit);
        // The login screen finishing is the sign-in success signal; the preference checks below
        // depend on it.
        waitFor(login::isFinishing);
        SharedPreferences user = main.getSharedPreferences("user", 0);
        assertEquals("13700000001", user.getString("mobile", ""));
        assertFalse(user.getString("token", "").isEmpty());

        // Pausing and resuming makes the main screen read the stored user again, so the header
        // changes from the login prompt to the parent's name.
        controller.pause().resume();
        assertEquals("家长0001", text(main, R.id.my_name));
        ListView rows = (ListView) main.findViewById(R.id.my_list);
        // Expected targets in row order: tapping row i must start pages[i].
        Class<?>[] pages = {MyInforActivity.class, BabyInfoActivity.class, Class_ProgressActivity.class,
                LessonDetailsActivity.class, MyOrderActivity.class, CouponActivity.class, AdviceActivity.class, InfoActivity.class};
        for (int i = 0; i < pages.length; i++) {
            tapRow(rows, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own tap.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
        }
    }

    /**
     * After bookLessons(2), the coupon list is checked row by row through the background resource
     * of each row's class_relative view.
     */
    @Test
    public void couponsTellUsableFromUsedAndExpired() {
        signIn();
        bookLessons(2);
        CouponActivity coupons = start(CouponActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // Row 0 must show coupon_normal; rows 1 and 2 must both show coupon_out.
        int[] expected = {R.drawable.coupon_normal, R.drawable.coupon_out, R.drawable.coupon_out};
        for (int i = 0; i < 3; i++) {
            // Passing a null convertView inflates a fresh row, so the check does not depend on
            // which rows the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], background(row.findViewById(R.id.class_relative)));
        }
    }

    /**
     * An empty submission shows a prompt toast and keeps the screen open; a filled one shows the
     * success toast and finishes the activity.
     */
    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        signIn();
        AdviceActivity advice = start(AdviceActivity.class, new Intent());
        click(advice, R.id.button_submit);
        waitForToast("请输入反馈内容");
        assertFalse(advice.isFinishing());
        type(advice, R.id.advance_text, "希望多开周末的课");
        click(advice, R.id.button_submit);
        waitForToast("意见提交成功！");
        assertTrue(advice.isFinishing());
    }

    @Test
    public void myInfoIsLoadedEditedSavedAndReadBack() {
        String mobile = signIn();
        // an answer that is a web page, not the server's JSON, is told as a failed request
        via(webPage(), () -> start(MyInforActivity.class, new Intent()));
        // The first start runs inside via(webPage(), ...), and its only visible result is the
        // network-failure toast.
        waitForToast("网络请求失败！");
        MyInforActivity info = start(MyInforActivity.class, new Intent());
        // The contact phone is filled with the mobile that signIn returned, which shows the loaded
        // info is this parent's.
        waitFor(() -> text(info, R.id.contact_tel_edit).equals(mobile));
        type(info, R.id.address_edit, "花园路1号");
        type(info, R.id.alternative_tel_edit, "13600000000");
        // header_more_text is the save control on this screen, as on the baby info screen.
        click(info, R.id.header_more_text);
        waitForToast("保存信息成功");
        // Saving also keeps the address in the local "user" preferences.
        assertEquals("花园路1号", info.getSharedPreferences("user", 0).getString("address", ""));
        // A new instance must load both saved values back.
        MyInforActivity again = start(MyInforActivity.class, new Intent());
        waitFor(() -> text(again, R.id.address_edit).equals("花园路1号"));
        assertEquals("13600000000", text(again, R.id.alternative_tel_edit));
    }

    /**
     * Name is typed, gender is chosen from a sheet dialog, birthday from a date picker; saving
     * writes all three to the "baby" preferences, and a new instance shows them again.
     */
    @Test
    public void babyInfoTakesGenderAndBirthdayAndIsSavedIntoBabyPreferences() {
        signIn();
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        settle();
        // a new parent's baby has no birthday yet
        assertEquals("", text(baby, R.id.baby_birthday_edit));
        type(baby, R.id.baby_name_edit, "小宝");
        click(baby, R.id.baby_gender_edit);
        // The sheet is the latest dialog; its content view is searched for the option text.
        ViewGroup sheet = (ViewGroup) ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.content);
        // The sheet must show no title view.
        assertNull(shown(sheet.getRootView(), android.R.id.title));
        clickText(sheet, "女");
        assertEquals("女", text(baby, R.id.baby_gender_edit));
        click(baby, R.id.baby_birthday_edit);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(2024, 1, 3) means 3 February 2024, shown
        // in the field as 2024-2-3 without padding.
        picker.updateDate(2024, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(baby, R.id.baby_birthday_edit).equals("2024-2-3"));
        click(baby, R.id.header_more_text);
        waitForToast("保存信息成功");
        SharedPreferences saved = baby.getSharedPreferences("baby", 0);
        // Joining the three values with slashes checks all of them in one assertion, e.g.
        // "小宝/女/2024-2-3".
        assertEquals("小宝/女/2024-2-3", saved.getString("name", "") + "/" + saved.getString("gender", "") + "/" + saved.getString("birthday", ""));
        BabyInfoActivity again = start(BabyInfoActivity.class, new Intent());
        // Read back, the same date appears zero-padded as 2024-02-03, unlike the picker's
        // 2024-2-3.
        waitFor(() -> text(again, R.id.baby_birthday_edit).equals("2024-02-03"));
        assertEquals("小宝", text(again, R.id.baby_name_edit));
    }

    /**
     * Walks the view tree depth first and clicks a TextView whose text equals text; a child that
     * is a ViewGroup is searched recursively.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) clickText((ViewGroup) child, text);
        }
    }

    /**
     * After bookLessons(4), class progress shows one group with its course title and progress; its
     * order button opens the calendar screen titled for four lessons.
     */
    @Test
    public void classProgressShowsPaidCoursesAndOffersBookingTheUnbookedOne() {
        signIn();
        bookLessons(4);
        Class_ProgressActivity progress = start(Class_ProgressActivity.class, new Intent());
        ExpandableListView list = groups(progress, 1);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("站立宝宝 10～12个月", ((TextView) group.findViewById(R.id.group_title)).getText().toString());
        // "0/4" is read as none of the four lessons attended yet.
        assertEquals("0/4", ((TextView) group.findViewById(R.id.progressBar_text_group)).getText().toString());
        group.findViewById(R.id.order_now).performClick();
        Activity calendar = follow(progress);
        assertEquals(CalendarOrderActivity.class, calendar.getClass());
        assertEquals("预约上课（4节）", text(calendar, R.id.header_title));
    }

    /**
     * After buy(5, true), lesson details show one group; its pay button opens the payment screen
     * with price 800, and its cancel button removes the order.
     */
    @Test
    public void lessonDetailsPayOrCancelTheUnpaidOrders() {
        signIn();
        buy(5, true);
        LessonDetailsActivity details = start(LessonDetailsActivity.class, new Intent());
        ExpandableListView list = groups(details, 1);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        group.findViewById(R.id.lesson_pay).performClick();
        Activity pay = follow(details);
        assertEquals(EarlyClassPay.class, pay.getClass());
        assertEquals("800", text(pay, R.id.id_class_pay_price));
        // The group view inflated before the payment screen opened is reused here for its cancel
        // button.
        group.findViewById(R.id.lesson_cancel).performClick();
        waitForToast("订单已取消");
        // the list drops the cancelled order at once, before the reload answers
        assertEquals(0, list.getCount());
        // Then waits until the reloaded adapter also reports zero groups.
        groups(details, 0);
    }

    /**
     * For each of four pull-to-refresh pages started offline, a forced refresh must bring the
     * loading header back to RESET and show the network-failure toast.
     */
    @Test
    public void aRefreshThatFailsEndsSoTheListCanBePulledAgain() {
        signIn();
        // Each entry pairs an activity class with the id of its pull-to-refresh view.
        Object[][] pages = {{CouponActivity.class, R.id.coupon_list}, {MyOrderActivity.class, R.id.list},
                {Class_ProgressActivity.class, R.id.list}, {LessonDetailsActivity.class, R.id.list}};
        for (Object[] page : pages) {
            // Toasts are reset per page so the assertion after the loop body sees only this page's
            // toast.
            ShadowToast.reset();
            via(offline(), () -> {
                PullToRefreshBase<?> pull = (PullToRefreshBase<?>) start((Class<? extends Activity>) page[0], new Intent()).findViewById((Integer) page[1]);
                pull.doPullRefreshing(true, 0);
                // Child 0 of the pull view is read as its header loading layout; RESET means the
                // refresh has ended and the list can be pulled again.
                waitFor(() -> ((ILoadingLayout) pull.getChildAt(0)).getState() == ILoadingLayout.State.RESET);
                return pull;
            });
            assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The share screen opens baby info, a chooser around a send intent, a popup menu that its
     * first entry closes, and finishes on the close button.
     */
    @Test
    public void shareOpensBabyInfoTheShareSheetAndTheWechatMenu() {
        ShareActivity share = start(ShareActivity.class, new Intent());
        click(share, R.id.share_baby);
        assertEquals(BabyInfoActivity.class.getName(), started(share));
        click(share, R.id.share_app);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT; subject and text are checked on
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("宝宝早教，从这里开始", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://site.example/index.php?m=all&c=intro&a=index"));
        tap(share.findViewById(R.id.share_wechatImage));
        // The popup is found as the latest popup window on the application shadow.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // Clicking the menu's first child must dismiss the popup.
        assertFalse(menu.isShowing());
        tap(share.findViewById(R.id.share_close));
        assertTrue(share.isFinishing());
    }
}
