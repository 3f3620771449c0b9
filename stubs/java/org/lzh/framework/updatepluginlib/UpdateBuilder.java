package org.lzh.framework.updatepluginlib;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.creator.DownloadCreator;

/**
 * Plain stand-in for the UpdatePlugin library (an outside app-update service, not rebuilt here): the update
 * check finds no newer version, so nothing is shown or downloaded.
 */
public class UpdateBuilder {

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder downloadDialogCreator(DownloadCreator creator) {
        return this;
    }

    public void check(Activity activity) {
    }
}
