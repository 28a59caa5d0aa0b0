package hema.location;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

/** What a PHA host's UriHandler makes of a page address: the address and the parameters it goes with. */
public class UriHandleResult {
    public final Uri uri;
    public final JSONObject params;

    public UriHandleResult(Uri uri, JSONObject params) {
        this.uri = uri;
        this.params = params;
    }
}
