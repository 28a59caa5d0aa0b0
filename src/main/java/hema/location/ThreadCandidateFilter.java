/*
 * Supplies the two checks findLockCandidate uses, plus the ordering whose first element becomes
 * the chosen candidate.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRThreadInfo;

import java.util.Comparator;

/**
 * 定义筛选方法
 */

public interface ThreadCandidateFilter extends Comparator<DiagnosisANRThreadInfo> {

    boolean isWaitingForOthers(DiagnosisANRThreadInfo threadInfo);

    boolean isBlockedCandidate(DiagnosisANRThreadInfo threadInfo);
}
