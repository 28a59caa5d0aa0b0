/*
 * Two string fields mapped from JSON, nested in SubmitInterceptUtParams.
 */
package com.garroto.hippo.cart2.submitintercept;

import androidx.annotation.Keep;

@Keep
public class SubmitInterceptUtItem {
    public String arg1;
    public String spm;
}
