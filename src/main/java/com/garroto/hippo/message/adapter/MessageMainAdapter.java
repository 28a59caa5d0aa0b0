/*
 * Shows TypedValue2 rows in a RecyclerView, binding each MsgItemInfo to the same row layout.
 * setItems replaces all rows at once. A tap calls open and a long press calls toggleTop; each
 * sends a request, and only on success does it change the shared MsgItemInfo, redraw every row and
 * tell the MessageItemCallback STATUS_READ or STATUS_TOP. A failed request changes nothing and
 * tells nothing.
 */
package com.garroto.hippo.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.message.model.base.MsgItemInfo;
import com.garroto.hippo.message.network.MtopIseekuMessageSetTopRequest;
import com.garroto.hippo.message.network.MtopIseekuMessageTagHaveReadMessageRequest;
import com.garroto.hippo.message.viewholder.base.MessageItemCallback;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.TypedValue2;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The message centre's rows (TypedValue2 of a MsgItemInfo). Tapping a row tags its messages read and
 * opens its page; a long press sets it on top, or takes it off.
 */
public class MessageMainAdapter extends RecyclerView.Adapter<MessageMainAdapter.MsgItemViewHolder> {

    /** Row type of a message category (TypedValue2's code). */
    public static final int TYPE_MESSAGE = 0;
    /** Status changes told to the page. */
    public static final int STATUS_READ = 1;
    /**
     * Told after a set-top request succeeds, whether the row went on top or came off it.
     */
    public static final int STATUS_TOP = 2;

    private final Context context;
    private final MessageItemCallback callback;
    /**
     * Filled by copying the entries passed to setItems, yet getItems hands out this live list, so
     * edits made through it show only after the next notify.
     */
    private final List<TypedValue2> items = new ArrayList<>();

    public MessageMainAdapter(Context context, MessageItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setItems(List<TypedValue2> list) {
        // A null list simply empties the adapter.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<TypedValue2> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's code is its view type, but onCreateViewHolder ignores it, so every code
        // inflates the same row layout.
        return items.get(position).getCode();
    }

    @Override
    public MsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgItemViewHolder(LayoutInflater.from(context).inflate(R.layout.message_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgItemViewHolder holder, int position) {
        // A row whose value is not a MsgItemInfo is not bound here.
        Object value = items.get(position).getValue();
        if (value instanceof MsgItemInfo) {
            holder.bind((MsgItemInfo) value);
        }
    }

    private static String keyOf(MsgItemInfo info) {
        // A row without a category sends a null key.
        return info.messageKey != null ? info.messageKey.getMsgKey() : null;
    }

    /** Tags the row's messages read on the server, then shows it without its count; opens its page. */
    void open(final MsgItemInfo info) {
        // Only rows with unread messages send the request, and the page opens right away without
        // waiting for the answer.
        if (info.unreadMsgCnt > 0) {
            MtopIseekuMessageTagHaveReadMessageRequest request = new MtopIseekuMessageTagHaveReadMessageRequest();
            request.setMsgKey(keyOf(info));
            MtopRequestBuilder2.build(request, new MtopCallback2() {
                @Override
                public void onSuccess(int type, MtopResponse response, Object context, BaseOutDo outDo) {
                    // Clearing the count on the shared object is what hides the badge at the next
                    // bind.
                    info.unreadMsgCnt = 0;
                    notifyDataSetChanged();
                    callback.onStatusChanged(STATUS_READ);
                }

                @Override
                public void onError(boolean systemError, int type, MtopResponse response, Object context) {
                }
            }).startRequest();
        }
        if (!TextUtils.isEmpty(info.url)) {
            NavBuilder.from(context).openString(info.url);
        }
    }

    /** Sets the row on top (action 1) or takes it off (action 0); on success a row set on top moves first. */
    void toggleTop(final MsgItemInfo info) {
        // Computed before sending; info.top is written only on success, so a failed request leaves
        // the mark as it was.
        final boolean top = !info.top;
        MtopIseekuMessageSetTopRequest request = new MtopIseekuMessageSetTopRequest();
        request.setMsgKey(keyOf(info));
        request.setAction(top ? 1 : 0);
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int type, MtopResponse response, Object context, BaseOutDo outDo) {
                info.top = top;
                if (top) {
                    // Found by identity and moved to index 0, keeping the others in order; e.g.
                    // [A, B, C] with C set on top becomes [C, A, B]. A row taken off top stays
                    // where it is.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getValue() == info) {
                            items.add(0, items.remove(i));
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
                callback.onStatusChanged(STATUS_TOP);
            }

            @Override
            public void onError(boolean systemError, int type, MtopResponse response, Object context) {
            }
        }).startRequest();
    }

    public class MsgItemViewHolder extends RecyclerView.ViewHolder {

        private final TUrlImageView icon;
        private final TextView title;
        private final TextView content;
        private final TextView time;
        private final TextView unread;
        private final View topMark;

        MsgItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.hm_msg_item_icon);
            title = itemView.findViewById(R.id.hm_msg_item_title);
            content = itemView.findViewById(R.id.hm_msg_item_content);
            time = itemView.findViewById(R.id.hm_msg_item_time);
            unread = itemView.findViewById(R.id.hm_msg_item_unread);
            topMark = itemView.findViewById(R.id.hm_msg_item_top);
        }

        void bind(final MsgItemInfo info) {
            icon.setImageUrl(info.messageKey != null ? info.messageKey.getIconUrl() : null);
            title.setText(info.messageKey != null ? info.messageKey.getTitle() : null);
            content.setText(info.content);
            // A time of 0 or less shows nothing; otherwise the millisecond time is shown as
            // month-day hour:minute.
            time.setText(info.gmtCreate > 0 ? DateFormat.format("MM-dd HH:mm", info.gmtCreate) : "");
            unread.setVisibility(info.unreadMsgCnt > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped in the text; e.g. 150 shows "99+".
            unread.setText(info.unreadMsgCnt > 99 ? "99+" : String.valueOf(info.unreadMsgCnt));
            topMark.setVisibility(info.top ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind so that a recycled holder acts on the row it
            // now shows; returning true from the long press consumes it, so no click follows.
            itemView.setOnClickListener(v -> open(info));
            itemView.setOnLongClickListener(v -> {
                toggleTop(info);
                return true;
            });
        }
    }
}
