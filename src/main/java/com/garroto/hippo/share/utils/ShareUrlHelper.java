package com.garroto.hippo.share.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardRequest;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardResponse;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.AppContextHolder;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ResultCallback3;

import android.net.Uri;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.regex.Pattern;

/** Links of the share kit: whether a link is already URL-encoded, and copying a text to the clipboard. */
public class ShareUrlHelper {

    /** Navigation flags of a page a share channel opens (it may be opened from the application context). */
    public static final int NAV_OPTION = Intent.FLAG_ACTIVITY_NEW_TASK;

    private static final Pattern ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");

    /** A link holding an escape (%xx) and no raw separator of a nested link is taken as encoded. */
    public static boolean isUrlEncoded(String url) {
        if (TextUtils.isEmpty(url) || !ENCODED.matcher(url).find()) {
            return false;
        }
        return !url.contains("://");
    }

    public static void copyText(String text, DataCallback<String> callback) {
        try {
            ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
            callback.onSuccess(text);
        } catch (RuntimeException e) {
            callback.onFailure(e.getMessage());
        }
    }

    /** cents as yuan text (1250 gives "12.5") */
    public static String formatPrice(long cents) {
        return PriceFormatter.format(cents);
    }

    /** The link with the share's id (shareId); without an id the link as it is. */
    public static String buildShareUrl(String linkUrl, String netShareId) {
        return appendParam(linkUrl, "shareId", netShareId);
    }

    /** Adds key=value (encoded) to the link; an empty link or value leaves it as it is. */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value);
    }

    /**
     * Asks for the share card of a link: onResult(code, the card's composed picture, else the link)
     * when it comes, onMessage(code, the link) when the request fails, so a poster can still show
     * the link's code.
     */
    public static void requestShareCard(final String url, final int code, final ResultCallback3<String> callback) {
        MtopWdkShareCardRequest request = new MtopWdkShareCardRequest();
        request.setLinkUrl(url);
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                MtopWdkShareCardResponse.ShareCardDto card = result instanceof MtopWdkShareCardResponse
                        ? ((MtopWdkShareCardResponse) result).getData() : null;
                callback.onResult(code, card != null && !TextUtils.isEmpty(card.combineUrl) ? card.combineUrl : url);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onMessage(code, url);
            }
        }).setResponseClass(MtopWdkShareCardResponse.class).execute();
    }
}
