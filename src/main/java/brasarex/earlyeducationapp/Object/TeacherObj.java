/*
 * Holds one teacher's fields as plain values. There are no setters, so values come only from
 * reflective filling such as Gson's.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 教师团队中的一位老师
 */
public class TeacherObj {
    private String id;
    private String name_en;
    private String title;
    private String thumb;
    private String description;
    /**
     * An array, so a JSON array of strings maps onto it; null when absent.
     */
    private String[] features;

    public String getId() {
        return id;
    }

    public String getName_en() {
        return name_en;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String[] getFeatures() {
        return features;
    }
}
