// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.imggrid;

import java.io.Serializable;

/** One image for ImagePreviewActivity: its url and where its thumbnail sat on screen (px). */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int imageViewX;
    public int imageViewY;
    public int imageViewWidth;
    public int imageViewHeight;
    private String bigImageUrl;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
