/* Stand-in for the sign-in SDK's task runner (ali.user CoordinatorWrapper): runs an AsyncTask on the shared pool. */
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

public class CoordinatorWrapper {

    @SafeVarargs
    public final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
