package org.lzh.framework.updatepluginlib.model;

/**
 * Plain stand-in for the UpdatePlugin library (an outside app-update service, not rebuilt here): a newer
 * version (never found here).
 */
public class Update {
    private String versionName;

    public String getVersionName() {
        return versionName;
    }
}
