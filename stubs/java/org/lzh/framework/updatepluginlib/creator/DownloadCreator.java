package org.lzh.framework.updatepluginlib.creator;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Plain stand-in for the UpdatePlugin library (an outside app-update service, not rebuilt here): makes the
 * screen that shows a download's progress, told of it through the callback it returns.
 */
public abstract class DownloadCreator {

    public abstract UpdateDownloadCB create(Update update, Activity activity);
}
