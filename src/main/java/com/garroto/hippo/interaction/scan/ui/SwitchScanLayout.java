/*
 * Hosts a scan screen that switches between a code-scanning frame and a photo-search frame, and
 * shows the photo side only when init says the screen was opened from search. In photo mode, a
 * photo taken or an image picked is cropped to a centered square, saved to a cache file and
 * uploaded. The returned URL and the shop id are then sent as a SKU search, and the codes that
 * come back open the bottom sheet drawer. In other cases a picked image is decoded by the picture
 * engine and handed to the ScanHandler given to init. The loading view doubles as a busy flag that
 * blocks photo taking and mode switches, and two counters make late tip resets and stale search
 * responses do nothing.
 */
package com.garroto.hippo.interaction.scan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.interaction.model.SkuSearchResult;
import com.garroto.hippo.interaction.scan.alipay.ImageDecoder;
import com.garroto.hippo.interaction.scan.alipay.ScanHandler;
import com.garroto.hippo.interaction.scan.request.MtopWdkImageItemV2Request;
import com.garroto.hippo.media.UploadCallback;
import com.garroto.hippo.media.util.DeviceInfo;
import com.garroto.hippo.uikit.dialog.HMBottomSheetDrawer;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.Function;
import hema.location.MediaUploader;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.ServerConfig;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SwitchScanLayout extends FrameLayout {
    /**
     * When this is set, each method forwards its call and arguments to it and skips its own body;
     * the anonymous listeners below carry their own copy and follow the same rule.
     */
    public static transient volatile IpChange $ipChange;
    private View codeScanLayout;
    private View photoScanLayout;
    private PhotoSearchSheetDrawer sheetDrawer;
    private View mPlaceHolder;

    private TextView codeScanTipView;
    private TextView photoScanTipView;

    private TextView switchCodeBt;
    private TextView switchPhotoBt;
    private View takePhotoBt;

    private View codeScanView;
    private View photoScanView;

    private View loadingView;

    /**
     * Null until init runs, so every use checks it first; the layout still inflates and reacts to
     * clicks without it.
     */
    private ScanHandler scanHandler;
    /**
     * Starts true and init resets it to true. It decides whether errors also raise a toast and
     * whether decodeImage runs photo search or code decoding.
     */
    private boolean isCodeMode = true;
    /**
     * Bumped by every tip change, so a delayed reset can tell whether a newer tip was shown after
     * it was scheduled; starting at -1 makes the first token 0.
     */
    private int photoScanTipsToken = -1;
    /**
     * Holds the token of the latest photo SKU request; responses whose request id differs are
     * dropped, so only the newest search moves the UI.
     */
    private int photoSKuToken = -1;
    private int scanFrom;
    private String shopId;
    /**
     * Tracked from the drawer listener so that onBackPressed knows whether there is an expanded
     * sheet to close.
     */
    private boolean isSheetExpand;

    public SwitchScanLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwitchScanLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor ends here, so views and listeners are ready before any caller can reach
     * init.
     */
    public SwitchScanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        // Inflating with attach set to true makes this FrameLayout the parent of the layout's root
        // views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_scan, this, true);

        // Both scan layouts get this status bar height as their top margin, so their content
        // starts below the status bar.
        int topBottomMargin = DensityUtils.getStatusBarHeight();

        codeScanLayout = this.findViewById(R.id.code_scan_layout);
        MarginLayoutParams codeScanLayoutLayoutParams = ((MarginLayoutParams) codeScanLayout.getLayoutParams());
        codeScanLayoutLayoutParams.topMargin = topBottomMargin;
        mPlaceHolder = codeScanLayout.findViewById(R.id.bottom_place_holder);
        codeScanTipView = codeScanLayout.findViewById(R.id.tv_code_scan_tips);
        codeScanView = codeScanLayout.findViewById(R.id.code_scan_frame_view);

        photoScanLayout = this.findViewById(R.id.photo_scan_layout);
        MarginLayoutParams photoScanLayoutLayoutParams = ((MarginLayoutParams) photoScanLayout.getLayoutParams());
        photoScanLayoutLayoutParams.topMargin = topBottomMargin;
        photoScanTipView = photoScanLayout.findViewById(R.id.tv_photo_scan_tips);
        photoScanView = photoScanLayout.findViewById(R.id.photo_scan_frame_view);

        takePhotoBt = photoScanLayout.findViewById(R.id.take_photo_bt);
        switchCodeBt = photoScanLayout.findViewById(R.id.switch_code_bt);
        switchPhotoBt = photoScanLayout.findViewById(R.id.switch_photo_bt);
        sheetDrawer = (PhotoSearchSheetDrawer) this.findViewById(R.id.sheet_drawer);
        loadingView = this.findViewById(R.id.loading_view);

        takePhotoBt.setOnClickListener(new OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // The loading view's visibility is the only busy check, so a second tap during an
                // upload or search is ignored.
                if ((isLoading())) {
                    return;
                }
                if (scanHandler != null) {
                    // Loading is shown before takePhoto and stays up through upload and search;
                    // only failure paths or the search response hide it.
                    showLoading();
                    scanHandler.takePhoto(new ScanHandler.Callback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onPhotoTaken(Bitmap bitmap) {
                            IpChange change = $ipChange;
                            if (change != null) {
                                change.ipc$dispatch("acc0f2c6", new Object[]{this, bitmap});
                                return;
                            }

                            handleSearchBitmap(bitmap);
                        }

                        @Override
                        public void onPhotoFailed() {
                            IpChange change = $ipChange;
                            if (change != null) {
                                change.ipc$dispatch("56c6c68", new Object[]{this});
                                return;
                            }

                            hideLoading();
                            showPhotoScanTipsError(false);
                        }
                    });
                    // Logged as a click after takePhoto is requested, with the current mode as its
                    // type; when scanHandler is null nothing is logged.
                    exposeOrClick(true, "takephoto", isCodeMode ? "scan" : "photo");
                }
            }
        });
        switchCodeBt.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Manual switches pass true so that the mode change is also logged as a click.
                switchScan(true, true);
            }
        });
        switchPhotoBt.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                switchScan(false, true);
            }
        });

        // The three exposures are logged once per construction, whether or not the photo side is
        // later shown.
        exposeOrClick(false, "scan", null);
        exposeOrClick(false, "photo", null);
        exposeOrClick(false, "takephoto", null);
        sheetDrawer.setOnBottomSheetStateChangeListener(new HMBottomSheetDrawer.OnBottomSheetStateChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onExpanded() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }

                // While the sheet is expanded, scanning is turned off so that results cannot
                // arrive behind the drawer; collapsing turns it back on.
                isSheetExpand = true;
                if (scanHandler != null) {
                    scanHandler.setScanEnabled(false);
                }
            }

            @Override
            public void onCollapsed(boolean isFilterChange) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("a821d36c", new Object[]{this, isFilterChange});
                    return;
                }

                isSheetExpand = false;
                if (scanHandler != null) {
                    scanHandler.setScanEnabled(true);
                }
            }
        });
    }

    private boolean isFromSearch() {
        IpChange change = $ipChange;
        if (change != null) {
            return (boolean) change.ipc$dispatch("e3304547", new Object[]{this});
        }

        // 3: scan page opened from search
        return scanFrom == 3;
    }

    public void init(ScanHandler scanHandler, int scanFrom, String shopId) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("fa05157", new Object[]{this, scanHandler, scanFrom, shopId});
            return;
        }

        // init can be called again and each call resets the mode to code; shopId is filled before
        // the drawer receives it.
        this.scanHandler = scanHandler;
        this.scanFrom = scanFrom;
        this.isCodeMode = true;
        if (TextUtils.isEmpty(shopId)) {
            // An empty or null shopId falls back to the shop ids the location provider derives
            // from the user's address.
            shopId = ServiceLocator.getInstance().getService(ILocationProvider.class).getShopIdsByUserAddr();
        }
        this.shopId = shopId;

        if (isFromSearch()) {
            photoScanLayout.setVisibility(VISIBLE);
            // Passing false for the manual flag puts the screen into code mode without logging a
            // click; if loading is visible the switch is skipped entirely.
            switchScan(true, false);
            sheetDrawer.setShopId(shopId);
        } else {
            // Outside search, the photo layout, its buttons and the mode switch are hidden, so
            // only code scanning can be reached from the UI.
            photoScanLayout.setVisibility(GONE);
        }
    }


    /**
     * Does nothing while loading, so the mode can't change under a running photo search. It sets
     * the field before the views, and it is the only place, besides init, that changes isCodeMode.
     */
    private void switchScan(boolean isCodeMode, boolean isManuSwitch) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("39da3058", new Object[]{this, isCodeMode, isManuSwitch});
            return;
        }

        if ((isLoading())) {
            return;
        }
        this.isCodeMode = isCodeMode;

        if (isCodeMode) {
            if (scanHandler != null) {
                scanHandler.setCodeMode(true);
            }
            codeScanLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the photo frame and tip holding their space, while
            // the code layout is removed with GONE in photo mode.
            photoScanView.setVisibility(INVISIBLE);
            photoScanTipView.setVisibility(INVISIBLE);
            // The selected button is opaque white and the other uses alpha 0x80, about half
            // transparent.
            switchCodeBt.setTextColor(0xffffffff);
            switchPhotoBt.setTextColor(0x80ffffff);

            if (isManuSwitch) {
                exposeOrClick(true, "scan", null);
            }
        } else {
            if (scanHandler != null) {
                scanHandler.setCodeMode(false);
            }
            codeScanLayout.setVisibility(GONE);
            photoScanView.setVisibility(VISIBLE);
            photoScanTipView.setVisibility(VISIBLE);
            switchCodeBt.setTextColor(0x80ffffff);
            switchPhotoBt.setTextColor(0xffffffff);

            if (isManuSwitch) {
                exposeOrClick(true, "photo", null);
            }
        }
    }


    /**
     * Builds the tracking map from the current page's spm. Clicks log spmUrl as an argument, while
     * exposures put it into the map under spm-url with a 0 duration.
     */
    private void exposeOrClick(boolean isClick, String eventType, String type) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("e457f9e0", new Object[]{this, isClick, eventType, type});
            return;
        }

        String pageSpm = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(ActivityChecker.getActivity(getContext()));
        Map<String, String> map = new HashMap<>();
        map.put("spm-pre", pageSpm);
        if (type != null) {
            map.put("type", type);
        }
        // The event type is the third segment; for example "photo" gives a URL ending in
        // ".photo.0".
        String spmUrl = "a211289.8212720." + eventType + ".0";

        if (isClick) {
            UtTracker.click("Page_Scan", eventType, spmUrl, map);
        } else {
            map.put("spm-url", spmUrl);
            UtTracker.expose("Page_Scan", eventType, 0L, map);
        }
    }


    /**
     * Shows loading, then runs decoding in a task given to TaskExecutor.execute; showLoading and
     * hideLoading can be called from any thread.
     */
    public void decodeImage(final Intent intent) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("c37b6dd1", new Object[]{this, intent});
            return;
        }

        showLoading();
        TaskExecutor.execute(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }
                try {
                    final Uri uri = intent.getData();
                    final Bitmap tempBitmap = ImageDecoder.decodeBitmap(getContext(), uri);

                    // In search photo mode the bitmap goes to photo search, and loading stays up
                    // until that flow hides it.
                    if (isFromSearch() && !isCodeMode) {
                        handleSearchBitmap(tempBitmap);
                        return;
                    }

                    final MaScanResult maResult = new MaPictureEngineServiceImpl().process(tempBitmap);

                    if (scanHandler != null) {
                        // The engine result is passed on as-is; what counts as no code found is
                        // left to scanHandler.
                        scanHandler.onScanResult(maResult);
                    }

                    hideLoading();
                } catch (Exception e) {
                    // Any exception while reading the URI, decoding or processing only hides
                    // loading; no error tip is shown on this path.
                    hideLoading();
                }
            }
        });
    }

    /**
     * Crops, saves and uploads the bitmap, then starts the SKU request from the upload's CDN URL.
     * Every failure before that request hides loading and shows the generic error tip.
     */
    private void handleSearchBitmap(Bitmap bitmap) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("bda4dca8", new Object[]{this, bitmap});
            return;
        }

        try {
            // Center square crop: a 1080x1920 bitmap gives cropSize 1080, x 0, y (1920-1080)/2 =
            // 420; max with 0 only guards the arithmetic.
            int cropSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int x = Math.max((bitmap.getWidth() - cropSize) / 2, 0);
            int y = Math.max((bitmap.getHeight() - cropSize) / 2, 0);
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropSize, cropSize);
            // Names the file after the current time in milliseconds; any file already at that path
            // is deleted and recreated before saving.
            String fileName = System.currentTimeMillis() + ".jpg";
            File imageFileDir = DeviceInfo.getCacheDir("photo_search");
            File imageFile = new File(imageFileDir.getAbsolutePath(), fileName);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            boolean isOk = DeviceInfo.saveBitmapToFile(bitmap, imageFile);
            if (!isOk) {
                // Throwing here sends a failed save into the catch below, so it gets the same
                // loading and tip handling as an IO error.
                throw new RuntimeException("saveBitmapToFile failed");
            }

            MediaUploader.uploadMedia(imageFile.getAbsolutePath(), 30000L, new UploadCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(String localUrl, String cdnUrl) {
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("d9378d7c", new Object[]{this, localUrl, cdnUrl});
                        return;
                    }

                    // The CDN URL, not the local path, is what the search request receives.
                    requestPhotoSku(cdnUrl);
                }

                @Override
                public void onProgress(int progress) {
                    // Progress is ignored; the loading view is the only feedback while uploading.
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("a821939b", new Object[]{this, progress});
                        return;
                    }
                }

                @Override
                public void onFailure() {
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }

                    hideLoading();
                    showPhotoScanTipsError(false);
                }
            });
        } catch (Exception e) {
            hideLoading();
            showPhotoScanTipsError(false);
        }
    }


    /**
     * Shows or removes the bottom placeholder inside the code layout; GONE lets the surrounding
     * views take its space.
     */
    public void setCodeScanPlaceHolderVisible(boolean visible) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("a54c7902", new Object[]{this, visible});
            return;
        }

        mPlaceHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setCodeScanTip(boolean isOneCode) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("b406081e", new Object[]{this, isOneCode});
            return;
        }

        // The text change is posted, so this can be called from any thread; the null check covers
        // a run before the view is set.
        TaskExecutor.postTaskImmediate(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                if (codeScanTipView == null) {
                    return;
                }

                // A true flag selects the default tip string and false selects the one for more
                // codes.
                if (isOneCode) {
                    codeScanTipView.setText(getResources().getString(R.string.scan_preview_tip_default));
                } else {
                    codeScanTipView.setText(getResources().getString(R.string.scan_preview_tip_more));
                }
            }
        });
    }

    public View getCodeScanView() {
        IpChange change = $ipChange;
        if (change != null) {
            return (View) change.ipc$dispatch("3134cd8e", new Object[]{this});
        }

        return codeScanView;
    }

    /**
     * Scales the frame view's current width by 1.1, so a 600 px frame gives 660; before layout the
     * width is 0, so this returns 0.
     */
    public float getCodeScanCropWidth() {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("77059eed", new Object[]{this})).floatValue();
        }

        return codeScanView.getWidth() * 1.1f;
    }

    /**
     * Returns true only when it closed an expanded sheet, telling the caller that the back press
     * was used up.
     */
    public boolean onBackPressed() {
        IpChange change = $ipChange;
        if (change != null) {
            return (boolean) change.ipc$dispatch("88afc67", new Object[]{this});
        }

        if (sheetDrawer != null && isSheetExpand) {
            sheetDrawer.hide();
            return true;
        }
        return false;
    }

    /**
     * Serves as the busy flag for photo taking and mode switches; a null loading view always
     * counts as not loading.
     */
    public boolean isLoading() {
        IpChange change = $ipChange;
        if (change != null) {
            return (boolean) change.ipc$dispatch("9e10043d", new Object[]{this});
        }

        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("73936486", new Object[]{this});
            return;
        }

        if (loadingView == null) {
            return;
        }

        // On the main thread the view changes at once. From other threads the change is posted, so
        // isLoading reads the new state only after the post runs.
        if (Looper.getMainLooper().isCurrentThread()) {
            loadingView.setVisibility(View.VISIBLE);
            return;
        }

        TaskExecutor.postTaskImmediate(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoading() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("aee4b521", new Object[]{this});
            return;
        }

        // Mirrors showLoading: skipped when there is no view, applied at once on the main thread,
        // posted from other threads.
        if (loadingView == null) {
            return;
        }

        if (Looper.getMainLooper().isCurrentThread()) {
            loadingView.setVisibility(View.GONE);
            return;
        }

        TaskExecutor.postTaskImmediate(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                loadingView.setVisibility(View.GONE);
            }
        });
    }


    public void showPhotoTipsNormal() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("c06dd3db", new Object[]{this});
            return;
        }

        if (photoScanTipView == null) {
            return;
        }
        // Bumping the token here also cancels any pending reset from an earlier error, because
        // that reset compares against the old value.
        ++photoScanTipsToken;
        final String tipText = "对准商品 拍照识别";
        if (Looper.getMainLooper().isCurrentThread()) {
            photoScanTipView.setText(tipText);
            return;
        }

        TaskExecutor.postTaskImmediate(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                photoScanTipView.setText(tipText);
            }
        });
    }

    /**
     * Sets the photo tip to the search-failure text or the generic failure text, then schedules a
     * return to the normal tip 3000 ms later.
     */
    public void showPhotoScanTipsError(boolean isSearchFailure) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("6bbff16f", new Object[]{this, isSearchFailure});
            return;
        }

        if (photoScanTipView == null) {
            return;
        }
        final String tipText;
        if (isSearchFailure) {
            tipText = "没找到您想要的商品，换个商品再给我次机会吧～";
        } else {
            tipText = "识图失败，换个商品试试吧~";
        }
        // In code mode the photo tip is invisible, so the same text is also shown as a toast,
        // posted so it runs from any thread.
        if (isCodeMode) {
            final String dialogMessage = tipText;
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    DialogToast.show(dialogMessage);
                }
            });
        }
        // The token taken here identifies this error; for example, errors at 0 s and 1 s take
        // tokens n and n+1, so the reset at 3 s is skipped and the one at 4 s restores the tip.
        final int token = ++photoScanTipsToken;
        if (Looper.getMainLooper().isCurrentThread()) {
            photoScanTipView.setText(tipText);
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    photoScanTipView.setText(tipText);
                }
            });
        }
        //3s 后恢复到默认状态
        TaskExecutor.postTaskDelayed(new NamedTask("") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                //是否是最后一次操作
                if (photoScanTipsToken != token) {
                    return;
                }
                // showPhotoTipsNormal bumps the token again, which also voids any other reset
                // still pending with the old value.
                showPhotoTipsNormal();
            }
        }, 3000);
    }


    /**
     * Each call takes a new token and uses it as the request id, so a newer search makes older
     * responses stale before they arrive.
     */
    private void requestPhotoSku(String imageUrl) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("5efc8c4b", new Object[]{this, imageUrl});
            return;
        }

        final int token = ++photoSKuToken;
        MtopWdkImageItemV2Request request = new MtopWdkImageItemV2Request();
        // The shop id comes from init, possibly from the location fallback, and scopes the search
        // to that store.
        request.setStoreId(shopId);
        request.setImageUrl(imageUrl);

        MtopRequestBuilder2.create(request, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isSuccess, MtopResponse response) {
                IpChange change = $ipChange;
                if (change != null) {
                    return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, isSuccess, response});
                }

                // Returning null passes no monitor settings for this request.
                return null;
            }

            @Override
            public void onSuccess(int requestId, MtopResponse response, Object dataObject, BaseOutDo baseOutDo) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("4dfef361", new Object[]{this, requestId, response, dataObject, baseOutDo});
                    return;
                }

                // Stale responses return before hiding loading, so the newest request keeps
                // control of the loading view.
                if (requestId != photoSKuToken) {
                    return;
                }
                hideLoading();

                try {
                    // Parses the raw response body: data.skuCodeList becomes strings joined by
                    // commas, so ["101","202"] gives "101,202", and data.trackParams is passed on
                    // unchanged.
                    String jsonStr = new String(response.getBytedata());
                    com.alibaba.fastjson.JSONObject tempJson = JSONObject.parseObject(jsonStr);
                    com.alibaba.fastjson.JSONObject tempJson2 = tempJson.getJSONObject("data");
                    com.alibaba.fastjson.JSONObject tempTrackParams = tempJson2.getJSONObject("trackParams");
                    List<String> skuCodes = StreamSupport
                            .stream(tempJson2.getJSONArray("skuCodeList"))
                            .map((Function<Object, String>) Object::toString)
                            .collect(Collectors.toList());

                    // An empty code list counts as search failure and shows the not-found text,
                    // not the generic failure text.
                    if (CollectionUtils.isEmpty(skuCodes)) {
                        showPhotoScanTipsError(true);
                        return;
                    }

                    SkuSearchResult info = new SkuSearchResult();
                    info.trackParams = tempTrackParams;
                    info.skuCodes = String.join(",", skuCodes);
                    info.imageUrl = imageUrl;

                    sheetDrawer.show(Collections.singletonList(info));
                } catch (Exception e1) {
                    // A missing data object, a missing array or a malformed body all land here and
                    // show the generic failure tip.
                    showPhotoScanTipsError(false);
                }
            }

            @Override
            public void onError(boolean error, int requestId, MtopResponse response, Object data) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("2961b100", new Object[]{this, error, requestId, response, data});
                    return;
                }

                // As in onSuccess, stale errors are dropped before anything changes in the UI.
                if (requestId != photoSKuToken) {
                    return;
                }

                hideLoading();
                showPhotoScanTipsError(false);
            }
        }).setRequestId(token).startRequest();
    }

    // Hot-patch hook for super calls; no super method is dispatched here.
    public static Object ipc$super(SwitchScanLayout layout, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        // Every name reaches this throw, so callers always get an InstantReloadException carrying
        // the name and its hash code.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/garroto/hippo/interaction/scan/ui/SwitchScanLayout"));
    }
}
