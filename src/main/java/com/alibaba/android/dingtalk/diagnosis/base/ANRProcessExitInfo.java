/*
 * Wraps one system exit record whose reason is ANR as an ANRInfo. The constructor copies every
 * field through ProcessExitInfo and then checks the converted reason. getTrace turns the system
 * trace stream into text, and getANRType sorts the ANR by how important the process was when it
 * died.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;
import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.Okio;

public class ANRProcessExitInfo extends ProcessExitInfo implements ANRInfo {

    @RequiresApi(api = Build.VERSION_CODES.R)
    public ANRProcessExitInfo(ApplicationExitInfo systemExitInfo) {
        super(systemExitInfo);
        // This runs after super, so it checks the converted reason field rather than the raw
        // system reason.
        Preconditions.check(reason == ApplicationExitInfo.REASON_ANR, "not anr reason info");
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String getTrace() {
        InputStream inputStream = getTraceInputStream();
        if (inputStream == null) {
            return "";
        }

        // Closing the buffered source also closes the system trace stream. The whole trace is read
        // into memory as UTF-8, and an empty string comes back when there is no stream or reading
        // fails.
        try (BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream))) {
            return bufferedSource.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            DiagnosisLog.logError(e.getLocalizedMessage(), e);
        }
        return "";
    }

    @Override
    public int getANRType() {
        // Lower importance values mean more important. So IMPORTANCE_FOREGROUND (100) or below
        // gives 1, and any less important level, such as visible at 200, gives 2.
        if (getImportance() > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return 2;
        }
        return 1;
    }
}
