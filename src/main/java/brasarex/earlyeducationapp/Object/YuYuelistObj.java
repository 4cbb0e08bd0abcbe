package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * Groups one course value with its reservation list. The list is null until set.
 */
public class YuYuelistObj {
    private String course;
    private List<YuYueObj> reservation;
    private String account_id;



    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public List<YuYueObj> getReservation() {
        return reservation;
    }

    public void setReservation(List<YuYueObj> reservation) {
        this.reservation = reservation;
    }

}
