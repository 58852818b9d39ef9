package com.talvidor.mylibrary;

/**
 * The ids that ButterKnife's annotations name; ButterKnife binds them through R.
 */
public final class R2 {
    public static final class id {
        public static final int iv_ad_img = 1;
        public static final int tv_countdown_time = 2;
    }
}
