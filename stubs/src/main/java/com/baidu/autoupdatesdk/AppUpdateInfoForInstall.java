/* Stand-in for Baidu's auto-update SDK (not served by any registry). */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
