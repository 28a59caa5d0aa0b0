/*
 * Wraps a full-width banner 300 dp tall as a list item. create builds the banner, and bind hands
 * it the card's banner module and the page's video manager. start, stop and setAutoPlay switch
 * picture turning through banner.setPlaying, and autoPlay records whether start may turn it on.
 */
package com.garroto.hippo.detail.minidetail.viewholder.card;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.widget.banner.DetailBannerForMini;

import hema.location.CardInfo;
import hema.location.DensityUtils;
import hema.location.MiniDetailVideoManager;

/** The banner module at the top of a mini detail card: the item's video and pictures. */
public class MiniBannerViewHolder extends RecyclerView.ViewHolder {
    public final DetailBannerForMini banner;
    /**
     * True by default. stop leaves it unchanged, so start after stop resumes turning; after
     * setAutoPlay(false), start passes false.
     */
    private boolean autoPlay = true;

    public static MiniBannerViewHolder create(ViewGroup parent) {
        DetailBannerForMini banner = new DetailBannerForMini(parent.getContext());
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(300.0F)));
        return new MiniBannerViewHolder(banner);
    }

    private MiniBannerViewHolder(@NonNull DetailBannerForMini banner) {
        super(banner);
        this.banner = banner;
    }

    public void bind(CardInfo card, MiniDetailVideoManager videoManager) {
        banner.setData(card.getBannerModule(), videoManager);
    }

    /** Picture turning starts, if auto-play is on. */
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
