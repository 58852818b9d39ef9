package com.talvidor.mylibrary.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's compiler generate GlideApp in this package.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
