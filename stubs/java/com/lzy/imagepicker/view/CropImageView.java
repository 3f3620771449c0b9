package com.lzy.imagepicker.view;

/**
 * Stand-in for the ImagePicker library (com.lzy.imagepicker): only the crop frame shapes that ImagePicker.setStyle
 * takes; this replacement crops without a crop view (see ImageGridActivity).
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
