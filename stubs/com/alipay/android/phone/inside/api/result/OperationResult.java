/* Stand-in for the embedded payment SDK's operation result (alipay inside OperationResult): a code value and a JSON result. */
package com.alipay.android.phone.inside.api.result;

public class OperationResult {

    private final String codeValue;
    private final String result;

    public OperationResult(String codeValue, String result) {
        this.codeValue = codeValue;
        this.result = result;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getResult() {
        return result;
    }
}
