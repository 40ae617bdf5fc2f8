package com.melsavex.imageslider;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int slider_default_image = 0x7f01002c;
        public static final int slider_image_scale_type = 0x7f01002e;
        public static final int slider_with_label = 0x7f01002d;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020066;
    }
    public static final class id {
        public static final int centerCrop = 0x7f090014;
        public static final int close_preview = 0x7f090078;
        public static final int fitCenter = 0x7f090015;
        public static final int image_label = 0x7f090064;
        public static final int image_view = 0x7f090063;
        public static final int pager = 0x7f09005d;
        public static final int preview_container = 0x7f090076;
        public static final int preview_image = 0x7f090077;
    }
    public static final class layout {
        public static final int container = 0x7f030019;
        public static final int image_view = 0x7f03001d;
        public static final int preview_container = 0x7f030022;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0012;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0001;
        public static final int AppTheme = 0x7f0c0002;
    }
    public static final class styleable {
        public static final int[] ImageSlider = { 0x7f01002c, 0x7f01002d, 0x7f01002e };
        public static final int ImageSlider_slider_default_image = 0;
        public static final int ImageSlider_slider_image_scale_type = 2;
        public static final int ImageSlider_slider_with_label = 1;
    }
}
