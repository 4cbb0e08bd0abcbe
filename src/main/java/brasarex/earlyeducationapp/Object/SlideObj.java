/*
 * Holds one slide's image path and title, both as plain strings.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 首页轮播图
 */
public class SlideObj {
    private String path;
    private String title;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
