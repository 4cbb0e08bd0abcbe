/*
 * Robolectric tests for the teacher list's paging and pull-to-refresh, failed loads and their
 * retry, comments on finished lessons from the order list, and the teacher comment pages. drag
 * sends a synthetic touch gesture to the pull-to-refresh view, so paging is driven as by a finger
 * rather than by calling refresh methods. comment, lessonAction, teacherComments, entries and
 * starred wrap writing a comment from the order list and reading it back on the teacher's page.
 * The list assertions expect ten teachers on the first page and twelve after the second page.
 */
package brasarex.earlyeducationapp;

import static brasarex.earlyeducationapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasarex.earlyeducationapp.Activity.My.MyOrderActivity;
import brasarex.earlyeducationapp.Activity.TeacherRelated.CommitForTeacher;
import brasarex.earlyeducationapp.Activity.TeacherRelated.TeacherTeam;
import brasarex.earlyeducationapp.my_list_view.ILoadingLayout;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshExpandableListView;
import brasarex.earlyeducationapp.my_list_view.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    /** A finger moved on the view from one height to another, then held still before it lifts. */
    private static void drag(View view, float fromY, float toY) {
        // All events share down time t; ten moves split the distance into equal steps 20 ms apart,
        // e.g. from 400 to 50 each step moves 35 px, at a fixed x of 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // A last move at the end height 1200 ms after the down adds a pause without motion before
        // the finger lifts at 1210 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1210, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * getCount includes header rows, so they are subtracted to count teacher rows only.
     */
    private static int teachers(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /**
     * The first page holds ten teachers; pulling up adds the next page until twelve, after which
     * the footer reports no more data; pulling down reloads page one; a recycled row shows the
     * right teacher and opens that teacher's comments.
     */
    @Test
    public void teachersComeTenAtATimeReloadOnPullAndOpenTheirComments() {
        TeacherTeam team = start(TeacherTeam.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) team.findViewById(R.id.teacherList);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && teachers(list) == 10);
        // Drags up at most 20 times, waiting after each, until the count leaves 10.
        for (int i = 0; i < 20 && teachers(list) == 10; i++) {
            drag(pull, 400, 50);
            waitFor(() -> true);
        }
        // 12 means the second page added two rows after the ten of page one.
        assertEquals(12, teachers(list));
        // the last page was short: the end loads nothing more
        drag(pull, 400, 50);
        // Child 2 of the pull view is read as its footer loading layout.
        assertEquals(ILoadingLayout.State.NO_MORE_DATA, ((ILoadingLayout) pull.getChildAt(2)).getState());

        // back up to the top, then pull down: page one again
        for (int i = 0; i < 20 && teachers(list) == 12; i++) {
            drag(pull, 50, 450);
            waitFor(() -> true);
        }
        assertEquals(10, teachers(list));

        // the row is one that showed a teacher with eight features before
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, list.getAdapter().getView(list.getHeaderViewsCount() + 9, null, list), list);
        // The checks run on a row rebound from another position, not on a freshly inflated one, so
        // both keyword lines' visibility is set for this teacher.
        assertEquals("张敏", ((TextView) row.findViewById(R.id.teacher_ChiName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.key_words2_ll2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.key_words2_ll3).getVisibility());
        row.findViewById(R.id.addressInforIcon).performClick();
        Intent comments = shadowOf(team).getNextStartedActivity();
        assertEquals(CommitForTeacher.class.getName(), comments.getComponent().getClassName());
        // The teacher id reaches the comment screen as the string extra teach_id, here "3".
        assertEquals("3", comments.getStringExtra("teach_id"));
    }

    /**
     * A first load offline shows the failure toast; a pull up with nothing loaded then gets page
     * one; a later offline pull fails with a toast; once online, pulls must still reach twelve
     * teachers.
     */
    @Test
    public void aFailedLoadIsToldAndTheNextPullAsksForTheSamePage() {
        TeacherTeam team = via(offline(), () -> {
            TeacherTeam screen = start(TeacherTeam.class, new Intent());
            waitForToast("网络请求失败！");
            return screen;
        });
        PullToRefreshListView pull = (PullToRefreshListView) team.findViewById(R.id.teacherList);
        ListView list = pull.getRefreshableView();
        // nothing has loaded yet: a pull up loads the first page
        drag(pull, 400, 50);
        waitFor(() -> list.getAdapter() != null && teachers(list) == 10);
        ShadowToast.reset();
        via(offline(), () -> {
            // Drags at most 20 times until any toast appears, which works because the toasts were
            // reset just before.
            for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
                drag(pull, 400, 50);
                waitFor(() -> true);
            }
            waitForToast("网络请求失败！");
            return null;
        });
        // Reaching 12 shows the failed request did not move the list past the second page.
        for (int i = 0; i < 20 && teachers(list) == 10; i++) {
            drag(pull, 400, 50);
            waitFor(() -> true);
        }
        assertEquals(12, teachers(list));
    }

    /**
     * Waits until the order list shows exactly one group.
     */
    private static ExpandableListView reservations(Activity orders) {
        ExpandableListView list = ((PullToRefreshExpandableListView) orders.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        return list;
    }

    /** Taps the lesson's "评价" / "追加评价" and sends a comment with these ratings. */
    private static void comment(int lesson, String text, float... ratings) {
        // Ratings are set in the order of bars, so at most three may be given; a call with none,
        // as for an added comment, leaves every bar as it is.
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        ExpandableListView list = reservations(orders);
        // In a lesson child row, the lesson_cancel view holds the comment action that lessonAction
        // reads.
        list.getExpandableListAdapter().getChildView(0, lesson, false, null, list).findViewById(R.id.lesson_cancel).performClick();
        Activity submit = follow(orders);
        int[] bars = {R.id.ratingbar, R.id.ratingbar_quality, R.id.ratingbar_manner};
        for (int i = 0; i < ratings.length; i++) {
            RatingBar bar = (RatingBar) submit.findViewById(bars[i]);
            assertTrue(whole(bar));
            bar.setRating(ratings[i]);
        }
        type(submit, R.id.comment_text, text);
        click(submit, R.id.button_submit);
        // The comment screen finishing is the signal that the comment was sent.
        waitFor(submit::isFinishing);
    }

    /**
     * Builds "pay text/cancel text", e.g. "已完成/评价", or only the pay text, e.g. "未完成", when the
     * cancel view is hidden.
     */
    private static String lessonAction(ExpandableListView list, int lesson) {
        View child = list.getExpandableListAdapter().getChildView(0, lesson, false, null, list);
        TextView action = (TextView) child.findViewById(R.id.lesson_cancel);
        return ((TextView) child.findViewById(R.id.lesson_pay)).getText() + (action.getVisibility() == View.VISIBLE ? "/" + action.getText() : "");
    }

    private static Activity teacherComments(String teacher) {
        Activity comments = start(CommitForTeacher.class, new Intent().putExtra("teach_id", teacher));
        waitFor(() -> ((ListView) comments.findViewById(R.id.comment_list)).getAdapter() != null);
        return comments;
    }

    /**
     * A thread counts its first comment plus one for each visible addition view, so the result is
     * 1, 2 or 3.
     */
    private static int entries(Activity comments, int row) {
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        View thread = list.getAdapter().getView(row, null, list);
        return 1 + (thread.findViewById(R.id.commitRela_addtion).getVisibility() == View.VISIBLE ? 1 : 0)
                + (thread.findViewById(R.id.commitRela_addtion2).getVisibility() == View.VISIBLE ? 1 : 0);
    }

    /**
     * True only when the view has a background created from R.drawable.star; a null background
     * counts as unstarred.
     */
    private static boolean starred(Activity comments, int id) {
        return comments.findViewById(id).getBackground() != null
                && shadowOf(comments.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.star;
    }

    /**
     * Finished lessons offer a comment and then an added comment; the teacher's page shows one
     * thread per commented lesson, the number of entries in each and the star row.
     */
    @Test
    public void finishedLessonsAreCommentedAddedToAndShownUnderTheirTeacher() {
        signIn();
        bookLessons(6, -3, -2, -1, 5);
        ExpandableListView list = reservations(start(MyOrderActivity.class, new Intent()));
        assertEquals("行动宝宝 16～18个月", list.getExpandableListAdapter().getGroup(0));
        assertEquals("已完成/评价", lessonAction(list, 0));
        assertEquals("未完成", lessonAction(list, 3));

        // The first comment gives all three ratings; the next call adds to the same lesson, now
        // labelled with the added-comment action.
        comment(0, "宝宝很喜欢", 5, 4, 3);
        list = reservations(start(MyOrderActivity.class, new Intent()));
        assertEquals("已完成/追加评价", lessonAction(list, 0));
        comment(0, "第二次课也很好");
        Activity comments = teacherComments("6");
        assertEquals("杨丽", text(comments, R.id.comment_teacher_name));
        assertEquals("1条", text(comments, R.id.parent_comment_num));
        // Two entries: the first comment and one addition.
        assertEquals(2, entries(comments, 0));
        assertTrue(starred(comments, R.id.re_star4));
        assertFalse(starred(comments, R.id.re_star5));
        assertTrue(whole(comments.findViewById(R.id.re_star5)));

        // A third comment on lesson 0 and a first one on lesson 1 follow; the new thread is listed
        // first, with one entry, and lesson 0's thread second, with three.
        comment(0, "还想再上");
        comment(1, "不错", 2, 2, 2);
        comments = teacherComments("6");
        assertEquals(1, entries(comments, 0));
        assertEquals(3, entries(comments, 1));
        assertTrue(starred(comments, R.id.re_star3));
        assertFalse(starred(comments, R.id.re_star4));
    }

    /**
     * A teacher without comments has empty paging; then signIn runs twice and each pass comments
     * on four lessons, giving eight threads for teacher 7.
     */
    @Test
    public void commentPagesReachTheLastPartPage() {
        // a teacher with no comments has no page to go to
        Activity none = teacherComments("1");
        click(none, R.id.leftButton);
        click(none, R.id.rightButton);
        // Clicking both arrows with no comments must leave the gallery without page buttons.
        assertEquals(0, ((android.view.ViewGroup) none.findViewById(R.id.id_gallery)).getChildCount());

        for (int parent = 0; parent < 2; parent++) {
            signIn();
            bookLessons(7, -4, -3, -2, -1);
            for (int lesson = 0; lesson < 4; lesson++) comment(lesson, "评价" + parent + lesson, 4, 4, 4);
        }
        Activity comments = teacherComments("7");
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // Eight threads over two pages: 5 on the first page and 3 on the second, matching the two
        // gallery buttons.
        assertEquals(5, list.getCount());
        assertEquals(2, ((android.view.ViewGroup) comments.findViewById(R.id.id_gallery)).getChildCount());
        tap(comments.findViewById(R.id.rightButton));
        // The right arrow moves to the last page, holding 3.
        waitFor(() -> list.getCount() == 3);
        click(comments, R.id.leftButton);
        waitFor(() -> list.getCount() == 5);
        ((android.view.ViewGroup) comments.findViewById(R.id.id_gallery)).getChildAt(1).performClick();
        // Clicking gallery button 1 goes straight to that last page again.
        waitFor(() -> list.getCount() == 3);
    }
}
