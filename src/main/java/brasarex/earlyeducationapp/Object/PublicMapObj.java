/*
 * LoginActivity and CalendarOrderActivity read this: they treat code "1" as success and show
 * message as a toast. list is null when absent.
 */
package brasarex.earlyeducationapp.Object;

import java.util.Map;

/**
 * 接口返回的公共对象：code、message 和键值对
 */
public class PublicMapObj {
    private String code;
    private String message;
    private Map<String, String> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getList() {
        return list;
    }
}
