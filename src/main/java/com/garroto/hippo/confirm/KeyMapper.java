package com.garroto.hippo.confirm;

import org.json.JSONException;

/** Maps a key of the confirm answer's parameters to the order parameter it is sent as; empty drops it. */
public interface KeyMapper {
    String mapKey(String key) throws JSONException;
}
