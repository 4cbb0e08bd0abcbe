package brasarex.earlyeducationapp.Object;

public class YuYueObj {
    //老师头像
    private String teacher_thumb;

    private String teacher_name;

    private String reservation_id;

    /**
     * This is a primitive long, so an unset time reads 0 rather than null.
     */
    private long reservation_time;

    /**
     * Both status fields are free text. This class does not list their allowed values.
     */
    private String comment_status;

    private String status;

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public String getTeacher_thumb() {
        return teacher_thumb;
    }

    public void setTeacher_thumb(String teacher_thumb) {
        this.teacher_thumb = teacher_thumb;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public long getReservation_time() {
        return reservation_time;
    }

    public void setReservation_time(long reservation_time) {
        this.reservation_time = reservation_time;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
