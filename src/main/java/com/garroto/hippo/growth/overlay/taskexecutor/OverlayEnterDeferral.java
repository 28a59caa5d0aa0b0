/*
 * Pure static helpers that turn boolean facts about a task into an action enum, which the
 * executors use when they reject or defer a task.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

/**
 * INSERTING 任务在停泊/入队前的处置决策：
 * - measured=true（已测量）→ PARK_MEASURED（原地停泊）
 * - measured=false → FINISH_LEGACY
 * - 非 INSERTING → KEEP_QUEUED
 */
public final class OverlayEnterDeferral {

    public enum Action { KEEP_QUEUED, PARK_MEASURED, FINISH_LEGACY }

    /**
     * 延迟处置：未终止且 pageOk 时，insertingMeasured 为 true 则 RUN，否则 PEND_FOR_PAGE；其余 SKIP。
     */
    public enum DelayedAction { SKIP, PEND_FOR_PAGE, RUN }

    /**
     * Example: insertTerminal=false, pageOk=true, insertingMeasured=false gives PEND_FOR_PAGE. Any
     * call with insertTerminal=true gives SKIP.
     */
    public static DelayedAction resolveDelayedAction(boolean insertTerminal,
                                                     boolean pageOk,
                                                     boolean insertingMeasured) {
        if (!insertTerminal && pageOk) {
            if (insertingMeasured) return DelayedAction.RUN;
            return DelayedAction.PEND_FOR_PAGE;
        }
        return DelayedAction.SKIP;
    }

    /**
     * taskInserting is tested first, so measured only matters for an INSERTING task.
     */
    public static Action resolveAction(boolean taskInserting, boolean measured) {
        if (!taskInserting) return Action.KEEP_QUEUED;
        return measured ? Action.PARK_MEASURED : Action.FINISH_LEGACY;
    }
}
