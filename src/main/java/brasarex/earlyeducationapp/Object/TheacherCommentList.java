/*
 * Groups one parent's name, photo and course with their comment entries. detail keeps the order of
 * the reply array.
 */
package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * 一位家长对老师的评论及追加评论
 */
public class TheacherCommentList {
    private String username;
    private String course;
    private String user_photo;
    private List<TheacherCommentDetail> detail;

    public String getUsername() {
        return username;
    }

    public String getCourse() {
        return course;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public List<TheacherCommentDetail> getDetail() {
        return detail;
    }
}
