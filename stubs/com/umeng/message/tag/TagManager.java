/*
 * Stand-in for Umeng push: keeps this device's tags, within the tag quota, and answers as the SDK does.
 */
package com.umeng.message.tag;

import android.text.TextUtils;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    static final int TAG_QUOTA = 1024;
    private final Set<String> tags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    /**
     * Callbacks here run at once on the calling thread with no server round trip, whereas Umeng's
     * SDK answers later from a worker thread.
     */
    public synchronized void addTags(TCallBack callBack, String... newTags) {
        Set<String> after = new LinkedHashSet<>(tags);
        after.addAll(Arrays.asList(newTags));
        if (hasEmpty(newTags) || after.size() > TAG_QUOTA) {
            callBack.onMessage(false, result("fail", "tag is empty or over the quota"));
            return;
        }
        tags.addAll(after);
        callBack.onMessage(true, result("ok", null));
    }

    public synchronized void deleteTags(TCallBack callBack, String... oldTags) {
        if (hasEmpty(oldTags)) {
            callBack.onMessage(false, result("fail", "tag is empty"));
            return;
        }
        tags.removeAll(Arrays.asList(oldTags));
        callBack.onMessage(true, result("ok", null));
    }

    public synchronized void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(tags));
    }

    private static boolean hasEmpty(String[] values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return values.length == 0;
    }

    private ITagManager.Result result(String status, String errors) {
        ITagManager.Result result = new ITagManager.Result();
        result.status = status;
        result.errors = errors;
        result.remain = TAG_QUOTA - tags.size();
        result.last_requestTime = System.currentTimeMillis();
        return result;
    }
}
