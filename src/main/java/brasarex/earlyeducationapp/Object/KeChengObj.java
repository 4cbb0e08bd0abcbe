package brasarex.earlyeducationapp.Object;

public class KeChengObj {
    private String account_id;

    /**
     * This is a primitive long, so it reads 0 when never set, not null.
     */
    private long buy_time;

    /**
     * Boxed Integer fields can be null. Unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer course_sum;

    private Integer has_finished;

    private String has_reserve;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public long getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(long buy_time) {
        this.buy_time = buy_time;
    }

    public Integer getCourse_sum() {
        return course_sum;
    }

    public void setCourse_sum(Integer course_sum) {
        this.course_sum = course_sum;
    }

    public Integer getHas_finished() {
        return has_finished;
    }

    public void setHas_finished(Integer has_finished) {
        this.has_finished = has_finished;
    }

    public String getHas_reserve() {
        return has_reserve;
    }

    public void setHas_reserve(String has_reserve) {
        this.has_reserve = has_reserve;
    }
}
