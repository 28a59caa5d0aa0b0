/*
 * Plain data for one button of the submit-intercept panel, filled from JSON. Only a type equal to
 * TYPE_JUMP with a url leads to navigation.
 */
package com.garroto.hippo.cart2.submitintercept;

import androidx.annotation.Keep;

@Keep
public class SubmitInterceptAction {
    public static final String TYPE_CLOSE = "close";
    public static final String TYPE_JUMP = "jump";
    public String bgColor;
    public String borderColor;
    public String text;
    public String textColor;
    public String type;
    public String url;
    public SubmitInterceptUtParams utParams;
}
