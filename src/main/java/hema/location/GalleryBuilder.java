/*
 * Builds a GalleryConfig through chained setters and then opens a media picker from a weakly held
 * Activity. with() creates the builder in album mode, and each setter adjusts a config that is
 * created lazily on first use. There are three ways to finish: pickForResult launches the picker
 * for an activity result through GalleryLauncher; startWithListener hands the config and a
 * SelectCallback to EditAddressPresenter; showChooser first shows an action sheet whose items set
 * the startup type and then take one of those two paths. Setters belong before the finishing call.
 * Every method forwards to $ipChange instead when that static field is set.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hepai.gallery.config.GalleryConfig;
import com.garroto.hippo.hepai.gallery.constant.StartupType;
import com.garroto.hippo.hepai.gallery.utils.result.EditAddressPresenter;
import com.garroto.hippo.media.view.misc.ActionSheet;

import java.lang.ref.WeakReference;

/**
 * 打开相册的Builder，提供各种接口
 */
public class GalleryBuilder {

    /**
     * When set, each method forwards its call here through ipc$dispatch instead of running its own
     * body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Static accessor used by the action-sheet listeners to reach a builder's config; it creates
     * the config on first use, the same way ensureConfig does.
     */
    public static GalleryConfig getConfig(GalleryBuilder galleryBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryConfig) ipChange.ipc$dispatch("3ed627d5", new Object[]{galleryBuilder});
        }
        return galleryBuilder.ensureConfig();
    }

    /**
     * Weak references keep the builder from holding the host alive; each finishing call checks
     * get() for null before using them.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private GalleryConfig config;

    /**
     * The startup type is written at construction, so the config exists from then on and later
     * setters change that same instance.
     */
    private GalleryBuilder(Activity activity, StartupType startupType) {
        activityRef = new WeakReference<>(activity);
        this.ensureConfig().startupType = startupType;
    }

    private GalleryConfig ensureConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryConfig) ipChange.ipc$dispatch("367ed63d", new Object[]{this});
        }
        // The config is created once and reused; every setter and finishing call goes through
        // here, so none of them meets a null config.
        if (config == null) {
            config = new GalleryConfig();
            // Defaults: up to 9 pictures, 1 video and 9 items overall; picture and GIF size limits
            // of 4 * 1024 * 1024 = 4,194,304 and a video limit of 120 * 1024 * 1024 = 125,829,120;
            // original quality preselected.
            config.maxPictureSelect = 9;
            config.maxVideoSelect = 1;
            config.maxSelect = 9;
            config.maxPictureSize = 4 * 1024 * 1024;
            config.maxGifSize = 4 * 1024 * 1024;
            config.maxVideoSize = 120 * 1024 * 1024;
            config.selectedOriginal = true;
        }
        return config;
    }

    private static GalleryBuilder create(Activity activity, StartupType startupType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("ca35c98a", new Object[]{activity, startupType});
        }
        return new GalleryBuilder(activity, startupType);
    }

    public static GalleryBuilder with(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("9aceca75", new Object[]{activity});
        }
        // Starts in album mode; showSourceMenu can switch the startup type to camera or recording
        // before launching.
        return create(activity, StartupType.ALBUM);
    }


    /**
     * 设置图片选择最大数目
     */
    public GalleryBuilder setMaxSelect(int maxSelect) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("7e5b2d74", new Object[]{this, new Integer(maxSelect)});
        }
        // Only the overall limit changes; maxPictureSelect and maxVideoSelect keep their values.
        ensureConfig().maxSelect = maxSelect;

        return this;
    }

    //是否使用系统相册
    public GalleryBuilder setUseSys(boolean isUseSys) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("b73bb083", new Object[]{this, new Boolean(isUseSys)});
        }
        ensureConfig().useSys = isUseSys;
        return this;
    }


    public GalleryBuilder setComplexSelector(boolean single, int picLimit, int videoLimit) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("892faf23", new Object[]{this, new Boolean(single), new Integer(picLimit), new Integer(videoLimit)});
        }
        GalleryConfig config = ensureConfig();
        // Turns on mixed picture and video selection; the single flag is stored as
        // complexSingleType.
        config.complexSelector = true;
        config.complexSingleType = single;
        config.maxVideoSelect = videoLimit;
        config.maxPictureSelect = picLimit;

        // The overall limit is the sum of the two, e.g. picLimit 9 and videoLimit 1 give maxSelect
        // 10; this overwrites any earlier setMaxSelect, so call setMaxSelect afterwards to change
        // it.
        config.maxSelect = videoLimit + picLimit;
        // Videos are shown even after an earlier setShowVideo(false).
        config.showVideo = true;
        return this;
    }

    public GalleryBuilder setShowPicAndGif(boolean showPic, boolean showGif) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("aeabd387", new Object[]{this, new Boolean(showPic), new Boolean(showGif)});
        }
        ensureConfig().showPic = showPic;
        ensureConfig().showGif = showGif;
        return this;
    }

    /**
     * 设置展示视频
     */
    public GalleryBuilder setShowVideo(boolean showVideo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("a5beb704", new Object[]{this, new Boolean(showVideo)});
        }
        ensureConfig().showVideo = showVideo;
        return this;
    }

    public GalleryBuilder setImagesOnly() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GalleryBuilder) ipChange.ipc$dispatch("a6fe4407", new Object[]{this});
        }
        // Each chained call runs its own dispatch check; the end result hides videos and shows
        // both pictures and GIFs.
        return setShowVideo(false).setShowPicAndGif(true, true);
    }


    /**
     * 以requestCode打开选择页面
     */
    public void pickForResult(int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(requestCode)});
        } else {
            // The result reaches the host's onActivityResult with this request code; if neither
            // the activity nor the fragment is still alive, nothing happens and no error is
            // raised.
            startPicker(requestCode);
        }
    }

    public void startWithListener(SelectCallback listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("68d3ebe0", new Object[]{this, listener});
        } else if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof FragmentActivity) {
            EditAddressPresenter.of((FragmentActivity) activityRef.get()).start(listener, ensureConfig());
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            EditAddressPresenter.of(fragmentRef.get()).start(listener, ensureConfig());
        } else {
            // Unlike pickForResult, this path throws when no usable host is left.
            throw new RuntimeException("mActivity or mFragmentV maybe null, you can not use this method... ");
        }
    }


    /**
     * 跳转到弹窗界面， 结果为Media
     */
    public void showChooser(SelectCallback listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5756f261", new Object[]{this, listener});
        } else {
            // Request code 0 matters only when listener is null; in that case the chosen item
            // opens the picker through pickForResult(0).
            showSourceMenu(listener, 0);
        }
    }

    private void showSourceMenu(final SelectCallback callback, final int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b1aa0323", new Object[]{this, callback, new Integer(requestCode)});
            return;
        }
        Context context;
        // Takes the context from the activity first and falls back to the fragment's context.
        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            context = fragmentRef.get().getContext();
        } else {
            throw new RuntimeException("mActivity or mFragmentV maybe null, you can not use this method... ");
        }
        ActionSheet sheet = ActionSheet.create(context);
        // The photo item appears only when pictures are shown and the video item only when videos
        // are shown; the album item is always added, so the sheet has one to three entries.
        if (ensureConfig().showPic) {
            sheet.addItem("拍照", new ActionSheet.OnItemClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }
                    // The mode is written into the shared config before starting, because that
                    // config is what startWithListener and pickForResult pass on.
                    getConfig(GalleryBuilder.this).startupType = StartupType.CAMERA;
                    // With a callback, the result comes back through the presenter; without one,
                    // it arrives in onActivityResult with requestCode.
                    if (callback != null) {
                        startWithListener(callback);
                    } else {
                        pickForResult(requestCode);
                    }
                }
            });
        }
        if (ensureConfig().showVideo) {
            sheet.addItem("拍视频", new ActionSheet.OnItemClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }
                    // Same flow as the photo item, but with video recording as the startup type.
                    getConfig(GalleryBuilder.this).startupType = StartupType.CAMERA_RECORD;
                    if (callback != null) {
                        startWithListener(callback);
                    } else {
                        pickForResult(requestCode);
                    }
                }
            });
        }
        sheet.addItem("从相册选择", new ActionSheet.OnItemClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                // Sets album mode again, replacing a camera mode that an earlier item may have
                // left in the config.
                getConfig(GalleryBuilder.this).startupType = StartupType.ALBUM;
                if (callback != null) {
                    startWithListener(callback);
                } else {
                    pickForResult(requestCode);
                }
            }
        });
        sheet.show();
    }

    private void startPicker(int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab8b44d9", new Object[]{this, new Integer(requestCode)});
        } else if (activityRef != null && activityRef.get() != null) {
            GalleryLauncher.start(activityRef.get(), requestCode, ensureConfig());
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            GalleryLauncher.start(fragmentRef.get(), requestCode, ensureConfig());
        }
    }
}
