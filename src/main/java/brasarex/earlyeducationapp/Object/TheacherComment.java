package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * 老师评论状态信息和评论列表-->对象集合
 */

public class TheacherComment {

    /**
     * The count is text and is never checked against the size of comment_list.
     */
    private String comment_count;

    private List<TheacherCommentList> comment_list;

    private String teacher_name;

    /**
     * The score can be null, so check it before unboxing.
     */
    private Integer teacher_score;

    private String teacher_photo;

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public Integer getTeacher_score() {
        return teacher_score;
    }

    public void setTeacher_score(Integer teacher_score) {
        this.teacher_score = teacher_score;
    }

    public String getTeacher_photo() {
        return teacher_photo;
    }

    public void setTeacher_photo(String teacher_photo) {
        this.teacher_photo = teacher_photo;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public List<TheacherCommentList> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<TheacherCommentList> comment_list) {
        this.comment_list = comment_list;
    }
}
