package com.garroto.hippo.comment.submitv3.mtop;

import android.text.TextUtils;

import hema.location.ConfigCenter2;

/**
 * What the review form keeps between its steps: the form last loaded or restored, and, for a
 * review task, the review ids its submission gave (read by the task by its id).
 */
public final class CommentSubmitCache {

    static final String GROUP_TASK_REMARK = "comment_task_remark";

    private static CommentsDynamicResult lastResult;

    private CommentSubmitCache() {
    }

    public static void cacheResult(CommentsDynamicResult result) {
        lastResult = result;
    }

    public static CommentsDynamicResult getCachedResult() {
        return lastResult;
    }

    public static void saveRemark(String taskId, String remark) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        ConfigCenter2.getInstance().putString(GROUP_TASK_REMARK, taskId, remark);
    }

    public static String getRemark(String taskId) {
        return TextUtils.isEmpty(taskId) ? null : ConfigCenter2.getInstance().getString(GROUP_TASK_REMARK, taskId, null);
    }
}
