package org.lzh.framework.updatepluginlib.model;

/**
 * Plain stand-in for the UpdatePlugin library (an outside app-update service, not rebuilt here): a newer
 * version (never found here).
 */
public class Update {
    private String versionName;
    private String updateContent;
    private String updateUrl;

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
