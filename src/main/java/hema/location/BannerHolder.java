/*
 * Hosts the product banner. Outside debug mode, bind schedules delayed binding of the live video
 * and the explanation video to floating managers when remote config flags allow, and copies the
 * comment doodle into the item. It then skips rendering if the serialized module equals the
 * previous one. Otherwise it creates one reusable DetailBannerV2 and one BannerVideoController on
 * first use and binds the module to them. initView must run before bindData, since wrapperView and
 * bannerHelper come from it. The public helpers do nothing until a bind has created the
 * controller.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.detail.basewidget.banner.DetailBannerV2;
import com.garroto.hippo.detailmodel.module.BannerModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailToImmerseItemInfo;

public class BannerHolder extends ModuleHolder<BannerModule> {
    public static final c FACTORY = BannerHolder::new;
    private DetailBannerV2 bannerView;
    private FrameLayout wrapperView;
    private VideoController videoController;
    private VideoBannerController bannerHelper;
    /**
     * Starts empty, so the first bind always renders.
     */
    private String lastBannerJson = "";
    /**
     * Kept so the video controller can be built with the engine on first bind.
     */
    private ViewEngine activity;

    private BannerHolder(ViewEngine activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_banner_view_ultron;
    }

    @Override
    public void initView(View view) {
        wrapperView = view.findViewById(R.id.fl_detail_banner_wrapper);
        bannerHelper = new VideoBannerController(getActivity());
        // Registration under "native$banner" happens in initView, so the holder is not findable
        // until its view is inflated.
        getPresenter().registerHolder("native$banner", this);
    }

    @Override
    public void bindData(BannerModule bannerModule, DetailData nativeItem) {
        if (!DebugUtils.isDebugMode()) {
            // The default is "true", so a missing key enables the feature; any other value
            // disables it.
            if ("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "floatLiveEnable", "true"))) {
                // The manager is checked when the task is scheduled and again inside the task,
                // because it may be gone by the time the 30-unit delay ends.
                if (getPresenter().getFloatLiveManager() != null) {
                    TaskExecutor.postTaskDelayed(new NamedTask("liveVideo") {
                        @Override
                        public void run() {
                            // Skips binding if the activity is finishing when the delayed task
                            // runs.
                            if (getPresenter().getActivity().isFinishing()) {
                                return;
                            }
                            if (getPresenter().getFloatLiveManager() != null) {
                                getPresenter().getFloatLiveManager().bindLiveVideo(bannerModule.liveVideo);
                            }
                        }
                    }, 30);
                }
            }

            if ("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "floatVideoEnable", "true"))) {
                // Read at bind time, so the task uses the videoUrl state as it was when scheduled.
                final boolean hasVideoUrl = !TextUtils.isEmpty(bannerModule.videoUrl);
                TaskExecutor.postTaskDelayed(new NamedTask("videoExplanation") {
                    @Override
                    public void run() {
                        if (getPresenter().getActivity().isFinishing()) {
                            return;
                        }
                        if (getPresenter().getFloatVideoManager() != null) {
                            getPresenter().getFloatVideoManager().bindVideoExplanation(bannerModule.videoExplanation, hasVideoUrl);
                        }
                    }
                }, 30);
            }
        }

        if (!DebugUtils.isDebugMode()) {
            // The doodle is copied into the item only outside debug mode, before the duplicate
            // check, so it is applied even on skipped renders.
            nativeItem.commentDoodle = bannerModule.commentDoodle;
        }

        try {
            // 数据未变化时跳过重复渲染
            String json = com.taobao.orange.util.c.a(JSON.toJSONString(bannerModule));
            // An identical transformed JSON string means the data has not changed, so the bind
            // returns early. If serialization throws, the error is swallowed, lastBannerJson stays
            // as it was and rendering goes ahead.
            if (!TextUtils.isEmpty(lastBannerJson) && lastBannerJson.equals(json)) {
                return;
            } else {
                lastBannerJson = json;
            }
        } catch (Throwable throwable) {
        }

        if (bannerView == null) {
            //创建之后一直复用，不需要每次都重建view
            bannerView = new DetailBannerV2(getRootView().getContext());
            // Fills the wrapper's width and sizes itself to its content height.
            wrapperView.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (videoController == null) {
            // Created once, with the first banner view. Later binds only pass new data through
            // bind.
            videoController = new BannerVideoController(activity, getRootView(), bannerView, bannerHelper);
        }
        videoController.bind(bannerModule, nativeItem);
    }

    public DetailToImmerseItemInfo getImmerseItemInfo() {
        // Depends on bannerHelper, which initView sets.
        return bannerHelper.getImmerseItemInfo();
    }

    /**
     * Each resource is null-checked, so this is safe to call before or without a bind.
     */
    public void releaseResources() {
        if (bannerHelper != null) {
            bannerHelper.release();
        }
        if (videoController != null) {
            videoController.destroy();
        }
    }

    public void selectVideo(String contentId, int type) {
        // Does nothing before the first rendering bind has created the controller.
        if (videoController != null) {
            ((BannerVideoController) videoController).selectVideo(contentId, type);
        }
    }

    public boolean isVideoExpanded() {
        if (videoController != null) {
            // Reports false until a controller exists.
            return ((BannerVideoController) videoController).videoExpanded;
        }
        return false;
    }

    /**
     * 是否允许播放视频
     */
    public void setVideoEnabled(boolean videoEnabled) {
        if (videoController != null) {
            ((BannerVideoController) videoController).setVideoEnabled(videoEnabled);
        }
    }

    /**
     * 传递视频列表
     */
    public void setVideoList(JSONArray jsonArray) {
        // instanceof also rejects null, so this is a no-op before the first bind.
        if (videoController instanceof BannerVideoController) {
            ((BannerVideoController) videoController).setVideoList(jsonArray);
        }
    }
}
