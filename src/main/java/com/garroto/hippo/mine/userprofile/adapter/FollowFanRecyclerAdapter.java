/*
 * Shows a list of user rows, each with an avatar, name, description, optional badge icon and
 * follow control, and turns taps into navigation or follow/unfollow requests. setItems diffs the
 * old list against the new one by encrypted uid and swaps in the new list before dispatching
 * updates, so rows rebound by those updates read the new items. A followed user's row shows a
 * disabled button under a clickable overlay that opens an unfollow confirmation; for other users
 * the button itself sends a follow request. Both paths go through setFollowState, which calls
 * FollowRepository and, on success, updates the item in place and rebinds its row. Most methods
 * defer to the static $ipChange patch hook when one is installed.
 */
package com.garroto.hippo.mine.userprofile.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_mine_kmp.FollowRepository;
import com.garroto.hippo.mine.userprofile.model.FollowUserResult;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.avatar.HMAvatarView;
import com.garroto.hippo.uikit.button.HMButton;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.FourArgCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class FollowFanRecyclerAdapter extends RecyclerView.Adapter {
    public static transient volatile IpChange $ipChange;
    /**
     * Starts empty so getItemCount returns 0 before the first setItems; the list is only ever
     * replaced as a whole, while an item's following flag can change after a successful request.
     */
    private List<FollowUserResult> items = new ArrayList<>();

    public static Object ipc$super(FollowFanRecyclerAdapter followFanRecyclerAdapter, String str, Object... objArr)
            throws InstantReloadException {
        // No super calls are routed in this class, so every name ends in the exception.
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/adapter/FollowFanRecyclerAdapter"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, viewHolder, new Integer(position)});
            return;
        }
        // The cast assumes every holder came from createItemViewHolder; getItemViewType is not
        // overridden, so all rows share one view type.
        bindItemViewHolder((ViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, viewGroup, new Integer(viewType)});
        }
        return createItemViewHolder(viewGroup, viewType);
    }

    public void setItems(List<FollowUserResult> newItems) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, newItems});
            return;
        }
        // With detectMoves true, reordered uids animate as moves. The callback keeps both list
        // references, so the diff is computed against the old list before the field changes.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FollowUserDiffCallback(this.items, newItems), true);
        // Assigned before dispatch so that rows rebound by the updates read the new list.
        this.items = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ViewHolder) ipChange.ipc$dispatch("f60e348e", new Object[]{this, viewGroup, new Integer(viewType)});
        }
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so layout params resolve.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.quadaren.txd.retail.R.layout.profile_follow_item, viewGroup, false));
    }

    public void bindItemViewHolder(@NonNull ViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fe32ab09", new Object[]{this, viewHolder, new Integer(position)});
            return;
        }
        FollowUserResult followUserResult = this.items.get(position);
        View rootView = viewHolder.rootView;
        // This listener captures the item bound now, unlike the follow handlers below, which look
        // up the position at tap time.
        rootView.setOnClickListener(view -> openUserLink(followUserResult, viewHolder, view));
        if (followUserResult != null && followUserResult.getFollowUser() != null) {
            FollowUserResult.FollowerUser followUser = followUserResult.getFollowUser();
            viewHolder.avatarView.setAvatarUrl(followUser.getPortraitUrl());
            viewHolder.titleView.setText(followUser.getNick());
            viewHolder.subtitleView.setText(followUser.getUserDescription());
            // Followed user: the button is disabled and the overlay shown, so taps land on the
            // overlay and open the unfollow confirmation.
            if (followUserResult.isFollowing()) {
                viewHolder.followButton.setStyle(-1);
                viewHolder.followButton.setEnabled(false);
                viewHolder.followButton.setText("\u5df2\u5173\u6ce8");
                viewHolder.disabledClickView.setVisibility(View.VISIBLE);
                // The position is read from the holder at tap time, so moved rows act on their current item.
                viewHolder.disabledClickView.setOnClickListener(view -> showUnfollowConfirm(viewHolder, viewHolder.getAdapterPosition(), view));
            } else {
                // Not followed: the overlay is hidden so taps reach the enabled button, which
                // sends a follow request.
                viewHolder.followButton.setStyle(HMButton.STYLE_STROKE);
                viewHolder.followButton.setTextColor(Color.parseColor("#FF6200"));
                viewHolder.followButton.setEnabled(true);
                viewHolder.followButton.setText("+ \u5173\u6ce8");
                viewHolder.disabledClickView.setVisibility(View.GONE);
                viewHolder.followButton.setOnClickListener(view -> followUser(viewHolder.getAdapterPosition(), view));
            }
            // The badge is explicitly hidden otherwise so a recycled row does not keep an icon
            // from its previous user.
            if (followUser.getIsHemaX()) {
                viewHolder.hemaXIconView.setVisibility(View.VISIBLE);
                viewHolder.hemaXIconView.setImageUrl(followUser.getHemaXIcon());
            } else {
                viewHolder.hemaXIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for a missing user or an empty link; otherwise it appends the current follow
     * state with '&'. For example, a link ending "?id=1" opens as "?id=1&isFollowing=true", so the
     * link must already carry a query string.
     */
    private static void openUserLink(FollowUserResult followUserResult, ViewHolder viewHolder, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("33595500", new Object[]{followUserResult, viewHolder, view});
        } else if (followUserResult != null && followUserResult.getFollowUser() != null) {
            String userLinkUrl = followUserResult.getFollowUser().getUserLinkUrl();
            if (!TextUtils.isEmpty(userLinkUrl)) {
                boolean isFollowing = followUserResult.isFollowing();
                NavBuilder.from(viewHolder.rootView.getContext()).openString(userLinkUrl + "&isFollowing=" + isFollowing);
            }
        }
    }

    /**
     * The confirm button reads getAdapterPosition when pressed rather than when the dialog opened,
     * so a row that moved while the dialog was open still targets its current item.
     */
    private void showUnfollowConfirm(ViewHolder viewHolder, int position, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("492eb729", new Object[]{this, viewHolder, new Integer(position), view});
        } else {
            // The first button only dismisses the dialog; the second runs unfollowUser.
            new HMDialog(viewHolder.rootView.getContext()).setMessage("\u786e\u5b9a\u4e0d\u518d\u5173\u6ce8\uff1f")
                    .addButton("\u53d6\u6d88", (dialogInterface, which) -> dialogInterface.dismiss())
                    .addButton("\u4e0d\u518d\u5173\u6ce8", (dialogInterface, which) -> unfollowUser(viewHolder.getAdapterPosition(), dialogInterface, which))
                    .show();
        }
    }

    private void unfollowUser(int position, DialogInterface dialogInterface, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91b75638", new Object[]{this, new Integer(position), dialogInterface, new Integer(which)});
            return;
        }
        // The dialog closes right away, while the row changes only once the request reports
        // success.
        setFollowState(position, false);
        dialogInterface.dismiss();
    }

    private void followUser(int position, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("11131157", new Object[]{this, new Integer(position), view});
        } else {
            setFollowState(position, true);
        }
    }

    /**
     * Sends the new follow state for the user at this position. Rows with no encrypted uid are
     * ignored.
     */
    private void setFollowState(final int position, final boolean follow) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c119299", new Object[]{this, new Integer(position), new Boolean(follow)});
            return;
        }
        // getAdapterPosition returns NO_POSITION (-1) when the holder's row was removed or is not
        // yet laid out; without this guard, items.get(-1) would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final FollowUserResult followUserResult = this.items.get(position);
        if (followUserResult != null && followUserResult.getFollowUser() != null) {
            String encryptUid = followUserResult.getFollowUser().getEncryptUid();
            if (!TextUtils.isEmpty(encryptUid)) {
                // follow true requests a follow and false an unfollow; the second argument is
                // always an empty string here.
                FollowRepository.api.setFollow(encryptUid, "", follow, new FourArgCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public Object invoke(Object first, Object second, Object third, Object fourth) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return ipChange.ipc$dispatch("c6e757a3", new Object[]{this, first, second, third, fourth});
                        }
                        // The callback values arrive untyped and are cast in order: success flag,
                        // data, code, message.
                        return onFollowResult((Boolean) first, (String) second, (String) third, (String) fourth);
                    }

                    public Unit onFollowResult(Boolean success, String data, String code, String msg) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (Unit) ipChange.ipc$dispatch("a65e3a1", new Object[]{this, success, data, code, msg});
                        }
                        // On failure nothing changes, so the row keeps showing its previous state.
                        if (success) {
                            followUserResult.setFollowing(follow);
                            // position is the one captured when the request started;
                            // notifyItemChanged rebinds that row, which rereads isFollowing and
                            // switches between the button and the overlay.
                            FollowFanRecyclerAdapter.this.notifyItemChanged(position);
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
        }
        return this.items.size();
    }

    /**
     * Looks up the item layout's subviews once per inflated row so each bind can reuse them
     * without another findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public HMAvatarView avatarView;
        public HMButton followButton;
        public HMTUrlImageView hemaXIconView;
        public View rootView;
        public TextView subtitleView;
        public TextView titleView;
        /**
         * Overlay shown only for followed users; it receives the taps that the disabled follow
         * button would ignore.
         */
        public View disabledClickView;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.rootView = view;
            this.avatarView = view.findViewById(com.quadaren.txd.retail.R.id.item_user_icon);
            this.titleView = view.findViewById(com.quadaren.txd.retail.R.id.item_title);
            this.subtitleView = view.findViewById(com.quadaren.txd.retail.R.id.item_subtitle);
            this.followButton = view.findViewById(com.quadaren.txd.retail.R.id.item_button_follow);
            this.hemaXIconView = view.findViewById(com.quadaren.txd.retail.R.id.hemax_icon);
            this.disabledClickView = view.findViewById(com.quadaren.txd.retail.R.id.item_click_view_disabled);
        }
    }

    /**
     * Compares two list snapshots for DiffUtil: row identity by encrypted uid, contents by the
     * item's equals.
     */
    public static class FollowUserDiffCallback extends DiffUtil.Callback {
        public static transient volatile IpChange $ipChange;
        private final List<FollowUserResult> newList;
        private final List<FollowUserResult> oldList;

        public FollowUserDiffCallback(List<FollowUserResult> oldList, List<FollowUserResult> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("cc12e44a", new Object[]{this})).intValue();
            }
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("f8e07243", new Object[]{this})).intValue();
            }
            return this.newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("501767f6", new Object[]{this, new Integer(oldItemPosition), new Integer(newItemPosition)})).booleanValue();
            }
            String uid = uidOf(this.oldList.get(oldItemPosition));
            // A row whose uid is null is never matched, so DiffUtil treats it as removed and
            // re-inserted rather than updated.
            return uid != null && uid.equals(uidOf(this.newList.get(newItemPosition)));
        }

        private static String uidOf(FollowUserResult result) {
            return result == null || result.getFollowUser() == null ? null : result.getFollowUser().getEncryptUid();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("a1603f74", new Object[]{this, new Integer(oldItemPosition), new Integer(newItemPosition)})).booleanValue();
            }
            // DiffUtil consults this only for pairs that areItemsTheSame matched; when equals
            // returns false, that row is rebound.
            return this.oldList.get(oldItemPosition).equals(this.newList.get(newItemPosition));
        }

        public static Object ipc$super(FollowUserDiffCallback callback, String str, Object... objArr)
                throws InstantReloadException {
            // No super calls are routed here either, so any name throws.
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()),
                    "com/garroto/hippo/mine/userprofile/adapter/FollowFanRecyclerAdapter$a"));
        }
    }
}
