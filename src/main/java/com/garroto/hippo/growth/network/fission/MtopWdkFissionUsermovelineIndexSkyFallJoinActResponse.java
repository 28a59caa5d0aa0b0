/*
 * Wraps the join answer for the mtop SDK. getData overrides BaseOutDo's to return the typed
 * result, and setData lets the JSON parser fill it.
 */
package com.garroto.hippo.growth.network.fission;

import mtopsdk.mtop.domain.BaseOutDo;

/** Body of the sky-fall join answer. */
public class MtopWdkFissionUsermovelineIndexSkyFallJoinActResponse extends BaseOutDo {
    private MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData data;

    @Override
    public MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData getData() {
        return data;
    }

    public void setData(MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData data) {
        this.data = data;
    }
}
