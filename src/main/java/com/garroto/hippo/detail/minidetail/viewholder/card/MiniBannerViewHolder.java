package com.garroto.hippo.detail.minidetail.viewholder.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;
import hema.location.DensityUtils;

/**
 * The picture banner at the top of a mini detail card: one page per picture, turning to the next
 * page every few seconds while it plays (the card shows its front and is on screen).
 */
public class MiniBannerViewHolder extends RecyclerView.ViewHolder {
    static final long TURN_DELAY = 3000L;

    public final Banner banner;
    private boolean autoPlay;

    /** The banner's pager; onStart/onStop follow the card coming on and going off the screen. */
    public static class Banner extends ViewPager {
        private final List<String> images = new ArrayList<>();
        private boolean started;
        private boolean playing;
        private final Runnable turn = new Runnable() {
            @Override
            public void run() {
                if (playing && started && images.size() > 1) {
                    setCurrentItem((getCurrentItem() + 1) % images.size());
                    postDelayed(this, TURN_DELAY);
                }
            }
        };

        public Banner(Context context) {
            super(context);
        }

        void setImages(List<DetailImageBannerInfo> infos) {
            images.clear();
            for (DetailImageBannerInfo info : infos) {
                images.add(info.imageUrl);
            }
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    TUrlImageView image = new TUrlImageView(container.getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setImageUrl(images.get(position));
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        }

        void setPlaying(boolean playing) {
            this.playing = playing;
            removeCallbacks(turn);
            if (playing && started) {
                postDelayed(turn, TURN_DELAY);
            }
        }

        public void onStart() {
            started = true;
            setPlaying(playing);
        }

        public void onStop() {
            started = false;
            removeCallbacks(turn);
        }
    }

    public static MiniBannerViewHolder create(ViewGroup parent) {
        Banner banner = new Banner(parent.getContext());
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(300.0F)));
        return new MiniBannerViewHolder(banner);
    }

    private MiniBannerViewHolder(@NonNull Banner banner) {
        super(banner);
        this.banner = banner;
    }

    public void bind(CardInfo card) {
        CardInfo.BannerModule module = card.getBannerModule();
        banner.setImages(module == null ? new ArrayList<DetailImageBannerInfo>() : module.imageInfoList);
    }

    public void start() {
        banner.setPlaying(autoPlay);
    }

    public void stop() {
        banner.setPlaying(false);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        banner.setPlaying(autoPlay);
    }
}
