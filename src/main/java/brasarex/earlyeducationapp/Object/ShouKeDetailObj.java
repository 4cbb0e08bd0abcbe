package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * 授课详情接口的返回对象
 */
public class ShouKeDetailObj {
    private String code;
    private String message;
    private List<ShouKelistObj> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ShouKelistObj> getList() {
        return list;
    }
}
