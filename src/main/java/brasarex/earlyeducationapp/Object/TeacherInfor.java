package brasarex.earlyeducationapp.Object;

public class TeacherInfor {
    /**
     * 老师中文名字
     */
    private String chinese_name;
    /**
     * 老师英文名字
     */
    private String english_name;
    /**
     * 老师照片
     */
    private int image;
    /**
     * 老师教育经历
     */
    private String experience;
    /**
     * 老师亮点集合
     */
    private Lightspot[] list;

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    /**
     * The image is an int, not a text address, and it reads 0 when never set.
     */
    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public Lightspot[] getList() {
        return list;
    }

    /**
     * The caller's array is kept as it is, so later changes to it show through getList.
     */
    public void setList(Lightspot[] list) {
        this.list = list;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
