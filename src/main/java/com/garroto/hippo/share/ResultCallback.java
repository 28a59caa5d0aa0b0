package com.garroto.hippo.share;

/** The share menu's answer: its channels, channels added later by a provider, or why there are none. */
public interface ResultCallback<T> {

    void onItems(T items);

    void onMoreItems(T items);

    void onFailure(String message);
}
