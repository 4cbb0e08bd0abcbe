/*
 * Reply shape whose list field holds one T value. Gson needs the full generic type to fill it.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 接口返回的公共对象：code、message 和一个对象
 */
public class PublicObj2<T> {
    private String code;
    private String message;
    private T list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getList() {
        return list;
    }
}
