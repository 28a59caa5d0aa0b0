/* Stand-in for the scan engine's result (mascanengine MaScanResult): the text of the code found. */
package com.alipay.mobile.mascanengine;

public class MaScanResult {

    public String text;

    public MaScanResult(String text) {
        this.text = text;
    }
}
