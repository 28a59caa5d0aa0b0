package hema.location;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Starts an MtopRequest3.Builder for a request object and its listener; build() sends it. */
public class MtopRequestBuilder2 {

    public static MtopRequest3.Builder create(IMTOPDataObject data, MtopCallback2 listener) {
        return new MtopRequest3.Builder().setData(data).setListener(listener);
    }
}
