package brasarex.earlyeducationapp.until;

public class ConstantsString {
    /** 用shareperference 储存的用户信息**/
    public static final String USER_SP = "user";
    /**
     * Names a second preference store. The keys below may repeat key text used with USER_SP.
     */
    public static final String USER_SP_BABY = "baby";
    public static final String USER_ID = "uid";
    public static final String USER_TOKEN = "token";
    public static final String USER_PHOTO = "photo";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_ADDRESS = "address";
    public static final String USER_NAME = "name";
    public static final String USER_MOBILE_STANDBY = "mobile_standby";






    // 宝宝信息  有名字 性别 和生日
    public static final String BABY_NAME = "name";
    /**
     * BABY_NAME shares the text "name" with USER_NAME, so the two can't live in one preference
     * file.
     */
    public static final String BABY_BIRTHDAY = "birthday";
    public static final String BABY_GENDER = "gender";

    public static final String VCODE = "vcode";

    /**
     * This has the same text as USER_MOBILE, so either constant names the same key.
     */
    public static final String MOBILE = "mobile";

    public static final String ACCOUNT_ID = "account_id";

    public static final String TEACHER_ID = "teacher_id";


    public static final String COUPON_ID = "coupon_id";

    /**
     * PAGE and LIMIT are paging parameter names, not values.
     */
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
}
