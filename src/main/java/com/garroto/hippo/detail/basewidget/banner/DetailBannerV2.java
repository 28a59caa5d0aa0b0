package com.garroto.hippo.detail.basewidget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.minidetail.widget.XDetailVideoContainer;
import com.garroto.hippo.detailmodel.module.BannerModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo;

import java.util.ArrayList;
import java.util.List;

import java8.util.function.Supplier;

/**
 * The item detail page's banner: the item's video first when it has one (in a video container the
 * banner's video controller plays into), then its pictures, one page each.
 */
public class DetailBannerV2 extends ViewPager {
    private final List<String> images = new ArrayList<>();
    private String videoUrl;
    private XDetailVideoContainer videoContainer;

    public DetailBannerV2(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMinimumHeight(context.getResources().getDisplayMetrics().widthPixels);
    }

    public void setData(BannerModule module) {
        images.clear();
        videoUrl = module == null ? null : module.videoUrl;
        if (module != null && module.imageInfoList != null) {
            for (DetailImageBannerInfo info : module.imageInfoList) {
                images.add(info.imageUrl);
            }
        }
        videoContainer = hasVideo() ? new XDetailVideoContainer(getContext()) : null;
        setAdapter(new PagesAdapter(images, hasVideo() ? () -> videoContainer : null));
    }

    public boolean hasVideo() {
        return videoUrl != null && !videoUrl.isEmpty();
    }

    /** The video's page, or null when the item has no video. */
    public XDetailVideoContainer getVideoContainer() {
        return videoContainer;
    }

    /** The cover of the video: the first picture. */
    public String getCoverUrl() {
        return images.isEmpty() ? null : images.get(0);
    }

    /** Whether the page shown is the video's. */
    public boolean isVideoShown() {
        return hasVideo() && getCurrentItem() == 0;
    }

    /** A banner's pages: the video's page first when there is one (videoPage not null), then one picture each. */
    public static class PagesAdapter extends PagerAdapter {
        private final List<String> images;
        private final Supplier<View> videoPage;

        public PagesAdapter(List<String> images, Supplier<View> videoPage) {
            this.images = images;
            this.videoPage = videoPage;
        }

        private int videoPages() {
            return videoPage == null ? 0 : 1;
        }

        @Override
        public int getCount() {
            return images.size() + videoPages();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (position < videoPages()) {
                page = videoPage.get();
            } else {
                TUrlImageView image = new TUrlImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageUrl(images.get(position - videoPages()));
                page = image;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
