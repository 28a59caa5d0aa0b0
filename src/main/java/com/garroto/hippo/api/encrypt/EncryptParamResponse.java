package com.garroto.hippo.api.encrypt;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of EncryptParamRequest: data.data is the encrypted parameter. */
public class EncryptParamResponse extends BaseOutDo {
    public Data data;

    public static class Data {
        public String data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
