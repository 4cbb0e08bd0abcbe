package brasarex.earlyeducationapp.Object;

/**
 * 老师亮点集合
 */

public class Lightspot {
    /**
     * A single highlight text. TeacherInfor keeps an array of these.
     */
    private String lightSpot;

    public String getLightSpot() {
        return lightSpot;
    }

    public void setLightSpot(String lightSpot) {
        this.lightSpot = lightSpot;
    }
}
