// Stand-in for the analytics SDK's page status flags.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
