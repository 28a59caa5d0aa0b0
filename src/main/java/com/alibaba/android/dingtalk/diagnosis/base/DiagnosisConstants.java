package com.alibaba.android.dingtalk.diagnosis.base;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DiagnosisConstants {

    /**
     * Format of the readable exit time.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
}
