/*
 * Holds a baby's name, gender and birthday as strings; the birthday is not parsed here.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 宝宝资料，生日为 yyyy-MM-dd
 */
public class BabyInfo {
    private String name;
    private String gender;
    private String birthday;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
