/*
 * Sends an IMTOPDataObject through RemoteBusiness and passes each outcome to an IMtopListener.
 * Before sending, request reads the listener's generic type argument by reflection. On success,
 * fastjson parses the response's data JSON into that class. System errors take the business-error
 * path, so the listener gets either onSuccess or onError, and each is followed by exactly one
 * onFinish.
 */
package com.garroto.hippo.user.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends a request object through the gateway and hands its answer to an IMtopListener, with the
 * response's "data" parsed into the type the listener declares.
 */
public final class MtopHelper {

    private MtopHelper() {
    }

    public static <T> void request(IMTOPDataObject request, final IMtopListener<T> listener) {
        // Resolved once on the calling thread before the request starts; the callbacks only read
        // it.
        final Class<?> dataClass = dataClassOf(listener);
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                T data = null;
                // With no data JSON, data stays null and onSuccess still runs, so listeners must
                // handle a null T.
                if (response.getDataJsonObject() != null) {
                    data = (T) JSON.parseObject(response.getDataJsonObject().toString(), dataClass);
                }
                listener.onSuccess(type, response, outDo, context, data);
                listener.onFinish(type, response, context);
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                listener.onError(type, response, context);
                listener.onFinish(type, response, context);
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                // Routed to this listener's own onError, so system failures also reach onFinish
                // exactly once.
                onError(type, response, context);
            }
        }).startRequest(0, null);
    }

    private static Class<?> dataClassOf(IMtopListener<?> listener) {
        // Climbs the superclass chain, checking only each class's directly declared interfaces.
        // For example, new IMtopListener<Foo>() {} resolves to Foo, and a subclass of such a
        // listener finds Foo through its parent.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IMtopListener.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A type variable or a parameterized argument such as List<Foo> is not a
                    // Class, so it falls through to Object.class.
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return Object.class;
    }
}
