/*
 * Shows a question-and-answer conversation as a vertical RecyclerView, one row per QAMessageNode
 * holding a question and its streamed answer. initConfig must run first: it sets style, scene, env
 * params and the session id, restores cached nodes or seeds a first question, then requests an
 * answer for the last node. Appending or resetting a question adds a node, saves the list through
 * QAMessageCache and starts an AgentFlowRequester request whose callbacks fill the node, refresh
 * its row and save again. A shared autoScrollToBottom flag decides whether streamed output keeps
 * the list pinned to its end. Static helpers let any descendant view find the enclosing list and
 * call into it.
 */
package com.garroto.hippo.bizcomponent.qa;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.ar;
import com.taobao.android.dinamicx.widget.ay;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.qa.mix.HMMixMessageView;
import com.garroto.hippo.bizcomponent.qa.model.AgentFlowRequestParams;
import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;
import com.garroto.hippo.bizcomponent.qa.model.scene.SceneNormalizer;
import com.garroto.hippo.bizcomponent.qa.model.StreamMessage;
import com.garroto.hippo.dx.HMDXPresenter;

import hm.AgentFlowListener;
import hm.AgentFlowRequester;
import hema.location.CollectionUtils;
import hm.QAMessageCache;
import hema.location.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HMQAListView extends FrameLayout {

    /**
     * A session id made of this prefix plus a random UUID (36 characters as text) is created
     * locally whenever no existing session id is given.
     */
    public static final String SESSION_TEMP_PREFIX = "SESSION_TEMP_";

    public HMDXPresenter dxPresenter;
    public RecyclerView recyclerView;
    private MessageAdapter adapter;
    private Style style;
    private String sessionId;
    private SessionCallback callback;
    private String messageInitText;
    private String sessionScene = "AI_ASK";
    /**
     * Final map, so initConfig merges into it rather than replacing it: keys from an earlier
     * config stay unless overwritten. setSessionId keeps its "sessionId" entry equal to the
     * sessionId field.
     */
    private final Map<String, Object> envParams = new JSONObject();
    /**
     * Backing list of the adapter: row i shows element i, so every change here is followed by a
     * matching adapter notify call.
     */
    public List<QAMessageNode> messageNodeList = new ArrayList<>();

    /**
     * Cleared by a touch-down and by scrollToTop, and set again by postToBottom(false) or when
     * scrolling stops with the last row fully visible; streamed chunks scroll only while it is
     * true.
     */
    private boolean autoScrollToBottom = true;

    /**
     * Builder whose setters return this; initConfig reads its fields directly, and null fields
     * fall back to the defaults applied there.
     */
    public static class Config {
        private Style style;
        private String scene;
        private HMDXPresenter dxPresenter;
        private SessionCallback callback;
        private String messageInitText;
        private Map<String, Object> envParams;
        private String sessionId; // 拉取id
        private String questionText; // 初始话题
        private String headerPic; // 页头图片

        public Config setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Config setQuestionText(String questionText) {
            this.questionText = questionText;
            return this;
        }

        public Config setHeaderPic(String headerPic) {
            this.headerPic = headerPic;
            return this;
        }

        public Config setScene(String scene) {
            // The scene is normalized here and again in initConfig, so the stored value matches
            // either way it arrives.
            this.scene = SceneNormalizer.normalize(scene);
            return this;
        }

        public Config setCallback(SessionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Config setStyle(Style style) {
            this.style = style;
            return this;
        }

    }

    /**
     * Read in the MessageViewHolder constructor, so a style only affects holders created after
     * initConfig has stored it.
     */
    public static class Style {
        private int topPadding;
        private int bottomPadding;
        private int margin;
        /**
         * Two or more colors give a left-to-right gradient, one color a solid fill; see
         * applyBackground.
         */
        private int[] answerBackgroundColors;
        private int[] textBackgroundColors;
        /**
         * A value of 0 is treated as unset and the question text falls back to the default dark
         * gray.
         */
        private int textColor;


        public Style setTextBackgroundColors(int[] textBackgroundColors) {
            this.textBackgroundColors = textBackgroundColors;
            return this;
        }

        public Style setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Style setAnswerBackgroundColors(int[] answerBackgroundColors) {
            this.answerBackgroundColors = answerBackgroundColors;
            return this;
        }

        public Style setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public Style setTopPadding(int topPadding) {
            this.topPadding = topPadding;
            return this;
        }

        public Style setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public int getMargin() {
            return margin;
        }
    }

    /**
     * Empty default; callers subclass it. It fires for each new temporary id and for the first
     * server session id reported for a node.
     */
    public static class SessionCallback {
        public void onSessionChanged(String sessionId) {
        }
    }

    public HMQAListView(@NonNull Context context) {
        this(context, null);
    }

    public HMQAListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so initView runs exactly once per instance.
     */
    public HMQAListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        recyclerView = new RecyclerView(getContext());
        // Without an item animator, the frequent notifyItemChanged calls during streaming redraw
        // the row in place instead of starting a change animation for each chunk.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new MessageAdapter());
        // Turning off padding clipping lets rows scroll into the bottom padding that initConfig
        // sets.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Restores auto-follow once the user scrolls back down: only when scrolling has stopped,
        // the flag is off, and the last row is completely visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (autoScrollToBottom) {
                    return;
                }
                if (isAtBottom()) {
                    autoScrollToBottom = true;
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void initConfig(@NonNull Config config) {
        // The location provider is asked to ensure a location before any session state is set up.
        com.ali.adapt.api.a_2.a().a(ILocationProvider.class).ensureLocation();

        // style may stay null; every reader of it falls back to defaults in that case.
        this.style = config.style;
        this.sessionScene = SceneNormalizer.normalize(config.scene);
        this.dxPresenter = config.dxPresenter;
        this.callback = config.callback;
        this.messageInitText = config.messageInitText;
        if (config.envParams != null) {
            this.envParams.putAll(config.envParams);
        }
        // The list is emptied before restoring, so nodes from a previous config never mix with the
        // new session.
        this.messageNodeList.clear();
        recyclerView.setPadding(0, 0, 0, style != null ? style.bottomPadding : 0);

        // A given session id restores its cached history; without one a temporary id is generated
        // and the callback is told about it.
        if (!TextUtils.isEmpty(config.sessionId)) {
            setSessionId(config.sessionId);
            // 拉取历史会话
            List<QAMessageNode> messageNodes = QAMessageCache.load(config.sessionId);
            if (CollectionUtils.isNotEmpty(messageNodes)) {
                messageNodeList.addAll(messageNodes);
            }
        } else {
            resetTempSessionId();
        }
        // questionText only seeds a node when nothing was restored, so a non-empty cached history
        // ignores it.
        if (messageNodeList.isEmpty() && !TextUtils.isEmpty(config.questionText)){
            // 新会话，直接问
            QAMessageNode messageNode = new QAMessageNode(sessionId, config.questionText, sessionScene);
            messageNodeList.add(messageNode);
        }
        // Only the first node receives the init text and header picture.
        if (CollectionUtils.isNotEmpty(messageNodeList)) {
            // 首条消息配置
            QAMessageNode messageNode = messageNodeList.get(0);
            messageNode.setMessageInitText(messageInitText);
            if (!TextUtils.isEmpty(config.headerPic)) {
                messageNode.setHeaderPic(config.headerPic);
            }
        }
        // The refresh comes first so rows exist before scrolling. The list is then cached, jumped
        // to the end without animation, and the last node is requested only if it has no answer
        // and is not loading, so a fully answered history is not asked again.
        adapter.notifyDataSetChanged();
        cacheMsg(HMQAListView.this);
        scrollToBottom(false);
        tryRequestLastMessage();
    }

    public Style getStyle() {
        return style;
    }

    public String getSessionScene() {
        return sessionScene;
    }

    public Map<String, Object> getEnvParams() {
        return envParams;
    }

    /**
     * Null keys are ignored; null values are stored.
     */
    public void putEnvParam(String key, Object value) {
        if (key != null) {
            envParams.put(key, value);
        }
    }

    @Nullable
    public <T> T getEnvParam(String key) {
        return getEnvParam(key, null);
    }

    /**
     * Unchecked cast: a stored value of another type is not caught here and fails with
     * ClassCastException where the caller uses the result. A null or missing value returns
     * defaultValue.
     */
    @Nullable
    public <T> T getEnvParam(String key, @Nullable T defaultValue) {
        Object value = envParams.get(key);
        if (value != null) {
            return (T) value;
        }
        return defaultValue;
    }

    /**
     * Only the last node matters, because only the last node is ever appended or auto-requested;
     * this gate blocks new questions while its answer streams.
     */
    public boolean isLoading() {
        if (messageNodeList.isEmpty()) {
            return false;
        }
        return messageNodeList.get(messageNodeList.size() - 1).isLoading();
    }

    /**
     * Goes through callSessionChanged so the SessionCallback hears about every new temporary id as
     * well as server ids.
     */
    private void resetTempSessionId() {
        setSessionId(SESSION_TEMP_PREFIX + UUID.randomUUID().toString());
        callSessionChanged(HMQAListView.this, sessionId);
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        envParams.put("sessionId", sessionId);
    }

    public void resetToQuestion(String question) {
        resetToQuestion(question, sessionScene);
    }

    /**
     * Cancels every running request before clearing, so no old callback writes into the new list.
     * The conversation is replaced by a single node under a fresh temporary id.
     */
    public void resetToQuestion(String question, String scene) {
        for (QAMessageNode oldNode : messageNodeList) {
            oldNode.cancelRequest();
        }
        resetTempSessionId();
        messageNodeList.clear();
        QAMessageNode messageNode = new QAMessageNode(sessionId, question, scene);
        messageNode.setMessageInitText(messageInitText);
        messageNodeList.add(messageNode);
        adapter.notifyDataSetChanged();
        cacheMsg(HMQAListView.this);
        // scrollToTop clears auto-follow, but the requestMessage call that follows sets it again
        // through postToBottom(false).
        scrollToTop();

        tryRequestLastMessage();
    }

    public void appendQuestion(String question) {
        appendQuestion(question, sessionScene);
    }

    public void appendQuestion(String question, String scene) {
        StreamMessage questionMessage = StreamMessage.fromQuestion(question);
        appendQuestionMessage(questionMessage, scene);
    }

    public void appendQuestionMessage(StreamMessage questionMessage) {
        appendQuestionMessage(questionMessage, sessionScene);
    }

    /**
     * Silently dropped while the last node is still loading, so at most one answer streams at a
     * time.
     */
    public void appendQuestionMessage(StreamMessage questionMessage, String scene) {
        if (isLoading()) {
            return;
        }
        QAMessageNode messageNode = new QAMessageNode(sessionId, questionMessage, scene);
        messageNode.setMessageInitText(messageInitText);
        messageNode.setScene(scene);
        messageNodeList.add(messageNode);
        // The new node is always last, so only that position is inserted rather than refreshing
        // the whole list.
        adapter.notifyItemInserted(messageNodeList.size() - 1);
        cacheMsg(HMQAListView.this);
        // false forces auto-follow back on, even if the user had scrolled away, so the new
        // question comes into view.
        postToBottom(false);

        tryRequestLastMessage();
    }

    /**
     * Requests only when the last node has no answer messages yet and is not already loading; this
     * avoids duplicate requests for restored or in-flight nodes.
     */
    private void tryRequestLastMessage() {
        if (this.messageNodeList.isEmpty()) {
            return;
        }
        QAMessageNode messageNode = this.messageNodeList.get(this.messageNodeList.size() - 1);
        if (CollectionUtils.isNotEmpty(messageNode.getOriginalAnswerMessageList())) {
            return;
        }
        if (messageNode.isLoading()) {
            return;
        }
        requestMessage(messageNode);
    }

    public void requestMessage(QAMessageNode messageNode) {
        if (messageNode == null) {
            return;
        }
        // A plain request counts as the first turn; refreshMessageFromView passes RETRY instead.
        requestMessage(messageNode, AgentFlowRequestParams.SceneParam.FIRST_TURN);
    }

    public void requestMessage(QAMessageNode messageNode, AgentFlowRequestParams.SceneParam sceneParam) {
        if (messageNode == null) {
            return;
        }
        // The position is looked up once and captured by the listener below, which refreshes that
        // index for every chunk; nodes not in the list are ignored.
        int position = this.messageNodeList.indexOf(messageNode);
        if (position < 0) {
            return;
        }
        // When the node's scene differs from the current one, the node's scene becomes current,
        // the session id field is cleared and the node's own session id is reset, so the request
        // starts a new session.
        if (!TextUtils.equals(sessionScene, messageNode.getScene())) {
            sessionScene = messageNode.getScene();
            // 场景发生变更，重置 sessionId
            sessionId = null;
            messageNode.resetSessionId();
        }
        // 开始加载
        messageNode.setLoading(true);
        adapter.notifyItemChanged(position);
        AgentFlowRequestParams requestParams = new AgentFlowRequestParams();
        requestParams.messageNode = messageNode;
        requestParams.sceneParam = sceneParam;
        postToBottom(false);

        // The request handle is stored on the node so cancelRequest, called on reset and detach,
        // can stop it.
        messageNode.setHMRequest(AgentFlowRequester.request(requestParams, new AgentFlowListener() {

            @Override
            public void onMessage(StreamMessage message, String sessionId, String resId) {
                // 更新 resId
                messageNode.setResId(resId);
                // 添加回答消息
                messageNode.addAnswerMessage(message);
                adapter.notifyItemChanged(position);
                // true keeps the user's scroll position if they touched the list during streaming;
                // otherwise each chunk follows the end.
                postToBottom(true);

                // Only the first non-empty server session id is recorded per node, and the
                // callback fires only when setReqSessionId reports it took the value.
                if (TextUtils.isEmpty(messageNode.getReqSessionId()) && !TextUtils.isEmpty(sessionId)) {
                    if (messageNode.setReqSessionId(sessionId)) {
                        callSessionChanged(HMQAListView.this, sessionId);
                    }
                }
            }

            @Override
            public void onFinish() {
                // 结束加载
                messageNode.setLoading(false);
                messageNode.onAddMessageEnd();
                adapter.notifyItemChanged(position);
                // The cache is saved once per finished answer, not per chunk.
                cacheMsg(HMQAListView.this);
            }
        }));
    }

    /**
     * For the last node the same node is requested again with RETRY; for an earlier node its
     * question is appended as a new node with that node's scene. Any exception is swallowed, so a
     * failure leaves the list unchanged.
     */
    public static void refreshMessageFromView(View view) {
        // 重新生成，在消息最后重新生成，在历史中重新生成
        try {
            HMQAListView qaListView = findFrom(view);
            HMMixMessageView mixMessageView = HMMixMessageView.findMixView(view);
            if (qaListView != null && mixMessageView != null) {
                QAMessageNode messageNode = mixMessageView.getMessageNode();
                if (messageNode == null) {
                    return;
                }
                if (isLastMessageNode(qaListView, messageNode)) {
                    qaListView.requestMessage(messageNode, AgentFlowRequestParams.SceneParam.RETRY);
                } else {
                    appendQuestionMessage(view, messageNode.getQuestionMessage(), messageNode.getScene());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The scene comes from the nearest enclosing mix message view; outside one it falls back to
     * the list's current session scene.
     */
    public static void appendQuestion(View view, String question) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        appendQuestion(qaListView, question, resolveSceneFromView(view, qaListView));
    }

    public static void appendQuestion(View view, String question, String scene) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        qaListView.appendQuestion(question, scene);
    }

    public static void appendQuestionMessage(View view, StreamMessage questionMessage) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        qaListView.appendQuestionMessage(questionMessage, resolveSceneFromView(view, qaListView));
    }

    public static void appendQuestionMessage(View view, StreamMessage questionMessage, String scene) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        qaListView.appendQuestionMessage(questionMessage, scene);
    }

    /**
     * Updates the session id, including its envParams entry, before telling the callback, so the
     * callback can already read the new id.
     */
    public static void callSessionChanged(View view, String sessionId) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        qaListView.setSessionId(sessionId);
        SessionCallback callbackV = qaListView.callback;
        if (callbackV != null) {
            callbackV.onSessionChanged(sessionId);
        }
    }

    /**
     * Saves under the current sessionId, which may still be a temporary id before the server
     * reports one.
     */
    public static void cacheMsg(View view) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        QAMessageCache.save(qaListView.sessionId, qaListView.messageNodeList);
    }

    /**
     * indexOf uses equals; a node not in the list gives -1, which never equals size - 1 for a
     * non-empty list, so the result is false.
     */
    public static boolean isLastMessageNode(View view, QAMessageNode messageNode) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView != null && messageNode != null) {
            int i = qaListView.messageNodeList.indexOf(messageNode);
            return !qaListView.messageNodeList.isEmpty()
                    && i == qaListView.messageNodeList.size() - 1;
        }
        return false;
    }

    public static void putEnvParam(View view, String key, Object value) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return;
        }
        qaListView.putEnvParam(key, value);
    }

    @Nullable
    public static <T> T getEnvParam(View view, String key) {
        return getEnvParam(view, key, null);
    }

    @Nullable
    public static <T> T getEnvParam(View view, String key, T defaultValue) {
        HMQAListView qaListView = findFrom(view);
        if (qaListView == null) {
            return defaultValue;
        }
        return qaListView.getEnvParam(key, defaultValue);
    }

    /**
     * Checks the view itself, then walks up its parents; it returns null when no HMQAListView
     * encloses the view. The view must not be null.
     */
    @Nullable
    public static HMQAListView findFrom(View view) {
        if (view instanceof HMQAListView) {
            return (HMQAListView) view;
        }
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof HMQAListView) {
                return (HMQAListView) parent;
            }
        }
        return null;
    }

    private static String resolveSceneFromView(View view, HMQAListView qaListView) {
        HMMixMessageView mixMessageView = HMMixMessageView.findMixView(view);
        if (mixMessageView != null) {
            return mixMessageView.getScene();
        }
        return qaListView.sessionScene;
    }

    /**
     * With checkBottom true the call does nothing once the user has taken over scrolling; with
     * false it forces auto-follow on. The scroll is posted so it runs after the pending layout
     * from the adapter notify, and the runnable checks the flag again because a touch may clear it
     * in between.
     */
    public void postToBottom(boolean checkBottom) {
        if (checkBottom && !autoScrollToBottom) {
            return;
        }
        autoScrollToBottom = true;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!autoScrollToBottom) {
                    return;
                }
                scrollToBottom(true);
            }
        });
    }

    /**
     * targetPos is the last row.
     */
    public void scrollToBottom(boolean smooth) {
        if (adapter.getItemCount() > 0) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int targetPos = adapter.getItemCount() - 1;

            if (layoutManager == null || targetPos < 0) {
                return;
            }

            if (smooth) {
                // If the last row is not laid out and the first visible row is more than one
                // before it, the list first jumps to the second-to-last row so the smooth scroll
                // covers only a short distance. For example, with 20 rows and row 5 first visible,
                // it jumps to row 18.
                if (layoutManager.findViewByPosition(targetPos) == null) {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePos < targetPos - 1) {
                        layoutManager.scrollToPosition(targetPos - 1);
                    }
                }

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        View targetView = layoutManager.findViewByPosition(targetPos);
                        if (targetView != null) {
                            // h is how far the last row's bottom sits below the visible area above
                            // the bottom padding. For example, bottom 2100, height 2000 and
                            // padding 200 give h = 300, so the list scrolls 300 px more.
                            int h = targetView.getBottom() - (recyclerView.getHeight() - recyclerView.getPaddingBottom());
                            if (h > 0) {
                                recyclerView.smoothScrollBy(0, h);
                            }
                        }
                    }
                };
                // smoothScrollToPosition only brings the row into view, so a one-shot listener
                // waits for the scroll to stop, removes itself and then aligns the row's bottom.
                if (layoutManager.findLastVisibleItemPosition() < targetPos) {
                    recyclerView.smoothScrollToPosition(targetPos);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                recyclerView.removeOnScrollListener(this);
                                runnable.run();
                            }
                        }
                    });
                } else {
                    runnable.run();
                }
            } else {
                // The non-smooth path jumps straight to the last row with a fixed offset and skips
                // the alignment step.
                layoutManager.scrollToPositionWithOffset(targetPos, -1073741823);
            }
        }
    }

    /**
     * Clears auto-follow first so streamed chunks do not pull the list back down. When the offset
     * exceeds half the height, the list jumps to within half a height and then scrolls smoothly.
     * For example, with height 2000 and offset 5000 it jumps 4000 px and animates the last 1000;
     * the smooth scroll is posted so the jump takes effect first.
     */
    public void scrollToTop() {
        autoScrollToBottom = false;
        if (adapter.getItemCount() > 0) {
            int h = recyclerView.getHeight() / 2;
            int offset = recyclerView.computeVerticalScrollOffset();
            if (offset > h) {
                recyclerView.scrollBy(0, -(offset - h));
                recyclerView.post(() -> {
                    recyclerView.smoothScrollToPosition(0);
                });
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * An empty list or a missing layout manager counts as being at the bottom.
     */
    private boolean isAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null
                || adapter.getItemCount() == 0) {
            return true;
        }
        return layoutManager.findLastCompletelyVisibleItemPosition()
                >= adapter.getItemCount() - 1;
    }

    /**
     * Single view type: every row is one MessageViewHolder built on a vertical LinearLayout.
     */
    public class MessageAdapter extends RecyclerView.Adapter {

        private MessageAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createMessageHolder(parent, viewType);
        }

        @NonNull
        public MessageViewHolder createMessageHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(new LinearLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindMessageHolder((MessageViewHolder) viewHolder, position);
        }

        /**
         * The presenter is set on every bind, so a presenter assigned after the holders were
         * created still reaches them.
         */
        public void bindMessageHolder(@NonNull MessageViewHolder holder, int position) {
            if (dxPresenter != null) {
                holder.answerMainView.setDxPresenter(dxPresenter);
                holder.answerExtraView.setDxPresenter(dxPresenter);
            }

            QAMessageNode messageNode = messageNodeList.get(position);

            // Question card data shows the card view; otherwise the plain question text is shown.
            if (CollectionUtils.isNotEmpty(messageNode.getCardDataMap(QAMessageNode.MessageMode.QUESTION))) {
                holder.questionTextView.setVisibility(GONE);
                holder.questionView.setVisibility(VISIBLE);
                holder.questionView.setMessageNode(messageNode);
            } else {
                holder.questionTextView.setVisibility(VISIBLE);
                holder.questionView.setVisibility(GONE);
                String question = messageNode.getQuestionContent();
                holder.questionTextView.setText(question);
            }
            holder.answerMainView.setMessageNode(messageNode);
            // The extra view is shown only when the node has extra content.
            if (messageNode.containsExtra()) {
                holder.answerExtraView.setVisibility(VISIBLE);
                holder.answerExtraView.setMessageNode(messageNode);
            } else {
                holder.answerExtraView.setVisibility(GONE);
            }
            // The main answer is hidden only when it is empty while the extra view has content; an
            // empty main answer with no extra stays visible.
            if (holder.answerMainView.isContentEmpty()
                    && !holder.answerExtraView.isContentEmpty()) {
                holder.answerMainView.setVisibility(GONE);
            } else {
                holder.answerMainView.setVisibility(VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return messageNodeList.size();
        }
    }

    /**
     * Builds four stacked children in a fixed order: plain question text, question card, main
     * answer, extra answer.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private final HMMixMessageView questionView;
        private final TextView questionTextView;
        private final HMMixMessageView answerMainView;
        private final HMMixMessageView answerExtraView;

        public MessageViewHolder(@NonNull LinearLayout layout) {
            super(layout);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            //问题构建
            questionTextView = new TextView(layout.getContext());
            // Sizes are converted from dp to px, and the text size is then set in px so it is not
            // scaled a second time.
            int paddingV = DensityUtils.dp2px(9.0F);
            int paddingH = DensityUtils.dp2px(12.0F);
            questionTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(15.0F));
            questionTextView.setTextColor(style != null && style.textColor != 0 ? style.textColor : 0xff222222);
            // With no style colors the bubble gets a single color, which applyBackground draws as
            // a solid fill.
            applyBackground(questionTextView, style != null && style.textBackgroundColors != null ? style.textBackgroundColors : new int[]{0xffebf9ff});
            LinearLayout.LayoutParams questionTextParamsH = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The question bubble wraps its content and is aligned to the end side with 12 dp
            // margins on every side.
            questionTextParamsH.gravity = Gravity.END;
            int dp12 = DensityUtils.dp2px(12.0F);
            questionTextParamsH.rightMargin = dp12;
            questionTextParamsH.leftMargin = dp12;
            questionTextParamsH.bottomMargin = dp12;
            questionTextParamsH.topMargin = dp12;
            layout.addView(questionTextView, questionTextParamsH);

            //问题构建
            questionView = new HMMixMessageView(layout.getContext());
            questionView.setMessageMode(QAMessageNode.MessageMode.QUESTION);
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            questionParams.topMargin = questionParams.bottomMargin = DensityUtils.dp2px(12.0F);
            layout.addView(questionView, questionParams);

            //回答构建
            answerMainView = new HMMixMessageView(layout.getContext());
            answerMainView.setMessageMode(QAMessageNode.MessageMode.ANSWER_MAIN);
            LinearLayout.LayoutParams answerMainParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (style != null) {
                answerMainParams.leftMargin = style.margin;
                answerMainParams.rightMargin = style.margin;
                int[] answerBackgroundColors = style.answerBackgroundColors;
                // topPadding is applied to both the top and the bottom of the main answer.
                answerMainView.setPadding(0, style.topPadding, 0, style.topPadding);
                applyBackground(answerMainView, answerBackgroundColors);
            }
            layout.addView(answerMainView, answerMainParams);

            // 回答拓展内容构建
            answerExtraView = new HMMixMessageView(layout.getContext());
            answerExtraView.setMessageMode(QAMessageNode.MessageMode.ANSWER_EXTRA);
            LinearLayout.LayoutParams answerExtraParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (style != null) {
                // Passing null still installs a rounded drawable, only without any color set.
                answerExtraView.setPadding(0, 0, 0, style.topPadding);
                applyBackground(answerExtraView, null);
            }
            layout.addView(answerExtraView, answerExtraParams);
        }

        /**
         * Two or more colors give a left-to-right gradient, exactly one a solid color, and null or
         * empty leave the drawable unfilled; in every case it replaces the view's background with
         * 12 dp corners.
         */
        private void applyBackground(View view, int[] backgroundColors) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dp2px(12.0F));
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            if (backgroundColors != null) {
                if (backgroundColors.length >= 2) {
                    drawable.setColors(backgroundColors);
                } else if (backgroundColors.length == 1) {
                    drawable.setColor(backgroundColors[0]);
                }
            }
            view.setBackground(drawable);
        }
    }

    /**
     * Only ANSWER_MAIN with a style set gets a spec; its width is the screen width minus the
     * margin on both sides, for example 1080 - 2 * 24 = 1032 px.
     */
    public ar.a_2 genDXRenderOptions(QAMessageNode.MessageMode messageMode) {
        ar.a_2 options = new ar.a_2();
        if (style != null
                && messageMode == QAMessageNode.MessageMode.ANSWER_MAIN) {
            options.a(
                    ay.b.a(DensityUtils.getScreenWidth() - style.getMargin() * 2, 1 << 30));
        }
        return options;
    }

    /**
     * Any touch-down stops auto-follow and hides the keyboard. The event is not consumed, so rows
     * and scrolling still receive it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            autoScrollToBottom = false;
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (QAMessageNode messageNode : messageNodeList) {
            messageNode.cancelRequest();
        }
    }
}
