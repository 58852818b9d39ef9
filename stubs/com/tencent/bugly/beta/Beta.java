/*
 * Stand-in for Bugly's upgrade check (its server cannot be had here): no newer version is ever out, and the
 * user is told so with a toast.
 */
package com.tencent.bugly.beta;

import com.blankj.utilcode.util.ToastUtils;

public class Beta {
    public static void checkUpgrade() {
        ToastUtils.showShort("已是最新版本");
    }
}
