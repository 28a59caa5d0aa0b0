package com.garroto.hippo.hema_location_kmp.service.decision

/** What a return to the foreground refreshes: the GPS fix, the main decision, or both. */
enum class ForegroundRefreshType {
    GPS_ONLY,
    DECISION_ONLY,
    GPS_AND_DECISION
}
