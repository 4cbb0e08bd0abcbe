/*
 * Holds one coupon. reward and balance are strings rather than numbers, and end_time is a long.
 * is_valid stays null when the reply lacks it, so callers must allow for null.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 优惠券；is_valid 只在"我的优惠券"中返回
 */
public class MyCouponObj {
    private String id;
    private String title;
    private String reward;
    private String balance;
    private long end_time;
    private String is_valid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReward() {
        return reward;
    }

    public String getBalance() {
        return balance;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getIs_valid() {
        return is_valid;
    }
}
