/*
 * Builds the image-detail section of a product detail page: a constraint layout whose inner linear
 * layout receives one view per animated image and one or more bitmap tiles per static image.
 * setImages or setWebPics store the item id and model, then loadImages preloads the URLs; its
 * completion callback reports each result to monitoring, and a background task reads each
 * succeeded image from cache, decodes static ones in strips through addRegionTile and posts the
 * view work to the UI thread. Separately, the fold and desc methods cap or free the image area's
 * height and flip visibility fields on sibling components of the page's data source, then refresh
 * the view engine.
 */
package com.garroto.hippo.detail.ultron.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.android.ultron.vfw.viewholder.a_2;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detailmodel.module.DetailDetailModule;
import com.garroto.hippo.detailmodel.module.DetailImageModule;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.ImageLoader;
import hema.location.ImageCacheEntry;
import hema.location.ImageEventListener;
import hema.location.ImageEvent;
import hema.location.PrefetchResult;
import hema.location.UtTracker;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.DetailData;
import hema.location.GlobalData;
import hema.location.ModuleHolder;
import hema.location.NavMonitor;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ListUtils;
import hema.location.NetworkUtils;
import hema.location.ImageLoader2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailWebImageView {
    public static transient volatile IpChange $ipChange;
    /**
     * Parent layout passed to attachTo; the section is not on screen until that call adds
     * rootLayout to it.
     */
    private ViewGroup container;
    /**
     * Holds the activity weakly, so every use re-reads get(), and code running after the activity
     * is collected sees null instead of keeping it alive.
     */
    private WeakReference<Activity> activityRef;
    private ConstraintLayout rootLayout;
    /**
     * Target for every image view and tile; views are only appended, never removed, so loading
     * twice stacks both sets of images.
     */
    private LinearLayout imageLayout;
    /**
     * Read by the preload callback and the UI-thread tracking code, which is why both setters
     * assign it before loadImages starts.
     */
    private long itemId;
    private List<DetailDetailModule.WebPic> webPics;
    /**
     * Supplies shop id, SKU code and title to trackImageError; left null when no model is given,
     * and that method then omits those fields.
     */
    private GlobalData detailModel;

    /**
     * 收起、展开按钮
     */
    private View foldView;
    private TUrlImageView foldArrow;

    /**
     * Together with the next two constants, these are the component keys whose "fields" object the
     * desc methods rewrite.
     */
    private static final String LAW_TITLE_BY_UNIQLO = "textActionUniqloModule";
    private static final String LAW_TITLE = "textDesc";
    private static final String RESOURCE = "resourceFulfillPicModule";

    /**
     * Inflates the section without a parent, so the layout stays detached until attachTo; fold
     * setup runs only when the activity is a DetailUltronActivity.
     */
    public DetailWebImageView(Activity activity) {

        activityRef = new WeakReference<>(activity);
        rootLayout = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.detail_web_image, null);
        imageLayout = rootLayout.findViewById(R.id.image_layout);

        foldView = rootLayout.findViewById(R.id.fold_view);
        foldArrow = rootLayout.findViewById(R.id.fold_arrow);
        try {
            // Any exception in this block, such as a missing presenter or detail model, is
            // swallowed, leaving the section unfolded with desc modules shown.
            if (activityRef.get() instanceof DetailUltronActivity) {
                DetailData model = ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getDetailModel();
                // Folding needs both the model flag and canFoldImages(); if either is false no
                // click listener is set and the fold view keeps its layout-defined state.
                boolean defaultFoldStatus = model.imageFoldEnabled && model.canFoldImages();
                if (defaultFoldStatus) {
                    // The click only unfolds; unfoldImages hides the fold view, so there is no way
                    // back to the folded state from this view.
                    foldView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unfoldImages();
                        }
                    });
                    foldImages();
                }
                // Desc modules are hidden only when image folding is disabled, so the two fold
                // modes never apply together from this constructor.
                if (!model.imageFoldEnabled && model.descFoldEnabled) {
                    hideDescModules();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 布局隐藏描述、焕新&品质模块
     */
    public void hideDescModules() {
        // Sets the arrow icon from a fixed URL but, unlike foldImages, leaves the fold view's
        // visibility unchanged.
        foldArrow.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01BUU6qs1o2XDRamcfT_!!6000000005167-2-tps-18-11.png");
        ConstraintSet foldConstraintSet = new ConstraintSet();
        // Cloning first copies the layout's current constraints, so applyTo below changes only the
        // height bounds of image_layout and keeps all others.
        foldConstraintSet.clone(rootLayout);
        // Caps the image area at 645dp converted to pixels; content below that height is cut off
        // until showDescModules or unfoldImages lifts the cap.
        foldConstraintSet.constrainMaxHeight(R.id.image_layout, DensityUtils.dp2px(645f));
        foldConstraintSet.constrainMinHeight(R.id.image_layout, 1);
        foldConstraintSet.applyTo(rootLayout);

        // Walks the second list of the page data source; each component whose key matches one of
        // the three constants is marked hidden.
        for (IDMComponent component : ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getDataEngine().getDataSource().getSecondList()) {
            if (LAW_TITLE_BY_UNIQLO.equals(component.getKey()) || LAW_TITLE.equals(component.getKey()) ||
                    RESOURCE.equals(component.getKey())) {
                JSONObject data = component.getData().getJSONObject("fields");
                // Writes into the component's "fields" JSON in place, so the change persists in
                // the data source for any later render; a component without "fields" throws here
                // and aborts the rest of the method.
                data.put("visibility", "gone");
                // showStatus 1 accompanies hidden; showDescModules writes 0 when it makes them
                // visible again.
                data.put("showStatus", 1);
                ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getViewEngine().refresh();
            }
        }
        // The view holder is looked up by its registered key and must be a ModuleHolder; a null
        // holder or a holder without a root view is skipped.
        a_2 viewHolder = ((DetailUltronActivity) activityRef.get()).getPresenter().getViewHolder("native$textdescresourcemodule");
        if (viewHolder != null && viewHolder.getRootView() != null) {
            ((ModuleHolder) viewHolder).setContentVisible(viewHolder.getRootView(), false);
        }
    }

    /**
     * 布局展示描述、焕新&品质模块
     */
    public void showDescModules() {
        // Undoes hideDescModules: max height becomes Integer.MAX_VALUE, which leaves the image
        // area effectively unbounded, while the min height of 1 and the arrow icon stay as
        // hideDescModules set them.
        ConstraintSet foldConstraintSet = new ConstraintSet();
        foldConstraintSet.clone(rootLayout);
        foldConstraintSet.constrainMaxHeight(R.id.image_layout, Integer.MAX_VALUE);
        foldConstraintSet.applyTo(rootLayout);
        // Same key filter as hideDescModules, so exactly the components hidden there are made
        // visible here.
        for (IDMComponent component : ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getDataEngine().getDataSource().getSecondList()) {

            if (LAW_TITLE_BY_UNIQLO.equals(component.getKey()) || LAW_TITLE.equals(component.getKey()) ||
                    RESOURCE.equals(component.getKey())) {
                JSONObject data = component.getData().getJSONObject("fields");
                data.put("visibility", "visible");
                data.put("showStatus", 0);
                ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getViewEngine().refresh();
            }
        }
        a_2 viewHolder = ((DetailUltronActivity) activityRef.get()).getPresenter().getViewHolder("native$textdescresourcemodule");
        if (viewHolder != null && viewHolder.getRootView() != null) {
            ((ModuleHolder) viewHolder).setContentVisible(viewHolder.getRootView(), true);
        }
    }

    /**
     * 收起图文详情
     */
    public void foldImages() {
        // Shows the tappable fold bar whose click listener, set in the constructor, calls
        // unfoldImages.
        foldView.setVisibility(View.VISIBLE);
        foldArrow.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01BUU6qs1o2XDRamcfT_!!6000000005167-2-tps-18-11.png");

        ConstraintSet foldConstraintSet = new ConstraintSet();
        foldConstraintSet.clone(rootLayout);
        // Same 645dp cap as hideDescModules; both paths share one folded height.
        foldConstraintSet.constrainMaxHeight(R.id.image_layout, DensityUtils.dp2px(645f));
        foldConstraintSet.constrainMinHeight(R.id.image_layout, 1);
        foldConstraintSet.applyTo(rootLayout);

        for (IDMComponent component : ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getDataEngine().getDataSource().getSecondList()) {

            // This key set differs from the desc methods: RESOURCE appears in both, the other two
            // keys appear only in the fold methods.
            if (RESOURCE.equals(component.getKey()) || "resourceLawPriceModule".equals(component.getKey())
                    || "groupNameDetailModule".equals(component.getKey())) {
                // Only visibility is changed here; showStatus is left as it was.
                component.getData().getJSONObject("fields").put("visibility", "gone");
                ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getViewEngine().refresh();
            }
        }
        // Registers exposure tracking on the fold bar with the current itemId, so it reports 0 if
        // called before setImages or setWebPics.
        DetailTrackUtil.setExposureTagWithViewId(foldView, "wenmiao_unfold", "a211289.8208021.wenmiao.unfold", itemId);
    }

    /**
     * 展开图文详情
     */
    public void unfoldImages() {
        // Hiding the bar removes the only click target, so unfolding is one-way from the UI.
        foldView.setVisibility(View.GONE);
        ConstraintSet foldConstraintSet = new ConstraintSet();
        foldConstraintSet.clone(rootLayout);
        foldConstraintSet.constrainMaxHeight(R.id.image_layout, Integer.MAX_VALUE);
        foldConstraintSet.applyTo(rootLayout);
        for (IDMComponent component : ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getDataEngine().getDataSource().getSecondList()) {
            if (RESOURCE.equals(component.getKey()) || "resourceLawPriceModule".equals(component.getKey())
                    || "groupNameDetailModule".equals(component.getKey())) {
                component.getData().getJSONObject("fields").put("visibility", "visible");
                ((DetailUltronActivity) activityRef.get()).getPresenter().getDetailContext().getViewEngine().refresh();
            }
        }
        // Reports the tap as a click event with an empty argument map; unlike the exposure tag, no
        // item id is attached.
        DetailTrackUtil.clickUT("wenmiao_unfold", "Page_Detail", "a211289.8208021.wenmiao.unfold", new HashMap<String, String>());
    }

    /**
     * Must run at most once per instance: Android's addView throws IllegalStateException when the
     * child already has a parent.
     */
    public void attachTo(ViewGroup mainLayout) {
        this.container = mainLayout;
        if (rootLayout != null) {
            container.addView(rootLayout);
        }
    }

    /**
     * Assigns itemId and detailModel before loading because the preload callback and tile tracking
     * read them later; webPics is left unchanged.
     */
    public void setImages(List<DetailImageModule> images, long itemId, GlobalData detailModel) {
        this.itemId = itemId;
        this.detailModel = detailModel;
        loadImages(images);
    }

    /**
     * Same as setImages but also keeps the list in webPics; both lists go through the same loader.
     */
    public void setWebPics(List<DetailDetailModule.WebPic> webPics, long itemId, GlobalData detailModel) {
        this.itemId = itemId;
        this.webPics = webPics;
        this.detailModel = detailModel;
        loadImages(webPics);
    }

    /**
     * An empty or null list returns at once, so no preload, monitoring or view change happens.
     */
    private void loadImages(List<?> imageObjects) {
        if (CollectionUtils.isEmpty(imageObjects)) {
            return;
        }
        List<String> urls = new ArrayList<>();
        for (Object imageObject : imageObjects) {
            String imageUrl = null;
            // Only the two known element types yield a URL; other objects and null URLs are
            // dropped, so urls can be shorter than the input list.
            if (imageObject instanceof DetailImageModule) {
                imageUrl = ((DetailImageModule) imageObject).getImageUrl();
            } else if (imageObject instanceof DetailDetailModule.WebPic) {
                imageUrl = ((DetailDetailModule.WebPic) imageObject).picUrl;
            }
            if (imageUrl != null) {
                urls.add(imageUrl);
            }
        }
        // Kept as a separate local so the anonymous listener and the task inside it can read the
        // input list and map results back to list order.
        List<?> finalImageObjects = imageObjects;
        ImageLoader.getInstance().preload("Page_detail", urls)
            .setCompleteListener(new ImageEventListener() {
                @Override
                public boolean onHappen(ImageEvent event) {
                    // The completion event is cast to PrefetchResult; the lists below are read
                    // from it directly.
                    PrefetchResult result = (PrefetchResult) event;
                    // Each succeeded URL counts as one success with the navigation monitor.
                    for (String url : result.succeededUrls) {
                        reportImageResult(true, url, null);
                    }
                    // Failure URLs and throwables are paired by index: with URLs [a, b] and one
                    // throwable, a is reported with that throwable's text (when it is an
                    // HttpCodeResponseException) and b with the generic message.
                    for (int i = 0; i < result.failedUrls.size(); i++) {
                        String url = result.failedUrls.get(i);
                        if (i < result.failedThrowables.size()) {
                            Throwable th = result.failedThrowables.get(i);
                            if (th instanceof HttpCodeResponseException) {
                                HttpCodeResponseException responseException = (HttpCodeResponseException) th;
                                reportImageResult(false, url, responseException.toString());
                            }
                        } else {
                            reportImageResult(false, url, "文描图片加载失败");
                        }
                    }
                    // Decoding and cache reads run on a background task, not on the listener's
                    // thread; view changes are then posted back with runOnUiThread.
                    TaskExecutor.execute(new NamedTask("Page_detail_image") {
                        @Override
                        public void run() {
                            if (ListUtils.isNotEmpty(result.succeededUrls) && result.succeededUrls.size() > 0) {
                                // Iterates the original list rather than succeededUrls, so views
                                // are queued in input order and each gets a tag of its 1-based
                                // position, e.g. the third image is tagged 3.
                                for (int i = 0; i < finalImageObjects.size(); i++) {
                                    Object imageObject = finalImageObjects.get(i);
                                    String url = null;
                                    if (imageObject instanceof DetailImageModule) {
                                        url = ((DetailImageModule) imageObject).getImageUrl();
                                    } else if (imageObject instanceof DetailDetailModule.WebPic) {
                                        url = ((DetailDetailModule.WebPic) imageObject).picUrl;
                                    }
                                    // Duplicate URLs in the input each pass this check and each
                                    // produce their own views.
                                    if (!TextUtils.isEmpty(url) && result.succeededUrls.contains(url)) {
                                        // Reads the preloaded entry back from the loader's cache;
                                        // a null entry skips the image silently.
                                        final ImageCacheEntry imageResult = ImageLoader.getInstance().fetchFromCache("Page_detail", url, 0, false);
                                        if (imageResult != null) {
                                            try {
                                                // Animated URLs are never split; they get one view
                                                // loaded by URL instead of decoded tiles.
                                                if (isAnimatedUrl(url)) {
                                                    // Remote config switch with a default of "true";
                                                    // when set to anything else animated images are
                                                    // skipped entirely.
                                                    if ("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "detail.desc.image.gif", "true"))) {
                                                        final String animUrl = url;
                                                        // Integer tag, whereas static tiles carry a String
                                                        // tag; the exposure code builds its spm suffix from
                                                        // getTag(), which gives the same text either way.
                                                        final int animTag = i + 1;
                                                        // runOnUiThread from this background thread posts to
                                                        // the main queue, so views are appended in posting
                                                        // order, which follows list order.
                                                        activityRef.get().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    TUrlImageView tUrlImageView = new TUrlImageView(activityRef.get());
                                                                    tUrlImageView.setLayoutParams(params);
                                                                    // Wrap-content height with adjustViewBounds lets the
                                                                    // view take its height from the loaded image's
                                                                    // aspect ratio.
                                                                    tUrlImageView.setAdjustViewBounds(true);
                                                                    tUrlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                                    tUrlImageView.setTag(animTag);
                                                                    // The source object is stored under a second tag key
                                                                    // alongside the position tag.
                                                                    tUrlImageView.setTag(R.id.hm_biz_tag_value, imageObject);
                                                                    tUrlImageView.setFocusable(true);
                                                                    tUrlImageView.setFocusableInTouchMode(true);
                                                                    tUrlImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                                                                    ImageLoader2.loadImage(animUrl, tUrlImageView, true);
                                                                    imageLayout.addView(tUrlImageView);
                                                                } catch (Throwable th) {
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // Tall images are split into tiles of at most MAX_TILE_HEIGHT pixels
                                                    BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(imageResult.inputStream, true);
                                                    // Worked example: an image 2000 pixels tall yields
                                                    // tiles at top 0 and 900, each 900 high, then a last
                                                    // tile of 200 at top 1800.
                                                    int totalHeight = regionDecoder.getHeight();
                                                    int width = regionDecoder.getWidth();
                                                    // Images of at most 900 pixels, the value of
                                                    // MAX_TILE_HEIGHT, go to the single-tile branch; a
                                                    // height of 0 adds nothing.
                                                    if (totalHeight > MAX_TILE_HEIGHT) {
                                                        int top = 0;
                                                        while (totalHeight > MAX_TILE_HEIGHT) {
                                                            // All tiles of one image share the same String tag,
                                                            // so their exposure spm values are identical.
                                                            addRegionTile(width, MAX_TILE_HEIGHT, top, regionDecoder, "" + (i + 1), imageObject);
                                                            top += MAX_TILE_HEIGHT;
                                                            totalHeight = totalHeight - MAX_TILE_HEIGHT;
                                                        }
                                                        if (totalHeight > 0) {
                                                            addRegionTile(width, totalHeight, top, regionDecoder, "" + (i + 1), imageObject);
                                                        }
                                                    } else if (totalHeight > 0) {
                                                        addRegionTile(width, totalHeight, 0, regionDecoder, "" + (i + 1), imageObject);
                                                    }
                                                }
                                            } catch (Exception e) {
                                            } finally {
                                                // Runs whether decoding succeeded or threw, so the
                                                // cached stream is closed on every path once an
                                                // entry was fetched.
                                                if (imageResult.inputStream != null) {
                                                    try {
                                                        imageResult.inputStream.close();
                                                    } catch (IOException e) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Returned to the image loader's event dispatch after scheduling the task,
                    // before any image has been decoded.
                    return false;
                }
            })
            .start();
    }

    /**
     * Called on the background task; decodes one horizontal strip of the source image and posts
     * the view insertion to the UI thread.
     */
    private void addRegionTile(int width, int height, int top, BitmapRegionDecoder regionDecoder, String tag, Object intimgObject) {
        try {
            // Returns early without decoding when the activity has already been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Rect rect = new Rect();
            // Scales the tile to full screen width: a 750-wide, 900-high tile on a 1080-pixel
            // screen gets height 1080 * 900 / 750 = 1296. A width of 0 throws ArithmeticException,
            // caught below, and no tile is added.
            int finalHeight = DensityUtils.getScreenWidth() * height / width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    finalHeight);
            final TUrlImageView imageView = new TUrlImageView(activityRef.get());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(tag);
            imageView.setTag(R.id.hm_biz_tag_value, intimgObject);
            imageView.setFocusable(true);
            imageView.setFocusableInTouchMode(true);
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Sample size depends only on the source width, so every tile of one image is decoded
            // at the same scale.
            int sampleSize = calcSampleSize(width);
            options.inSampleSize = sampleSize;
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, at the cost of
            // alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Skips the decode when the activity is finishing.
            if (activityRef == null || activityRef.get().isFinishing()) {
                return;
            }
            // The strip spans the full source width from top to top + height.
            rect.set(0, top, width, height + top);
            final Bitmap bitmap = regionDecoder.decodeRegion(rect, options);
            // A null or recycled bitmap ends the method without adding a view.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // View work must happen on the UI thread; the bitmap and view captured here are used
            // only inside the posted runnable.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageView.setImageBitmap(bitmap);
                        imageLayout.addView(imageView);

                        String spmBPre = "";
                        // Re-checks the reference because the activity may be gone by the time the
                        // runnable runs; the prefix then stays empty.
                        if (activityRef != null && activityRef.get() != null) {
                            spmBPre = DetailTracker.getSpmPreByActivity(activityRef.get());
                        }
                        // Web pictures carry their own type, page id and version into tracking;
                        // other image types use the item id and the activity's spm prefix.
                        if (intimgObject instanceof DetailDetailModule.WebPic) {
                            Map<String, String> args = new HashMap<String, String>();
                            args.put("itemid", String.valueOf(itemId));
                            args.put("type", ((DetailDetailModule.WebPic) intimgObject).type);
                            args.put("pageId", ((DetailDetailModule.WebPic) intimgObject).pageId);
                            args.put("pageVersion", ((DetailDetailModule.WebPic) intimgObject).pageVersion);
                            DetailTrackUtil.setExposureTagWithId(imageView, "shangpin_commoditypower_detail",
                                    "a211289.8208021.commoditypowerdetail." + imageView.getTag(), args);
                        } else {
                            DetailTrackUtil.setExposureTagWithViewId(imageView, "detail_wenmiao",
                                    "a211289.8208021.wenmiao." + imageView.getTag(), itemId, spmBPre);
                        }
                    } catch (
                            Throwable th) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the power of two that brings half the width below 600, the value of MAX_IMG_WIDTH:
     * width 1500 gives half 750, 750 >= 600 so 2, 375 < 600 so 2; width 2500 gives 4. Widths of
     * 600 or less return 1.
     */
    public int calcSampleSize(int width) {
        int inSampleSize = 1;
        if (width > MAX_IMG_WIDTH) {
            int halfWidth = width / 2;
            // Because the loop tests half the width, widths from 601 to 1199 still return 1 (half
            // 599 / 1 < 600).
            while ((halfWidth / inSampleSize) >= MAX_IMG_WIDTH) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Every result is reported to the monitor; failures are also sent as a tracking event through
     * trackImageError.
     */
    private void reportImageResult(boolean success, String url, String errMsg) {
        if (success) {
            NavMonitor.commitSuccess("hemaDetail", "webDetail");
        } else {
            // Failure code "-62" with a context string built from the item id and URL; errMsg may
            // be null when the caller passes none.
            NavMonitor.commitFail("hemaDetail", "webDetail", "-62", errMsg, "{itemid:" + itemId + ",picUrl:" + url + "}");
            trackImageError(url, errMsg);
        }
    }

    private void trackImageError(String url, String errMsg) {
        try {
            // Debug builds return before building the event, so only non-debug builds emit image
            // error events.
            if (Env.isDebug()) {
                return;
            }
            Map<String, String> args = new HashMap<String, String>();
            args.put("itemid", String.valueOf(itemId));
            // Shop, SKU and title are added only when a model was supplied; itemId, URL, error
            // text and network state are always present.
            if (detailModel != null) {
                args.put("shopid", String.valueOf(detailModel.shopId));
                args.put("skuCode", detailModel.skuCode);
                args.put("itemName", detailModel.title);
            }
            args.put("imgUrl", url);
            args.put("resultCode", errMsg);
            args.put("netType", NetworkUtils.getNetworkType());
            args.put("networkAvailable", String.valueOf(NetworkUtils.isNetworkAvailable()));
            // Any exception while building or sending the event is swallowed, so tracking never
            // interrupts image loading.
            UtTracker.commitCustomEvent("Detail_custom", "detailImgError", 0L, args);
        } catch (Exception e) {
        }
    }

    private boolean isAnimatedUrl(String url) {
        // Matches ".gif" or ".apng" anywhere after the first character, including query strings:
        // "a.gif?x=1" gives index 1 and counts as animated, while a URL starting with ".gif" does
        // not.
        return !TextUtils.isEmpty(url) && (url.indexOf(".gif") > 0 || url.indexOf(".apng") > 0);
    }

    /**
     * Width threshold for calcSampleSize; images at or below it are decoded at full resolution.
     */
    private static final int MAX_IMG_WIDTH = 600;
    /**
     * Maximum source-pixel height of one decoded tile; taller static images are split into several
     * views.
     */
    private static final int MAX_TILE_HEIGHT = 900;
}
