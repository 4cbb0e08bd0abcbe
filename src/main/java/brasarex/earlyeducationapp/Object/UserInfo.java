/*
 * Holds the parent's name, address and two phone fields as strings. There are getters only and no
 * setters.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 家长资料
 */
public class UserInfo {
    private String name;
    private String mobile_link;
    private String mobile_standby;
    private String address;

    public String getName() {
        return name;
    }

    public String getMobile_link() {
        return mobile_link;
    }

    public String getMobile_standby() {
        return mobile_standby;
    }

    public String getAddress() {
        return address;
    }
}
