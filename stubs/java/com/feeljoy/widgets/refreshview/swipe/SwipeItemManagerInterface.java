// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.refreshview.swipe;

/** How many rows of a list may stay swiped open: Single (one at a time) or Multiple. */
public interface SwipeItemManagerInterface {

    enum Mode {
        Single, Multiple
    }

    void setMode(Mode mode);

    Mode getMode();
}
