package com.garroto.hippo.hema_common_kmp;

/** Receiver of a streamed gateway answer (StreamListener). */
public interface StreamCallback {
}
