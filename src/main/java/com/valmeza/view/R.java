package com.valmeza.view;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin=0x7f060051;
        public static final int activity_vertical_margin=0x7f060052;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_expandable_view_chevron=0x7f0700ab;
        public static final int ic_expandable_view_plus=0x7f0700ac;
    }

    public static final class id {
        private id() {}

        public static final int expandable_view_clickable_content=0x7f0800d8;
        public static final int expandable_view_content_layout=0x7f0800d9;
        public static final int expandable_view_image=0x7f0800da;
        public static final int expandable_view_right_icon=0x7f0800db;
        public static final int expandable_view_separator=0x7f0800dc;
        public static final int expandable_view_title=0x7f0800dd;
    }

    public static final class layout {
        private layout() {}

        public static final int expandable_view=0x7f0b002b;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f0d001d;
    }

    public static final class style {
        private style() {}

        public static final int ExpandableView_TextView=0x7f0e00a3;
    }

}
