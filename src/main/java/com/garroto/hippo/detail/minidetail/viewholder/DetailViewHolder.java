/*
 * Holds the views of one mini detail card, found once in the mini_item_detail layout when the
 * holder is made. The card's delegate then reaches them through these final fields without looking
 * them up again. They cover a two-sided flip card, the front list of modules, empty and skeleton
 * states, two cart bars (the first one and a v2 bar with a collect button), and a recommend area.
 */
package com.garroto.hippo.detail.minidetail.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.minidetail.widget.FlipCardLayout;

/** The views of a mini detail card (layout mini_item_detail): front, back and the cart bar. */
public class DetailViewHolder extends BaseMainViewHolder {
    /**
     * FlipCardLayout shows its first child as the front and its second as the back, and swaps them
     * on start().
     */
    public final FlipCardLayout flipCard;
    public final View frontView;
    public final View backView;
    public final View backButton;
    public final View detailButton;
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View skeletonView;
    public final TUrlImageView skeletonImage;
    public final View cartArea;
    public final TextView tipText;
    public final TextView buttonText;
    public final TextView quantityText;
    public final View v2Container;
    public final TextView v2TipText;
    public final View v2CartButton;
    public final TextView v2ButtonText;
    public final TextView v2QuantityText;
    public final View collectButton;
    public final TextView collectIcon;
    public final TextView collectLabel;
    public final ViewGroup recommendContainer;
    public final ViewGroup recommendCard;

    public DetailViewHolder(@NonNull View view) {
        super(view);
        // findViewById returns null when the inflated layout has no view with that id, and the
        // field then stays null for good.
        flipCard = view.findViewById(R.id.mini_flip_card);
        frontView = view.findViewById(R.id.mini_front);
        backView = view.findViewById(R.id.mini_back);
        backButton = view.findViewById(R.id.mini_back_button);
        detailButton = view.findViewById(R.id.mini_detail_button);
        // The vertical list of the card's front modules.
        recyclerView = view.findViewById(R.id.mini_modules);
        emptyView = view.findViewById(R.id.mini_empty);
        skeletonView = view.findViewById(R.id.mini_skeleton);
        skeletonImage = view.findViewById(R.id.mini_skeleton_image);
        cartArea = view.findViewById(R.id.mini_cart_area);
        tipText = view.findViewById(R.id.mini_tip);
        buttonText = view.findViewById(R.id.mini_cart_button);
        quantityText = view.findViewById(R.id.mini_cart_quantity);
        // The v2 bar's views come in the same set as the first bar's (tip, button text and
        // quantity), plus the collect button with its icon and label.
        v2Container = view.findViewById(R.id.mini_v2_bar);
        v2TipText = view.findViewById(R.id.mini_v2_tip);
        v2CartButton = view.findViewById(R.id.mini_v2_cart);
        v2ButtonText = view.findViewById(R.id.mini_v2_cart_text);
        v2QuantityText = view.findViewById(R.id.mini_v2_cart_quantity);
        collectButton = view.findViewById(R.id.mini_v2_collect);
        collectIcon = view.findViewById(R.id.mini_v2_collect_icon);
        collectLabel = view.findViewById(R.id.mini_v2_collect_label);
        recommendContainer = view.findViewById(R.id.mini_recommend_list);
        recommendCard = view.findViewById(R.id.mini_recommend_card);
    }
}
