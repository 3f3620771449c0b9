package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the ImagePicker library (com.lzy.imagepicker): one picked image (its file path), passed between
 * screens as a Serializable extra.
 */
public class ImageItem implements Serializable {
    public String path;
}
