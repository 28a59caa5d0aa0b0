/*
 * Single-method contract that turns a URI, with a source object and optional paths, into a
 * non-null result.
 */
package hema.location;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface UriHandler {

    @NonNull
    UriHandleResult handle(@NonNull Uri uri, JSONObject from, @Nullable JSONArray paths);
}
