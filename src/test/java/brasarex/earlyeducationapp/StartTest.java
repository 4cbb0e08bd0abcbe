/*
 * Robolectric tests for the first screens: main tabs and their highlight, the home slides with
 * their dots and automatic advance, the class and find lists, the call dialog, the web info pages
 * and the news center. Tests start activities through AppTestSupport and check visible views,
 * drawable resource ids read through Robolectric shadows, and the intents each tap starts. Slides
 * and rows open either a named activity or InfoActivity with a which_sub_item extra, and
 * eachWebPageLoadsItsAddressAndTitle checks which address and title each such extra gives.
 */
package brasarex.earlyeducationapp;

import static brasarex.earlyeducationapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClass;
import brasarex.earlyeducationapp.Activity.Common.NewsCenter;
import brasarex.earlyeducationapp.Activity.My.ShareActivity;
import brasarex.earlyeducationapp.Activity.TeacherRelated.TeacherTeam;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the header title from the view with that id that AppTestSupport.shown returns, so the
     * title of the current tab is read.
     */
    private static String title(View root) {
        return ((TextView) shown(root, R.id.header_title)).getText().toString();
    }

    /**
     * The home pager shows at start; tapping tabs hides it and moves the highlight; after
     * recreate, the container still holds four tab views and home is shown and highlighted again.
     */
    @Test
    public void startShowsHomeAndTabsMoveTheHighlight() {
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        assertTrue(main.findViewById(R.id.main_viewPage).isShown());
        click(main, R.id.re_address);
        waitFor(() -> !main.findViewById(R.id.main_viewPage).isShown());
        assertEquals("发现", title(root));
        // The selected tab's background must be main_button and an unselected one
        // main_button_normal, read as the resources they were created from.
        assertEquals(R.drawable.main_button, shadowOf(main.findViewById(R.id.re_address).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.main_button_normal, shadowOf(main.findViewById(R.id.re_star).getBackground()).getCreatedFromResId());
        click(main, R.id.re_my);
        waitFor(() -> "我的".equals(title(root)));
        assertEquals(R.drawable.main_button_normal, shadowOf(main.findViewById(R.id.tv_address).getBackground()).getCreatedFromResId());

        // turned on its side, the screen is made anew: the four tabs once, home shown and highlighted
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        click(turned.get(), R.id.re_address);
        // Recreate runs while the find tab is selected, so the count of 4 shows no second set of
        // tab views was added and the later checks show home is restored.
        turned.recreate();
        ViewGroup tabs = (ViewGroup) turned.get().findViewById(R.id.fragment_container);
        assertEquals(4, tabs.getChildCount());
        assertTrue(turned.get().findViewById(R.id.main_viewPage).isShown());
        assertEquals(R.drawable.main_button, shadowOf(turned.get().findViewById(R.id.re_star).getBackground()).getCreatedFromResId());
    }

    /**
     * Home loads three slides from the server, keeps caption and dots in step with the current
     * slide, opens pages from slides and buttons, and advances the slides by itself.
     */
    @Test
    public void homeShowsTheServersSlidesPagesThemAndOpensTheirPages() {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPage);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        TextView caption = (TextView) main.findViewById(R.id.main_viewPage_text);
        // Selecting slide 1 must give dot v_dot1 dot_focused and v_dot0 dot_normal.
        pager.setCurrentItem(1);
        assertEquals("早教课程，快乐成长", caption.getText().toString());
        assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());

        // Pager child 0 is the first slide; its intent goes to InfoActivity with the extra
        // head_develope.
        pager.getChildAt(0).performClick();
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("head_develope", slide.getStringExtra("which_sub_item"));
        pager.getChildAt(1).performClick();
        assertEquals(EarlyClass.class.getName(), started(main));
        click(main, R.id.class_button);
        assertEquals(EarlyClass.class.getName(), started(main));
        click(main, R.id.teacher_button);
        assertEquals(TeacherTeam.class.getName(), started(main));
        click(main, R.id.header_moreImage);
        assertEquals(ShareActivity.class.getName(), started(main));

        // the third slide has no dot of its own: both show normal, and its caption is shown
        pager.setCurrentItem(2);
        assertEquals("亲子互动，陪伴成长", caption.getText().toString());
        assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());

        // the slides advance by themselves, the first time after ten seconds: from 2 round to 0
        waitFor(() -> pager.getCurrentItem() == 0, 20000);
        assertEquals("头脑开发进程", caption.getText().toString());
    }

    /**
     * The class tab lists five rows, two opening activities and three opening InfoActivity pages;
     * the find tab lists four rows, the last opening a call dialog whose negative button starts
     * nothing and positive button starts ACTION_CALL.
     */
    @Test
    public void classAndFindRowsOpenTheirPagesAndTheCallDialogCancelsOrCalls() {
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        click(main, R.id.re_chat);
        waitFor(() -> shown(root, R.id.class_list) != null);
        ListView classes = shown(root, R.id.class_list);
        assertEquals(5, classes.getCount());
        String[] targets = {EarlyClass.class.getName(), TeacherTeam.class.getName(), "special", "security", "harvest"};
        for (int i = 0; i < 5; i++) {
            tapRow(classes, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // A row passes when either the started component is the expected class or its
            // which_sub_item extra equals the expected key, so one array covers both kinds of
            // target; targets[i] is the failure message.
            assertTrue(targets[i], targets[i].equals(intent.getComponent().getClassName())
                    || targets[i].equals(intent.getStringExtra("which_sub_item")));
        }

        click(main, R.id.re_address);
        // Both tabs use the id class_list, so waiting for a count of 4 tells the find list has
        // replaced the class list of 5.
        waitFor(() -> ((ListView) shown(root, R.id.class_list)).getCount() == 4);
        ListView finds = shown(root, R.id.class_list);
        tapRow(finds, 0);
        assertEquals("buy_class_flow", shadowOf(main).getNextStartedActivity().getStringExtra("which_sub_item"));
        tapRow(finds, 1);
        assertEquals(NewsCenter.class.getName(), started(main));
        tapRow(finds, 2);
        assertEquals("qa", shadowOf(main).getNextStartedActivity().getStringExtra("which_sub_item"));

        tapRow(finds, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // Cancelling the dialog must leave no started activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        tapRow(finds, 3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // in the assertion.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Each row holds item, sub item, expected URL suffix and expected title; InfoActivity started
     * with the two extras must load a URL ending with that suffix and show that title.
     */
    @Test
    public void eachWebPageLoadsItsAddressAndTitle() {
        String[][] pages = {
                {"find", "qa", "catid=16", "常见问题"}, {"find", "aboutUS", "id=7", "关于我们"},
                {"find", "buy_class_flow", "buy_class_flow&a=index", "购课流程"}, {"class", "special", "id=5", "早教特色"},
                {"class", "security", "id=4", "安全保障"}, {"class", "harvest", "id=6", "早教收获"},
                {"slide", "head_develope", "catid=15", "头脑开发进程"}};
        for (String[] page : pages) {
            InfoActivity info = start(InfoActivity.class, new Intent()
                    .putExtra("which_item", page[0]).putExtra("which_sub_item", page[1]));
            // The loaded address is read from the WebView shadow's last loaded URL.
            String url = shadowOf((WebView) info.findViewById(R.id.id_webView)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(page[2]));
            assertEquals(page[3], ((TextView) info.findViewById(R.id.header_title)).getText().toString());
        }
    }

    /**
     * The news list shows three system messages; the title of row 1 is read from its text1 view.
     */
    @Test
    public void newsCenterListsTheSystemMessages() {
        NewsCenter news = start(NewsCenter.class, new Intent());
        ListView list = (ListView) news.findViewById(R.id.news_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // A null convertView gives a freshly inflated row for the check.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("新用户福利", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }
}
