package brasarex.earlyeducationapp.Object;

/**
 * Holds a class title and an icon, both as text. Each stays null until its setter is called.
 */
public class ClassTitle {
    private String   class_title;
    private String         class_icon;

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getClass_icon() {
        return class_icon;
    }

    public void setClass_icon(String class_icon) {
        this.class_icon = class_icon;
    }
}
