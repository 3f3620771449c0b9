package org.lzh.framework.updatepluginlib.callback;

import java.io.File;

/**
 * Plain stand-in for the UpdatePlugin library (an outside app-update service, not rebuilt here): told how a
 * download goes.
 */
public interface UpdateDownloadCB {

    void onUpdateStart();

    void onUpdateComplete(File file);

    void onUpdateProgress(long current, long total);

    void onUpdateError(Throwable t);
}
