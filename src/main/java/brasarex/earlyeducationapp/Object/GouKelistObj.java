package brasarex.earlyeducationapp.Object;

import java.util.List;

/**
 * Pairs one course value with a list of GouKeObj entries. The list is null until set.
 */
public class GouKelistObj {
    private String course;
    private List<GouKeObj> info;


    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public List<GouKeObj> getInfo() {
        return info;
    }

    public void setInfo(List<GouKeObj> info) {
        this.info = info;
    }
}
