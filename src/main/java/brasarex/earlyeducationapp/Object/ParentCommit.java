package brasarex.earlyeducationapp.Object;

/**
 * 家长评论集合
 */

public class ParentCommit {
    private  String parents_name;
    private  String parents_image;
    private  String class_name;
    private  String comment;
    /**
     * Dates are kept as text, so nothing here parses them or handles time zones.
     */
    private String  comment_date;
    private String additional_comment;
    private String additional_comment_date;

    public String getParents_name() {
        return parents_name;
    }

    public void setParents_name(String parents_name) {
        this.parents_name = parents_name;
    }

    public String getParents_image() {
        return parents_image;
    }

    public void setParents_image(String parents_image) {
        this.parents_image = parents_image;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_date() {
        return comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public String getAdditional_comment() {
        return additional_comment;
    }

    public void setAdditional_comment(String additional_comment) {
        this.additional_comment = additional_comment;
    }

    /**
     * The accessor name drops the underscore before "date", but it still reads and writes
     * additional_comment_date.
     */
    public String getAdditional_commentdate() {
        return additional_comment_date;
    }

    public void setAdditional_commentdate(String additional_commentdate) {
        this.additional_comment_date = additional_commentdate;
    }


}
