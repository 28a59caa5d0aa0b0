package com.garroto.hippo.user.mtop.ishemax;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The membership answer: whether the user is a member, the member type and icon, and the avatar.
 */
public class MtopWdkHemaxUserIshemaxResponseData implements IMTOPDataObject {
    public boolean hemax;
    public int hemaxType;
    public String hemaxMemberIcon;
    public String headImageUrl;
}
