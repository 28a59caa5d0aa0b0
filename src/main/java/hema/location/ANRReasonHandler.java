/*
 * Declares one abstract callback that subclasses implement to receive an ANR type, its ANR info
 * and a diagnosed reason.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRReason;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;

public abstract class ANRReasonHandler {
    public abstract void onANRDetected(ANRType anrType, ANRInfo anrInfo, DiagnosisANRReason diagnosisANRReason);
}
