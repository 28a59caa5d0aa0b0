/* Stand-in for the push channel SDK's error (accs AccsException). */
package com.taobao.accs;

public class AccsException extends Exception {

    public AccsException(String message) {
        super(message);
    }
}
