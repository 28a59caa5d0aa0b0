/*
 * Vertical list view that shows one question-answer message as rendered markdown mixed with cards,
 * handing the rendering to its own adapter. Construction sets up a linear layout manager, the
 * adapter, a top-spacing decoration and a presenter that the adapter passes on to its card entry.
 * setMessageMode must come before setMessageNode, because binding reads the mode at that moment.
 * The decoration and findMixView let code working on item views find the enclosing view and its
 * current mode.
 */
package com.garroto.hippo.bizcomponent.qa.mix;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.bizcomponent.dx.BizComponentExtension;
import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;
import com.garroto.hippo.dx.HMDXPresenter;

import hema.location.DensityUtils;

/**
 * 消息列表组件
 *
 */
public class HMMixMessageView extends RecyclerView {

    private QAMessageNode.MessageMode messageMode = QAMessageNode.MessageMode.ANSWER_MAIN;
    public QAMessageNode messageNode;
    public HMMixMessageViewAdapter adapter;

    public HMMixMessageView(@NonNull Context context) {
        this(context, null);
    }

    public HMMixMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMMixMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public void setupViews() {
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With no item animator, rebinding the list applies changes to items without change
        // animations.
        setItemAnimator(null);

        adapter = new HMMixMessageViewAdapter(getContext());
        setAdapter(adapter);

        addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int spacing = DensityUtils.dp2px(12.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // The first item gets no top gap unless the mode is ANSWER_EXTRA; every other
                // item, and the first item in ANSWER_EXTRA mode, is pushed down by 12dp converted
                // to pixels.
                outRect.top = parent.getChildAdapterPosition(view) == 0
                        && readMessageMode(HMMixMessageView.this) != QAMessageNode.MessageMode.ANSWER_EXTRA
                        ? 0 : spacing;
            }
        });

        // Gives the adapter a presenter named "AI_PAGE" from construction onward; setDxPresenter
        // later hands the adapter a different one.
        HMDXPresenter presenter = HMDXPresenter.create(getContext(), "AI_PAGE");
        presenter.registerExtension(new BizComponentExtension());
        adapter.setDxPresenter(presenter);
    }

    public void setDxPresenter(HMDXPresenter presenter) {
        adapter.setDxPresenter(presenter);
    }

    /**
     * Only the next setMessageNode call uses the new mode for binding; a node already bound is not
     * rebound, though the spacing decoration reads the new mode on its next layout pass.
     */
    public void setMessageMode(QAMessageNode.MessageMode messageMode) {
        this.messageMode = messageMode;
    }

    public QAMessageNode.MessageMode getMessageMode() {
        return messageMode;
    }

    public void setMessageNode(@NonNull QAMessageNode messageNode) {
        this.messageNode = messageNode;
        adapter.bindNode(messageNode, messageMode);
    }

    /**
     * Empty means the markdown last produced by bindNode is null or zero length, so a view that
     * was never bound also counts as empty.
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(adapter.getMarkdownText());
    }

    public QAMessageNode getMessageNode() {
        return messageNode;
    }

    /**
     * Returns null until a node has been set.
     */
    public String getScene(){
        if(messageNode!=null){
            return messageNode.getScene();
        }
        return null;
    }

    public static QAMessageNode.MessageMode readMessageMode(HMMixMessageView messageView) {
        return messageView.messageMode;
    }

    /**
     * Returns the view itself if it is one, otherwise walks up the parent chain to the nearest
     * enclosing HMMixMessageView, or returns null when the root is reached without finding one.
     */
    public static HMMixMessageView findMixView(View view) {
        if (view instanceof HMMixMessageView) {
            return (HMMixMessageView) view;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof HMMixMessageView) {
                return (HMMixMessageView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
