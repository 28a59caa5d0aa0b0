// Stand-in for the network gateway's streamed-response listener: data parts, an error, the end.
package com.taobao.tao.stream;

import mtopsdk.mtop.domain.BaseOutDo;

public interface IMtopStreamListener {
    void onReceiveData(d data, BaseOutDo outDo, int requestType, Object requestContext);

    void onError(b error, int requestType, Object requestContext);

    void onFinish(c finish, int requestType, Object requestContext);
}
