/*
 * Shows an item's description on the detail page, either as native web-pic modules or as images
 * and HTML taken from description content. refreshData clears the previous state and posts
 * updateView to the UI thread. updateView attaches a DetailWebImageView, plus a DetailImgView when
 * the module has no webPicBOList, and calls requestData. requestData takes content from the
 * module, then from DetailModelCache, and otherwise asks PicDetailLoader to load it. setPicContent
 * and setEmpty are the PicDetailView methods the loader is given through setView. hasWebPicBOList,
 * set in updateView and cleared in onDestroy, makes setPicContent ignore content while web pics
 * are shown. Each method first forwards to $ipChange when it holds a dispatcher.
 */
package com.garroto.hippo.detail.ultron.view.preload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.DetailWebImageView;
import com.garroto.hippo.detail.util.DetailModelCache;
import com.garroto.hippo.detailmodel.module.DetailDetailModule;
import com.garroto.hippo.detailmodel.module.DetailImageModule;

import hema.location.CollectionUtils;
import hema.location.DataView;
import hema.location.DetailImgView;
import hema.location.ExpandableModule;
import hema.location.GlobalData;
import hema.location.ListUtils;
import hema.location.PicDetailLoader;
import hema.location.PicDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class UltronDetailWebContainer extends LinearLayout implements ExpandableModule, DataView, PicDetailView {
    public static volatile transient IpChange $ipChange;



    /**
     * Native image view, used for web-pic modules and for fold and unfold.
     */
    private DetailWebImageView mDetailImgViewNew;
    /**
     * Images parsed from HTML content; null when parsing rejected the content or after onDestroy.
     */
    private List<DetailImageModule> mDetailImageList;
    private UltronContext mView;
    private PicDetailLoader mPresenter;
    private DetailImgView mDetailImgView;
    private long mItemId;
    /**
     * When true, setPicContent returns without touching either view.
     */
    private boolean hasWebPicBOList = false;
    /**
     * Captures the text after src= up to a quote, a '>' or whitespace. For example, src="a.png"
     * gives a.png in group 1.
     */
    private Pattern srcImagePattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
    private GlobalData globalData;

    /**
     * The presenter is bound to this view here, so it can use it for the rest of the object's
     * life.
     */
    public UltronDetailWebContainer(UltronContext context) {
        super(context.getActivity());
        setOrientation(VERTICAL);
        mView = context;
        context.registerView(this);
        mPresenter = new PicDetailLoader();
        mPresenter.setView(this);
    }


    @Override
    public void refreshData(UltronContext context, GlobalData globalData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e201b74", new Object[]{this, context, globalData});
            return;
        }
        // Clears the previous item's views and state at once; updateView repeats both steps on the
        // UI thread before rebuilding.
        onDestroy();
        removeAllViews();
        this.globalData = globalData;
        // The description module is looked up under the "detailWeb" key and may be null.
        DetailDetailModule detailModule = context.getModule("detailWeb", DetailDetailModule.class);
        // With no activity, nothing is rebuilt and the container stays empty.
        if (context.getActivity() != null) {
            Activity activity = context.getActivity();
            activity.runOnUiThread(() -> {
                IpChange ipChange1 = $ipChange;
                if (ipChange1 instanceof IpChange) {
                    ipChange1.ipc$dispatch("79618dfd", new Object[]{this, detailModule, globalData, context});
                    return;
                }
                updateView(detailModule, globalData, context);
            });
        }
    }

    private void updateView(DetailDetailModule detailModule, GlobalData globalData, UltronContext context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3b092a37", new Object[]{this, detailModule, globalData, context});
            return;
        }
        removeAllViews();
        onDestroy();
        // A null context or activity leaves the container empty and skips loading.
        if (context != null && context.getActivity() != null) {
            // A non-empty webPicBOList is rendered directly and sets hasWebPicBOList, so any
            // content loaded later is ignored.
            if (detailModule != null && CollectionUtils.isNotEmpty(detailModule.webPicBOList)) {
                hasWebPicBOList = true;
                mDetailImgViewNew = new DetailWebImageView(context.getActivity());
                mItemId = globalData.itemId;
                mDetailImgViewNew.setWebPics(detailModule.webPicBOList, mItemId, globalData);
                mDetailImgViewNew.attachTo(this);
            } else {
                // Without web pics, both views are attached so that setPicContent can fill
                // whichever one it chooses.
                mDetailImgViewNew = new DetailWebImageView(context.getActivity());
                mDetailImgViewNew.attachTo(this);
                mDetailImgView = new DetailImgView(this);
                mDetailImgView.attachTo(this);
            }
            // Runs in both branches; in the web-pic branch the loaded content is dropped by
            // setPicContent.
            requestData(detailModule, globalData);
        }
    }

    private void requestData(DetailDetailModule detailModule, GlobalData globalData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ecb2633", new Object[]{this, detailModule, globalData});
            return;
        }
        // Content source order: the module's pcDescContent, then the cache keyed itemId_shopId
        // (for example "5_7" for item 5 in shop 7), and only then a network load.
        String content = detailModule != null ? detailModule.pcDescContent : null;

        if (TextUtils.isEmpty(content)) {
            content = DetailModelCache.getDetailWebCache(globalData.itemId + "_" + globalData.shopId);
        }
        mItemId = globalData.itemId;
        if (TextUtils.isEmpty(content)) {
            mPresenter.load(globalData.itemId, String.valueOf(globalData.shopId));
        } else {
            setPicContent(content);
        }
    }


    @Override
    public void setPicContent(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("52e47962", new Object[]{this, content});
            return;
        }
        // The remote config flag "detail.html.image" in namespace "hema_android_detail" defaults
        // to "false".
        boolean openWebNative = false;
        String enableDetailImage = OrangeConfig.getInstance().getConfig("hema_android_detail", "detail.html.image", "false");
        if (hasWebPicBOList) {
            return;
        }
        // If the flag is "true", the content goes to DetailImgView unchanged. Otherwise it goes
        // there only if parsing finds at least one image and every image found is a JPEG or PNG.
        if ("true".equalsIgnoreCase(enableDetailImage)) {
            openWebNative = true;
        } else {
            mDetailImageList = processDetailImage(content);
            if (ListUtils.isNotEmpty(mDetailImageList)) {
                openWebNative = true;
            } else {
                content = null;
            }
        }
        if (openWebNative) {
            // The DetailImgView is created over the root view if onDestroy or the web-pic branch
            // left none.
            if (mDetailImgView == null) {
                mDetailImgView = new DetailImgView(((ViewGroup) getRootView()));
            }
            // Empty content leaves the DetailImgView as it is.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            mDetailImgView.setContent(content);
        } else if (ListUtils.isNotEmpty(mDetailImageList)) {
            if (mView == null || mView.getActivity() == null) {
                return;
            }
            if (mDetailImgViewNew == null) {
                mDetailImgViewNew = new DetailWebImageView(mView.getActivity());
            }
            mDetailImgViewNew.setImages(mDetailImageList, mItemId, globalData);
        }
    }


    @Override
    public void setEmpty() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("70bcd12", new Object[]{this});
        } else if (mDetailImgView != null) {
            mDetailImgView.clear();
        }
    }

    /**
     * Folding and unfolding only hide or show the native view's description modules; they do
     * nothing before updateView has created that view.
     */
    public void foldView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e4b7c3cd", new Object[]{this});
        } else if (mDetailImgViewNew != null) {
            mDetailImgViewNew.hideDescModules();
        }
    }

    public void unfoldView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9b61b4e6", new Object[]{this});
        } else if (mDetailImgViewNew != null) {
            mDetailImgViewNew.showDescModules();
        }
    }

    /**
     * Scans the content for img tags, ignoring case, and runs srcImagePattern over each match to
     * collect src values in order. For example, <img src="a.png"> gives one module with URL a.png.
     * A URL with none of the listed extensions, such as a.Png or a.gif, makes the whole result
     * null.
     */
    private List<DetailImageModule> processDetailImage(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("367ecedb", new Object[]{this, content});
        }
        List<DetailImageModule> detailImageModuleList = new ArrayList<>();
        String regex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String imageUrl = matcher.group();
            Matcher srcImagePatternMatcher = srcImagePattern.matcher(imageUrl);
            while (srcImagePatternMatcher.find()) {
                DetailImageModule module = new DetailImageModule();
                module.setImageUrl(srcImagePatternMatcher.group(1));
                // Any image that is not a JPEG or PNG rejects the whole list
                if (!module.getImageUrl().contains(".JPEG") && !module.getImageUrl().contains(".PNG") && !module.getImageUrl().contains(".jpeg") && !module.getImageUrl().contains(".png") && !module.getImageUrl().contains(".jpg") && !module.getImageUrl().contains(".JPG")) {
                    return null;
                }
                detailImageModuleList.add(module);
            }
        }
        return detailImageModuleList;
    }

    /**
     * Releases the DetailImgView, empties and drops the parsed list, resets the web-pic flag and
     * drops the native view reference. Called at the start of refreshData and updateView so each
     * item starts from a clean state.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        if (mDetailImgView != null) {
            mDetailImgView.release();
            mDetailImgView = null;
        }
        if (mDetailImageList != null) {
            mDetailImageList.clear();
            mDetailImageList = null;
        }
        hasWebPicBOList = false;
        mDetailImgViewNew = null;
    }

    /**
     * No superclass call is routed here; every string throws InstantReloadException.
     */
    public static Object ipc$super(UltronDetailWebContainer container, String str, Object... args)
            throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/detail/ultron/view/preload/UltronDetailWebContainer"));
    }

}
