/*
 * Holds one comment's text and its creat_at time as a long.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 一条评论，creat_at 以毫秒计
 */
public class TheacherCommentDetail {
    private String content;
    private long creat_at;

    public String getContent() {
        return content;
    }

    public long getCreat_at() {
        return creat_at;
    }
}
