package brasarex.earlyeducationapp.until;

public class ConstantsUrl {
    /** 服务器接口**/
    public final static String BASE_URL = "https://kidsclass.example/index.php?m=api&c=";
    /**
     * Each API address is BASE_URL plus a controller and an action. BASE_URL already ends with
     * "c=", so each suffix starts with the controller name.
     */
    public final static String SLIDE_URL = BASE_URL+"common&a=getSlideInfo";
    /**
     * Action names must match the server letter for letter, including the spelling getTeaherList.
     */
    public final static String TEACHER_LIST = BASE_URL+"common&a=getTeaherList";
    public final static String GET_V_CODE = BASE_URL+"common&a=sendVerifyCode";
    public final static String SUBMIT_LOGIN = BASE_URL+"common&a=loginto";
    public final static String TEACHER_COMMENT_URL = BASE_URL+"common&a=getParentComment";
    public final static String COURSE_INFO_URL = BASE_URL+"common&a=getCourseInfo";
    /**
     * Addresses with "user&" go to the user controller, and those with "common&" go to the common
     * one.
     */
    public final static String MYINFO_URL = BASE_URL+"user&a=getMyInfo";
    public final static String SUBMIT_MYCOMMENT_URL = BASE_URL+"user&a=submitMyComment";
    public final static String SUBMIT_MYEXTRACOMMENT_URL = BASE_URL+"user&a=submitMyExtraComment";


    public final static String  UPLOAD_HEAD_IMG=BASE_URL+"user&a=submitMyPhoto";

    public final static String MYBABYINFO_URL = BASE_URL+"user&a=getMyBabyInfo";
    public final static String SAVEMYINFO_URL = BASE_URL+"user&a=saveMyInfo";
    public final static String SAVEMYBABYINFO_URL = BASE_URL+"user&a=saveMyBabyInfo";
    public final static String SUBMIT_MYRESERVATION_URL = BASE_URL+"user&a=submitMyReservation";
    public final static String HAS_BUY_EXPERIENCE_COURSE = BASE_URL+"user&a=hasBuyExperienceCourse";
    public final static String SUBMIT_BUY_COURSE_URL = BASE_URL+"user&a=submitBuyCourse";

    public final static String SUBMIT_MY_COURSE_URL = BASE_URL + "user&a=submitMyCourseReserve";

    public static final String YUYUE_LIST_URL = BASE_URL + "user&a=getMyReservation";

    public static final String GOUKE_LIST_URL = BASE_URL + "user&a=getMyBuyCourseInfo";

    public static final String COUPON_LIST_URL = BASE_URL+"user&a=getMyCoupon";

    public static final String COUPON_VALID_LIST_URL = BASE_URL+"user&a=getMyValidCoupon";

    /**
     * This is the only address that uses the pay controller.
     */
    public static final String PAY_URL = BASE_URL+"pay&a=pay";

    public static final String SHOUKE_LIST_URL = BASE_URL+"user&a=getMyTaughtInfo";

    public static final String PAY_NEED = BASE_URL+"user&a=submitPay";

    public static final String SUBMIT_CANCEL_ORDER = BASE_URL + "user&a=cancelMyCourse";

    public static final String SUBMIT_ADVICE_URL = BASE_URL + "user&a=submitMyFeedback";
    //   系统消息
    public static final String NEWS_CENTER_URL = BASE_URL + "common&a=getSystemInfo";


    /**
     * These page addresses are complete on their own and are not joined to BASE_URL. They use
     * plain http and the weixin module.
     */
    public static final String ABOUT_US = "http://www.kidsclass.example/index.php?m=weixin&c=content&a=show&catid=23&id=7";
    public static final String HEAD_DEVELOPE = "http://kidsclass.example/index.php?m=weixin&c=content&a=lists&catid=15";
    public static final String WEB_SECURITY = "http://www.kidsclass.example/index.php?m=weixin&c=content&a=show&catid=23&id=4";
    public static final String WEB_ZAOJIAO_SPECIAL = "http://www.kidsclass.example/index.php?m=weixin&c=content&a=show&catid=23&id=5";
    public static final String WEB_QUESTION = "http://www.kidsclass.example/index.php?m=weixin&c=content&a=lists&catid=16";
    public static final String WEB_ZAOJIAO_HAVEST = "http://www.kidsclass.example/index.php?m=weixin&c=content&a=show&catid=23&id=6";
    public static final String BUY_CLASS_FLOW = "http://www.kidsclass.example/index.php?m=all&c=buy_class_flow&a=index";

}
