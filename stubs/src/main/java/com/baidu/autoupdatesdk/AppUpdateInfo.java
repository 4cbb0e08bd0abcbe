/* Stand-in for Baidu's auto-update SDK (not served by any registry): what an update would be. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private long appSize;
    private String appSname, appVersionName, appUrl, appChangeLog;

    public long getAppSize() { return appSize; }
    public String getAppSname() { return appSname; }
    public String getAppVersionName() { return appVersionName; }
    public String getAppUrl() { return appUrl; }
    public String getAppChangeLog() { return appChangeLog; }
}
