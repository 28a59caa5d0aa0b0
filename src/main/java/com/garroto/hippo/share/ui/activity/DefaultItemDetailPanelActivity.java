/*
 * Builds a product share panel that can show a poster card with a QR code, price, title, rank and
 * promotion tags. loadContent turns shareParams into the JSON itemDetail. When a poster is wanted
 * and the session is valid, it also starts the first card request. Results come back as integer
 * codes through onShareResult, onShareCardResult, onResult and onMessage: 3 asks for a combined
 * card, 5 is the fallback that returns a QR code URL, and 2 and 4 refresh the QR code just before
 * sharing. initPlayBillView inflates the poster once, and captureCardBitmap snapshots it into
 * shareParams.imageBitmap for the superclass share flow to send.
 */
package com.garroto.hippo.share.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.RoundImageView;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardResponse;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;
import com.garroto.hippo.share.ui.activity.baseInfo.AbstractMiniProPanelActivity;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.garroto.hippo.share.utils.ShareCardBottomView;
import hema.location.DrawableHelper;
import com.garroto.hippo.share.utils.ShareTrackingHelper;
import com.garroto.hippo.share.utils.ShareUrlHelper;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.goodstag.HMGoodsTagViewGroup;
import com.garroto.hippo.uikit.goodstag.TagModel;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.price.HMPriceTextView;

import hema.location.DensityUtils;
import hema.location.DrawableLoader;
import hema.location.DrawableSpan;
import hema.location.ImageLoader2;
import hema.location.ItemDetailConverter;
import hema.location.NamedTask;
import hema.location.ResultCallback3;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Implements ResultCallback3 so that ShareUrlHelper.requestShareCard can report back through
 * onResult and onMessage with the code that was passed in.
 */
public class DefaultItemDetailPanelActivity extends AbstractMiniProPanelActivity implements ResultCallback3<String> {

    /**
     * Whenever this holds an IpChange, every method hands its call and arguments to it and returns
     * at once without running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set in loadContent or lazily in getItemDetail, then read by string keys such as itemImage,
     * price, originPrice, itemName, rankInfo and promotion.
     */
    private JSONObject itemDetail;
    private ItemDetailConverter detailConverter = new ItemDetailConverter();
    private ConstraintLayout playBillContainer;
    private ViewStub playBillViewStub;
    private HMLoadingView loadingView;
    private ShareCardBottomView bottomBar;
    /**
     * Parsed from the card result's ext JSON in onShareCardResult and handed to applyPosterExt
     * when the poster is built, so it stays null if no such result came first.
     */
    private JSONObject posterExt;

    @Override
    public void loadContent() {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("596b2eb", new Object[]{this});return;}

        // The flags are set before super.loadContent runs. Without a valid session the poster is
        // switched off, so the card request below is skipped; initPlayBillView checks the session
        // again as well.
        if (shareParams != null) {
            shareParams.requestMerge = true;
            if (!HMLogin.isSessionValid()) {
                shareParams.isContainPlayBill = false;
            }
        }
        super.loadContent();
        // Looked up after super.loadContent; showLoading and hideLoading do nothing while it is
        // null.
        loadingView = findViewById(R.id.loading_share_home);

        if (shareParams != null) {
            itemDetail = detailConverter.convert(shareParams, null);
            if (shareParams.isContainPlayBill) {
                // 预加载商品图片
                loadItemImage();
                PlatformItem platformItem = new PlatformItem(IPlatform.Name.SAVE);
                // Starts the poster flow with id 1 and a SAVE item. onShareResult has a separate
                // branch for randomId 1 that falls back when no poster is ready.
                sendRequest(1, platformItem, platformItem);
            }
            // While SkeletonHelper.enabled is set, the frame and panel are not initialised here.
            if (!SkeletonHelper.enabled) {
                initFrame();
                initPanel();
            }
        }
    }

    /**
     * Starts a load of the item image and discards the bitmap. initPlayBillView later sets the
     * same URL on the poster image view.
     */
    private void loadItemImage() {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});return;}

        if (itemDetail != null && itemDetail.containsKey("itemImage")) {
            ImageLoader2.load(itemDetail.getString("itemImage"), this, new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    // 仅用于预加载，不处理结果
                }
            });
        }
    }

    @Override
    public JSONObject getItemDetail() {
        if (($ipChange instanceof IpChange)) { return (JSONObject)$ipChange.ipc$dispatch("bf3ec58c", new Object[]{this});}

        // If the converter returns null, the conversion is tried again on the next call.
        if (itemDetail == null) {
            itemDetail = detailConverter.convert(shareParams, null);
        }
        return itemDetail;
    }

    /**
     * 初始化 PlayBill View
     */
    private void initPlayBillView(String playBillUrl) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("4533163a", new Object[]{this, playBillUrl});return;}

        // Ensures the stub is inflated at most once. After the first inflation playBillContainer
        // is non-null, so repeated code 3 or 5 results return here instead of inflating a ViewStub
        // a second time, which Android does not allow.
        if (shareParams == null
            || playBillContainer != null
            // 如果登录失效，不走PlayBill版本
            || !HMLogin.isSessionValid()) {
            return;
        }
        playBillViewStub = findViewById(R.id.hm_share_item_detail_playbill_view_stub);
        playBillViewStub.inflate();

        playBillContainer = findViewById(R.id.hm_share_playbill_container);
        playBillContainer.setBackground(DrawableHelper.createRoundBackground(R.color.white, DensityUtils.dpToPx(18.0F)));
        RoundImageView itemImage = findViewById(R.id.hm_share_item_image);
        HMPriceTextView itemPrice = findViewById(R.id.hm_share_card_price);
        TextView itemPriceOld = findViewById(R.id.hm_share_card_price_old);
        HMGoodsTagViewGroup itemTags = findViewById(R.id.hm_share_card_composite_tag);
        TextView itemTitle = findViewById(R.id.hm_share_card_title);
        bottomBar = findViewById(R.id.bottom_bar);
        // bottomBar must be assigned before showQrCode below, which writes into it.
        bottomBar.setViewType(0);

        // 登录状态下，昵称有值才展示
        if (HMLogin.isSessionValid()) {
            IMineProvider mineProvider = ServiceLocator.getInstance().get(IMineProvider.class);
            // The nickname is trimmed and has its newlines and tabs removed, so " Ann\n" becomes
            // "Ann". When there is no nickname, the hint keeps its layout text.
            if (mineProvider != null && !TextUtils.isEmpty(mineProvider.getNickName())) {
                //根据分享人的昵称变化
                ((TextView)findViewById(R.id.share_item_user_hint)).setText(String.format("来自「%s」的分享", mineProvider.getNickName().trim().replaceAll("\n", "").replaceAll("\t", "")));
            }
        }

        showQrCode(playBillUrl);

        // itemDetail was filled by loadContent, which converts whenever shareParams is non-null,
        // and shareParams is non-null by the guard above.
        itemImage.setImageUrl(itemDetail.getString("itemImage"), itemDetail.getString("itemImage"));
        String priceStr = itemDetail.getString("price");
        String priceOldStr = itemDetail.getString("originPrice");
        String itemName = itemDetail.getString("itemName");

        // A price containing "-" is a range, e.g. "9.90-19.90", which BigDecimal cannot parse. In
        // that case this view shows the formatted min discount price without a unit, followed by
        // "-", and the max view below shows the max price with the unit. A single price such as
        // "12.9" is shown as given, with its unit.
        if (!TextUtils.isEmpty(priceStr)) {
            bindPriceView(itemPrice,
                    priceStr.contains("-") ? ShareUrlHelper.formatPrice(itemDetail.getLongValue("tmallDiscountPriceMin")) : priceStr,
                    priceStr.contains("-") ? null : itemDetail.getString("itemUnit"), true);
            if (priceStr.contains("-")){
                itemPrice.append("-");
            }
        }
        if (!TextUtils.isEmpty(priceStr) && priceStr.contains("-")){
            HMPriceTextView itemPriceMax = findViewById(R.id.hm_share_card_price_max);
            bindPriceView(itemPriceMax, ShareUrlHelper.formatPrice(itemDetail.getLongValue("tmallDiscountPriceMax")),
                    String.format("%s", itemDetail.getString("itemUnit")), false);
            itemPriceMax.setVisibility(View.VISIBLE);
        }
        // The strike-through old price is shown only when it differs as a string from the price.
        // For price "9.9" and originPrice "12.9" this shows "¥12.9" struck out; "9.9" and "9.90"
        // also count as different.
        if (!TextUtils.isEmpty(priceOldStr) && !priceOldStr.equals(priceStr)) {
            itemPriceOld.setPaintFlags(itemPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemPriceOld.setText(String.format("¥%s", priceOldStr));
        }
        if (!TextUtils.isEmpty(itemName)) {
            String tagUrl = itemDetail.getString("titleTagImgUrl");
            if (!TextUtils.isEmpty(tagUrl)) {

                SpannableStringBuilder sb = new SpannableStringBuilder();
                // The title is set only inside this callback, so it stays empty until the tag
                // image arrives. The "#" is replaced at index 0 to 1 by the drawable, scaled to
                // the text height with its aspect ratio kept: a 60x20 image with 36px text gets
                // bounds of 108x36.
                DrawableLoader.load(tagUrl, this, new DrawableLoader.Callback() {
                    @Override
                    public void onDrawableLoaded(String url, Drawable drawable) {
                        // set Spannable
                        sb.append("#");
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, (w * (int)itemTitle.getTextSize()) / h, (int)itemTitle.getTextSize());
                        DrawableSpan span = new DrawableSpan(drawable);
                        sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(" ").append(itemName);
                        itemTitle.setText(sb);
                    }
                });
            } else {
                itemTitle.setText(itemName);
            }
        }

        // rankInfo
        if (itemDetail.containsKey("rankInfo")) {
            JSONObject rankinfo = itemDetail.getJSONObject("rankInfo");
            LinearLayout rankLayout = findViewById(R.id.rank_ll);
            rankLayout.setVisibility(View.VISIBLE);
            HMTUrlImageView leftIcon = rankLayout.findViewById(R.id.rank_icon_left);
            TextView rankTv = rankLayout.findViewById(R.id.rank_tv);
            HMTUrlImageView rightIcon = rankLayout.findViewById(R.id.rank_icon_right);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(rankinfo.getString("backgroundColor")));
            drawable.setCornerRadius(DensityUtils.dpToPx((float)5.0));
            rankLayout.setBackground(drawable);
            leftIcon.setImageUrl(rankinfo.getString("barIconUrl"));
            rightIcon.setImageUrl(rankinfo.getString("topIconUrl"));
            rankTv.setTextColor(Color.parseColor(rankinfo.getString("fontColor")));
            rankTv.setText(rankinfo.getString("title"));
        }

        // itemTag
        JSONObject promotion = itemDetail.getJSONObject("promotion");
        // If both tags exist, they are combined into one TagModel and shown at once. If only one
        // exists, it goes through addPromotionTag, which may wait for its icon. If neither exists,
        // no tag is set.
        if (promotion != null) {
            itemTags.setSize(10);
            JSONObject rightTag = promotion.getJSONObject("rightTag");
            JSONObject leftTag = promotion.getJSONObject("leftTag");
            List<TagModel> tagModels = new ArrayList<>();
            if (rightTag != null && leftTag != null) {
                tagModels.add(new TagModel(buildTagModel(leftTag), buildTagModel(rightTag)));
                itemTags.setTags(tagModels);
            } else if (rightTag == null && leftTag != null) {
                addPromotionTag(itemTags, leftTag, tagModels);
            } else if (rightTag != null && leftTag == null){
                addPromotionTag(itemTags, rightTag, tagModels);
            }
        }

        RoundImageView roundImageView = findViewById(R.id.top_round_icon);
        // The top banner always uses the same fixed image URL.
        roundImageView.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01glMDx123r7beLg6dd_!!6000000007308-2-tps-750-320.png");

        // posterExt is null here unless onShareCardResult has already parsed a card ext.
        applyPosterExt(posterExt);
        // Logs a poster exposure event every time the poster view is built.
        UtTracker.trackEvent(getPageName(), "postersmall", ShareTrackingHelper.buildUtParams("a211289.12632275", "postersmall", "download"), shareParams.getUtInfo());
    }


    /**
     * Converts a yuan string into a long of cents for the view, e.g. "12.9" becomes 1290.
     * BigDecimal throws NumberFormatException on text that is not a number, which is why callers
     * pass range prices as separate min and max values.
     */
    private void bindPriceView(HMPriceTextView priceView, String priceString, String unitString, boolean italic) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("a5340b27", new Object[]{this, priceView, priceString, unitString, italic});return;}

        BigDecimal priceBigDecimal = new BigDecimal(priceString);
        priceBigDecimal = priceBigDecimal.multiply(BigDecimal.valueOf(100));
        priceView.setPrice(priceBigDecimal.longValue(), italic);
        priceView.setPriceSize(23,18,18);
        priceView.setStripZeros(true);
        // The unit is drawn in light grey, and only when one is given; the main range view passes
        // null and so shows no unit.
        if (!TextUtils.isEmpty(unitString)) {
            priceView.setUnitColor(Color.parseColor("#CCCCCC"));
            priceView.setUnit(unitString);
        }
    }

    /**
     * 显示二维码
     */
    private void showQrCode(String playBillUrl) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("8f64af7b", new Object[]{this, playBillUrl});return;}

        // An empty URL leaves whatever QR code the bottom bar already shows.
        if (TextUtils.isEmpty(playBillUrl)) {
            return;
        }
        bottomBar.setQrCodeImg(playBillUrl);
    }

    /**
     * Shows the single promotion tag passed in, whether it came from the left or the right side.
     */
    private void addPromotionTag(HMGoodsTagViewGroup itemTags, JSONObject leftTag, List<TagModel> tagModels) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("f63a660", new Object[]{this, itemTags, leftTag, tagModels});return;}

        TagModel tagModel = buildTagModel(leftTag);
        if (tagModel == null) {
            return;
        }
        // A tag with both a title and an icon is shown only after its icon loads. The list is
        // cleared first, so exactly one tag is shown. A tag without both is shown at once, with no
        // icon loading.
        if (!TextUtils.isEmpty(tagModel.title) && !TextUtils.isEmpty(tagModel.tagImgUrl)) {
            DrawableLoader.load(tagModel.tagImgUrl, this, new DrawableLoader.Callback() {
                @Override
                public void onDrawableLoaded(final String url, final Drawable drawable) {
                    TaskExecutor.postTaskImmediate(new NamedTask("tagData") {
                        @Override
                        public void run() {
                            tagModels.clear();
                            tagModel.drawable = drawable;
                            tagModels.add(tagModel);
                            itemTags.setTags(tagModels);
                        }
                    });
                }
            });
        } else {
            tagModels.add(tagModel);
            itemTags.setTags(tagModels);
        }
    }

    @Override
    public void onPlatformItemClick(PlatformItem platformItem) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("3454bde9", new Object[]{this, platformItem});return;}

        // Image posters are snapshot first with the QR code already shown, before any branch below
        // runs.
        if (shareParams.type == HMShareObject.MediaType.IMAGE && shareParams.sharePosterPic) {
            captureCardBitmap(null);
        }
        // Stored because later asynchronous callbacks (onResult, onMessage, the componentBit
        // 2 retry) pass this item on to super.onPlatformItemClick.
        this.platformItem = platformItem;
        // The WEIXIN_CIRCLE poster share has two paths. With a ready poster it shares directly
        // with code 2. Otherwise only the QR code is refreshed with code 4, and the result arrives
        // in onResult or onMessage.
        if (shareParams != null && shareParams.isContainPlayBill && platformItem.pName == IPlatform.Name.WEIXIN_CIRCLE && isPosterReady()) {
            showLoading();
            requestShareCard(itemDetail, platformItem, 2);
        } else if (shareParams != null && shareParams.isContainPlayBill && platformItem.pName == IPlatform.Name.WEIXIN_CIRCLE && !isPosterReady()) {
            // 需要刷新一下二维码，不需要生成新卡片
            ShareUrlHelper.requestShareCard(ShareUrlHelper.buildShareUrl(
                    shareParams.linkUrl, shareParams.netShareId), 4, this);
        } else if (platformItem.pName == IPlatform.Name.SAVE) {
            // Saving takes a fresh snapshot so the stored image matches the current poster before
            // the superclass handles the save.
            captureCardBitmap(null);
            super.onPlatformItemClick(platformItem);
        } else {
            super.onPlatformItemClick(platformItem);
        }
    }

    @Override
    public void onResult(int respCode, String message) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("20f12ca5", new Object[]{this, Integer.valueOf(respCode), message});return;}

        // Codes 2 and 4 carry a QR code string. It is decoded into a bitmap, drawn into the poster
        // and snapshot, and then the share continues with the stored platformItem. Code 5 carries
        // the QR URL used to build the poster. All other codes are ignored.
        if (respCode == 4 || respCode == 2) {
            captureCardBitmap(decodeQrCode(message));
            super.onPlatformItemClick(platformItem);
        } else if (respCode == 5) {
            hideLoading();
            initPlayBillView(message);
        }
    }

    @Override
    public void onMessage(int respCode, String msg) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("1cf2bb84", new Object[]{this, Integer.valueOf(respCode), msg});return;}

        // Handled the same way as onResult, so either callback path produces the same result.
        if (respCode == 4 || respCode == 2) {
            captureCardBitmap(decodeQrCode(msg));
            super.onPlatformItemClick(platformItem);
        } else if (respCode == 5) {
            hideLoading();
            initPlayBillView(msg);
        }
    }

    /**
     * Does nothing until the poster has been inflated. A usable QR bitmap is placed in the bottom
     * bar before the snapshot so that it appears in the image; null or recycled bitmaps keep the
     * current QR code. The drawing cache is copied with createBitmap because disabling the cache
     * afterwards releases it.
     */
    private void captureCardBitmap(Bitmap qrCode) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("acc0f2c6", new Object[]{this, qrCode});return;}

        if (playBillContainer != null && shareParams != null) {
            playBillContainer.setDrawingCacheEnabled(true);
            if (qrCode != null && !qrCode.isRecycled()) {
                bottomBar.getQrCodeView().setImageBitmap(qrCode);
            }
            shareParams.imageBitmap = Bitmap.createBitmap(playBillContainer.getDrawingCache());
            playBillContainer.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onShareCardResult(MtopWdkShareCardResponse.ShareCardDto shareCardDto, int componentBit, Object param) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("166548f4", new Object[]{this, shareCardDto, Integer.valueOf(componentBit), param});return;}

        // The loading view is hidden for every card result before the branches below run.
        super.onShareCardResult(shareCardDto, componentBit, param);
        hideLoading();

        // 扩展信息未同时包含 inviteNewData 和 shareContext 时，把 subjoin 拼到分享链接上
        if (shareParams.extInfo == null || !shareParams.extInfo.contains("inviteNewData")
            ||  !shareParams.extInfo.contains("shareContext")) {
            if (shareCardDto != null && shareCardDto.ext != null) {
                posterExt = JSONObject.parseObject(shareCardDto.ext);
                String subjoin = posterExt.getString("subjoin");
                shareParams.linkUrl = ShareUrlHelper.appendParam(shareParams.linkUrl, "subjoin", subjoin);
                shareParams.copyLink = ShareUrlHelper.appendParam(shareParams.copyLink, "subjoin", subjoin);
                shareParams.nativeUrl = ShareUrlHelper.appendParam(shareParams.nativeUrl, "subjoin", subjoin);
            }
        }

        // For code 3, a combined URL builds the poster directly. An empty URL or a missing card
        // falls back to the code 5 request, whose result builds the poster from a QR URL instead.
        if (shareCardDto != null && componentBit == 3) {
            if (TextUtils.isEmpty(shareCardDto.combineUrl)) {
                fallbackShare();
            } else {
                initPlayBillView(shareCardDto.combineUrl);
            }
        } else if (componentBit == 3) {
            fallbackShare();
        } else if ((shareCardDto != null) && (componentBit == 2)) {
            // 如果卡片里面合组失败，这里要重新尝试一次
            if (TextUtils.isEmpty(shareCardDto.combineUrl) && param != null && param instanceof PlatformItem) {
                this.platformItem = (PlatformItem) param;
                ShareUrlHelper.requestShareCard(shareParams.linkUrl, 2, this);
            } else {
                // With a combined URL, the poster is snapshot with its decoded QR code and the
                // share continues on the item passed as param.
                captureCardBitmap(decodeQrCode(shareCardDto.combineUrl));
                if (param != null && param instanceof PlatformItem) {
                    super.onPlatformItemClick((PlatformItem) param);
                }
            }
        } else if (componentBit == 2) {
            if (param != null && param instanceof PlatformItem) {
                super.onPlatformItemClick((PlatformItem) param);
            }
        }
    }

    @Override
    public void onShareResult(boolean success, int randomId, MtopResponse mtopResponse, Object param) {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("bc1763f8", new Object[]{this, Boolean.valueOf(success), Integer.valueOf(randomId), mtopResponse, param});return;}

        super.onShareResult(success, randomId, mtopResponse, param);
        // The loading view is shown on every result here. It is hidden again by onShareCardResult
        // or by a code 5 response.
        showLoading();
        // 兜底逻辑
        if (1 == randomId && !isPosterReady()) {
            fallbackShare();
        }

        if (isPosterReady()) {
            if (itemDetail != null) {
                // param must be a PlatformItem here, because it is cast without a check.
                requestShareCard(itemDetail, (PlatformItem) param, 3);
            }
        }
    }

    /**
     * Requests a QR URL with code 5, built from linkUrl and netShareId. The answer reaches
     * onResult or onMessage, which hide the loading view and build the poster from it.
     */
    private void fallbackShare() {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("63fccf7", new Object[]{this});return;}

        ShareUrlHelper.requestShareCard(ShareUrlHelper.buildShareUrl(
                shareParams.linkUrl, shareParams.netShareId), 5, this);
    }

    /**
     * Returns null when both tagContent and iconUrl are empty. Otherwise the text and color
     * strings are copied as given, and the icon URL is set only when it is non-empty; tag must not
     * be null.
     */
    private TagModel buildTagModel(JSONObject tag) {
        if (($ipChange instanceof IpChange)) { return (TagModel)$ipChange.ipc$dispatch("f2a05976", new Object[]{this, tag});}

        String tagContent = tag.getString("tagContent");
        String icon = tag.getString("iconUrl");
        if (!TextUtils.isEmpty(tagContent) ||  !TextUtils.isEmpty(icon)) {
            String fontColor = tag.getString("textColor");
            String borderColor = tag.getString("borderColor");
            String bgColor = tag.getString("backgroundColor");
            TagModel model = new TagModel(tagContent,
                    fontColor, bgColor, borderColor);
            if (!TextUtils.isEmpty(icon)) {
                model.tagImgUrl = icon;
            }
            return model;
        }
        return null;
    }

    @Override
    public void showLoading() {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("57a83e9", new Object[]{this});return;}

        // loadingView is assigned in loadContent, so calls before that change nothing.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (($ipChange instanceof IpChange)) { $ipChange.ipc$dispatch("5889b6a", new Object[]{this});return;}

        // Called from both card result paths and the code 5 responses, as the counterpart of the
        // showLoading call in onShareResult.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

}
