package com.garroto.hippo.base.login;

/** The app's helper for the sign-in SDK's dialogs, handed to the SDK as a class by HMLogin.init. */
public class DialogHelper {
}
