/*
 * Formats epoch milliseconds as a year-month-day string in the device's default time zone.
 */
package brasarex.earlyeducationapp.until;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class TimeUtils {

    /**
     * 毫秒转为 yyyy-MM-dd
     */
    public static String getDateToString3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
