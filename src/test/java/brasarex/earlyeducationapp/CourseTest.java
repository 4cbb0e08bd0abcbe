/*
 * Drives the course screens through Robolectric against the local API server: the course list,
 * course details, reservations, buying an experience or formal course, coupons, payment, booking
 * lessons and the progress list. Tests that need an account sign in with a new mobile number. They
 * wait on the main looper for server replies instead of asserting right away. The expected prices,
 * titles and texts are the ones the server returns for fixed course ids.
 */
package brasarex.earlyeducationapp;

import static brasarex.earlyeducationapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClass;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassBuy;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassDetail;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPay;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassPayCoupon;
import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClassYuding;
import brasarex.earlyeducationapp.Activity.My.BabyInfoActivity;
import brasarex.earlyeducationapp.Activity.My.CalendarOrderActivity;
import brasarex.earlyeducationapp.Activity.My.Class_ProgressActivity;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Opens the detail screen for the course id passed as the course_id extra.
     */
    private static Activity detail(int course) {
        return start(EarlyClassDetail.class, new Intent().putExtra("course_id", course));
    }

    @Test
    public void courseListOpensEachCoursesDetail() {
        EarlyClass list = start(EarlyClass.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.class_title);
        // The adapter holds all ten courses before layout; the child count is checked only after
        // the looper runs, and ten children means every row was laid out.
        assertEquals(10, rows.getCount());
        waitFor(() -> true);
        assertEquals(10, rows.getChildCount());
        // Row backgrounds cycle through four images, so row 4 gets the first one again.
        int[] backgrounds = {R.drawable.class_titile_1, R.drawable.class_titile_2, R.drawable.class_titile_3,
                R.drawable.class_titile_4, R.drawable.class_titile_1};
        for (int i = 0; i < backgrounds.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(backgrounds[i], shadowOf(row.findViewById(R.id.class_relative).getBackground()).getCreatedFromResId());
        }
        tapRow(rows, 9);
        Activity detail = follow(list);
        // The title comes from the server, so the test waits for it before checking the header,
        // the image and the description.
        waitFor(() -> text(detail, R.id.id_class_title).startsWith("跳跳宝宝"));
        assertEquals("跳跳宝宝 31～36个月", text(detail, R.id.header_title));
        assertEquals(R.drawable.class_detail_10, shadowOf(detail.findViewById(R.id.id_class_image).getBackground()).getCreatedFromResId());
        // The server's HTML description reaches the WebView with its tags intact.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.id_class_description)).getLastLoadData().data.contains("<p>"));
    }

    @Test
    public void detailOffersBuyingOrReservingAsTheServerSays() {
        // Course 1 can only be bought: its reserve button is gone and its buy button opens the
        // purchase screen.
        Activity sold = detail(1);
        waitFor(() -> !text(sold, R.id.id_class_title).isEmpty());
        assertEquals(View.GONE, sold.findViewById(R.id.id_class_button_yuding).getVisibility());
        click(sold, R.id.id_class_button);
        assertEquals(EarlyClassBuy.class.getName(), started(sold));

        // Course 9 can only be reserved, and its title goes to the reservation screen as the
        // course_title extra.
        Activity reserved = detail(9);
        waitFor(() -> !text(reserved, R.id.id_class_title).isEmpty());
        assertEquals(View.GONE, reserved.findViewById(R.id.id_class_button).getVisibility());
        click(reserved, R.id.id_class_button_yuding);
        Intent intent = shadowOf(reserved).getNextStartedActivity();
        assertEquals(EarlyClassYuding.class.getName(), intent.getComponent().getClassName());
        assertEquals("蹦蹦宝宝 25～30个月", intent.getStringExtra("course_title"));
    }

    @Test
    public void reserveFillsMyInfoPicksABirthdayAndShowsTheServersRefusal() {
        String mobile = signIn();
        // before the baby's birthday is given, the booking shows none
        EarlyClassYuding first = start(EarlyClassYuding.class, new Intent());
        waitFor(() -> text(first, R.id.user_mobile).equals(mobile));
        // settle gives a late reply time to arrive, so an empty birthday here means none was
        // given, not that none had arrived yet.
        settle();
        assertEquals("", text(first, R.id.baby_birthday));
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        ((TextView) baby.findViewById(R.id.baby_birthday_edit)).setText("2023-7-8");
        click(baby, R.id.header_more_text);
        waitFor(baby::isFinishing);
        EarlyClassYuding yuding = start(EarlyClassYuding.class, new Intent().putExtra("course_title", "蹦蹦宝宝 25～30个月"));
        // The birthday saved on the baby screen comes back to the reservation zero-padded.
        waitFor(() -> text(yuding, R.id.user_mobile).equals(mobile) && text(yuding, R.id.baby_birthday).equals("2023-07-08"));
        click(yuding, R.id.baby_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so month 4 shows as 5, and the picked value is not padded, unlike
        // the saved one.
        picker.updateDate(2024, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(yuding, R.id.baby_birthday).equals("2024-5-6"));

        // An empty phone number is refused with a toast; once the number is restored, the booking
        // succeeds and the screen finishes.
        type(yuding, R.id.user_mobile, "");
        click(yuding, R.id.button_confirm);
        waitForToast("请填写联系电话");
        type(yuding, R.id.user_mobile, mobile);
        click(yuding, R.id.button_confirm);
        waitForToast("预定课程成功！");
        assertTrue(yuding.isFinishing());
    }

    @Test
    public void buyingAnExperienceOrAFormalCourseMakesItsOrder() {
        signIn();
        EarlyClassBuy buy = start(EarlyClassBuy.class, new Intent().putExtra("course_id", 3));
        // Waiting for the experience price of 1 ensures course 3 has loaded before any taps.
        waitFor(() -> text(buy, R.id.id_class_buy_price_experience).equals("￥1"));
        click(buy, R.id.id_class_buy_all_link);
        assertEquals(EarlyClass.class.getName(), started(buy));
        // Choosing the formal option swaps the shown price from experience to formal.
        click(buy, R.id.id_class_buy_select_formal);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.id_class_buy_price_formal).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.id_class_buy_price_experience).getVisibility());

        // A formal purchase of course 3 costs 800 and passes course_type 2 to the payment screen.
        EarlyClassPay formal = buy(3, true);
        assertEquals("800", text(formal, R.id.id_class_pay_price));
        assertEquals("爬行宝宝 7～9个月", text(formal, R.id.id_class_pay_coursename));
        assertEquals("2", formal.getIntent().getStringExtra("course_type"));
        // An experience purchase costs 1, offers no coupon button and already has an order id.
        EarlyClassPay experience = buy(3, false);
        assertEquals("1", text(experience, R.id.id_class_pay_price));
        assertEquals(View.GONE, experience.findViewById(R.id.id_class_button_coupon).getVisibility());
        assertFalse(text(experience, R.id.id_class_pay_orderid).isEmpty());
    }

    @Test
    public void payingWithoutCouponEndsUnpaidAndACouponToZeroBooksTheLessons() {
        signIn();
        EarlyClassPay pay = buy(3, true);
        // Row 0 is the smaller coupon: it takes 50 off 800, leaving 750 still to pay.
        chooseCoupon(pay, 0);
        assertEquals("750", text(pay, R.id.id_class_pay_price));
        click(pay, R.id.id_foot_buy);
        // A non-zero price opens a payment screen, and returning from it without paying shows the
        // failure toast.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        returnTo(pay, follow(pay));
        assertEquals("付款失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Row 1 covers the full 800, so the price drops to 0 and buying goes straight to the
        // booking screen.
        chooseCoupon(pay, 1);
        assertEquals("0", text(pay, R.id.id_class_pay_price));
        assertEquals("800", text(pay, R.id.id_class_pay_coupon));
        click(pay, R.id.id_foot_buy);
        waitForToast("购买成功");
        CalendarOrderActivity calendar = (CalendarOrderActivity) follow(pay);
        DatePicker date = (DatePicker) calendar.findViewById(R.id.order_date_picker);
        // Submitting with no dates is refused, because each of the four lessons needs a date.
        click(calendar, R.id.button_submit);
        waitForToast("请选择4个上课日期");
        // Adds four consecutive days of the same month, where month 0 is January, one date per
        // tap.
        for (int day = 1; day <= 4; day++) {
            date.updateDate(2030, 0, day);
            click(calendar, R.id.order_add);
        }
        click(calendar, R.id.button_submit);
        waitForToast("预约成功");
        assertTrue(calendar.isFinishing());

        Class_ProgressActivity progress = start(Class_ProgressActivity.class, new Intent());
        ExpandableListView list = ((PullToRefreshExpandableListView) progress.findViewById(R.id.list)).getRefreshableView();
        // The group count comes from the server, so the test waits until the adapter reports the
        // single booked course.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(View.GONE, group.findViewById(R.id.order_now).getVisibility());
        // The booked course hides its order-now button and shows 0 of its 4 lessons.
        assertEquals("0/4", ((TextView) group.findViewById(R.id.progressBar_text_group)).getText().toString());
    }

    @Test
    public void aCouponTappedTwiceIsDeselected() {
        signIn();
        EarlyClassPay pay = buy(3, true);
        // Choosing the full coupon first brings the price to 0.
        chooseCoupon(pay, 1);
        assertEquals("0", text(pay, R.id.id_class_pay_price));
        // the coupon screen comes back with the chosen coupon marked
        click(pay, R.id.id_class_button_coupon);
        Activity coupons = follow(pay);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // On reopening, row 1 shows the selected image and row 0 the unselected one.
        for (int row = 0; row < 2; row++) {
            View image = list.getAdapter().getView(row, null, list).findViewById(R.id.id_imageview_coupon);
            assertEquals(row == 1 ? R.drawable.coupon_selector : R.drawable.coupon_unselector,
                    shadowOf(image.getBackground()).getCreatedFromResId());
        }
        click(coupons, R.id.header_back);
        returnTo(pay, coupons);
        assertEquals("0", text(pay, R.id.id_class_pay_price));
        // After two taps on row 0, no coupon is chosen: the price returns to 800 and the discount
        // to 0.
        chooseCoupon(pay, 0, 0);
        assertEquals("800", text(pay, R.id.id_class_pay_price));
        assertEquals("0", text(pay, R.id.id_class_pay_coupon));
    }
}
