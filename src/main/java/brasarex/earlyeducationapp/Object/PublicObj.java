/*
 * Same reply shape as PublicMapObj, but list holds many T items. NewsCenter reads it with string
 * maps as T.
 */
package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * 接口返回的公共对象：code、message 和一个列表
 */
public class PublicObj<T> {
    private String code;
    private String message;
    private List<T> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getList() {
        return list;
    }
}
