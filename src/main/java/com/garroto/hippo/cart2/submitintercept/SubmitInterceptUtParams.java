/*
 * Holds one SubmitInterceptUtItem for clicks and one for exposure, both mapped from JSON.
 */
package com.garroto.hippo.cart2.submitintercept;

import androidx.annotation.Keep;

@Keep
public class SubmitInterceptUtParams {
    public SubmitInterceptUtItem clickItem;
    public SubmitInterceptUtItem exposureItem;
}
