package com.garroto.hippo.share.ui.activity.baseInfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardRequest;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardResponse;
import com.garroto.hippo.share.ShareDispatcher;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadaren.txd.retail.R;

import hema.location.ImageLoader2;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A panel whose share goes out as a card (poster or mini-program card): it records the share
 * (sendRequest, answered in onShareResult), asks for the share card of the items
 * (requestShareCard, answered in onShareCardResult), draws the card's code, and loads a picture
 * share's bitmap before sharing (onBitmapReady).
 */
public class AbstractMiniProPanelActivity extends AbstractPanelActivity {

    /** The channel tapped last, shared once its card or picture is ready. */
    protected PlatformItem platformItem;
    private MtopWdkShareCardResponse.ShareCardDto shareCard;

    /** The item card content: the poster slot (filled once the card is ready) and a loading view. */
    @Override
    public View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hm_share_item_detail_panel_layout, null);
    }

    /** Records the share; the answer (with the share id kept) goes to onShareResult with code and param. */
    public void sendRequest(final int code, PlatformItem item, Object param) {
        ShareDispatcher.share(shareParams, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                if (response != null && response.getDataJsonObject() != null) {
                    shareParams.netShareId = response.getDataJsonObject().optString("result");
                }
                onShareResult(true, requestType, response, requestContext);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                onShareResult(false, requestType, response, requestContext);
            }
        }, item, code, param);
    }

    public void onShareResult(boolean success, int code, MtopResponse response, Object param) {
    }

    /** Asks for the card of the share with the given extension JSON; a failure answers a null card. */
    public void requestShareCard(JSONObject ext, final PlatformItem item, final int code) {
        MtopWdkShareCardRequest request = new MtopWdkShareCardRequest();
        request.setBizId(shareParams.bizId);
        request.setLinkUrl(shareParams.linkUrl);
        request.setExt(ext == null ? null : ext.toJSONString());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                onShareCardResult(result instanceof MtopWdkShareCardResponse
                        ? ((MtopWdkShareCardResponse) result).getData() : null, code, item);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                onShareCardResult(null, code, item);
            }
        }).setResponseClass(MtopWdkShareCardResponse.class).execute();
    }

    public void onShareCardResult(MtopWdkShareCardResponse.ShareCardDto shareCardDto, int requestCode, Object param) {
        if (shareCardDto != null) {
            shareCard = shareCardDto;
        }
    }

    /** A card with its composed picture has come. */
    public boolean isPosterReady() {
        return shareCard != null && !TextUtils.isEmpty(shareCard.combineUrl);
    }

    /** A picture share without its bitmap loads it first (onBitmapReady), then goes on. */
    @Override
    public void onPlatformItemClick(final PlatformItem item) {
        if (shareParams.type == HMShareObject.MediaType.IMAGE && shareParams.imageBitmap == null
                && !TextUtils.isEmpty(shareParams.imageUrl)) {
            showLoading();
            ImageLoader2.load(shareParams.imageUrl, this, new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    hideLoading();
                    onBitmapReady(bitmap, item);
                }

                @Override
                public void onFailure(String url) {
                    hideLoading();
                    onBitmapReady(null, null);
                }
            });
            return;
        }
        super.onPlatformItemClick(item);
    }

    public void onBitmapReady(Bitmap bitmap, PlatformItem item) {
        if (bitmap != null) {
            shareParams.imageBitmap = bitmap;
            if (item != null) {
                super.onPlatformItemClick(item);
            }
        }
    }

    /** The item as the card shows it (its extension JSON). */
    public JSONObject getItemDetail() {
        return getExtInfo();
    }

    /** The card's title and text, where its extension gives them, replace the share's. */
    public void applyPosterExt(JSONObject posterExt) {
        if (posterExt == null) {
            return;
        }
        if (!TextUtils.isEmpty(posterExt.getString("title"))) {
            shareParams.title = posterExt.getString("title");
        }
        if (!TextUtils.isEmpty(posterExt.getString("content"))) {
            shareParams.content = posterExt.getString("content");
        }
    }

    /** The code of a link as a picture; null for an empty link. */
    public static Bitmap decodeQrCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
