/* Stand-in for the sign-in SDK's third-party account (ali.user SNSSignInAccount). */
package com.ali.user.mobile.model;

public class SNSSignInAccount {

    public String token;
    public String snsType;
    public String userId;
}
