/*
 * Pairs a course string with its buy_list entries. Either one is null when the reply omits its
 * key.
 */
package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * 一门课程和它的购买记录
 */
public class ShouKelistObj {
    private String course;
    private List<KeChengObj> buy_list;

    public String getCourse() {
        return course;
    }

    public List<KeChengObj> getBuy_list() {
        return buy_list;
    }
}
