/*
 * Holds one question-and-answer exchange. It keeps the raw streamed messages and parses each
 * message's meta_data "multi_load" array into card maps keyed by source_seq, split into question
 * cards, main answer cards and extra answer cards. addAnswerMessage routes answer messages by mime
 * type. onAddMessageEnd then moves cards flagged extraCard from the main area to the extra area
 * and strips their placeholders from the answer text. prepareMarkdownData builds the text to
 * render, in which cards are referenced by "[(key)]" placeholders, and adds header, loading or
 * empty cards as needed. A session id containing "SESSION_TEMP_" counts as unset for requests.
 */
package com.garroto.hippo.bizcomponent.qa.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.qa.model.scene.SceneNormalizer;

import hema.location.CollectionUtils;
import hm.HMRequest;
import hm.HMRequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QA消息结点，每个节点管理各自与该问题相关的参数
 */
public class QAMessageNode implements Serializable {

    /**
     * Raw messages in arrival order; the question list holds at most one message.
     */
    private final List<StreamMessage> originalQuestionMessageList = new ArrayList<>();
    private final List<StreamMessage> originalAnswerMessageList = new ArrayList<>();

    /**
     * Each map is keyed by source_seq, so a later card with the same key replaces the earlier one.
     */
    private final Map<String, CardData> questionCardDataMap = new HashMap<>();
    private final Map<String, CardData> answerMainCardDataMap = new HashMap<>();
    private final Map<String, CardData> answerExtraCardDataMap = new HashMap<>();

    private StreamMessage questionMessage;
    private String answerContent;
    private String extraContent;
    private String messageInitText;
    private String resId;
    private String scene;

    private HMRequest hmRequest;
    private String headerPic;
    private String sessionId;

    private boolean isLoading;
    private boolean isCancel;

    /**
     * The scene is stored as given here and is not passed through SceneNormalizer, unlike
     * setScene.
     */
    public QAMessageNode(String sessionId, StreamMessage questionMessage, String scene) {
        this.sessionId = sessionId;
        setQuestionMessageList(Collections.singletonList(questionMessage));
        this.scene = scene;
    }

    public QAMessageNode(String sessionId, String question, String scene) {
        this.sessionId = sessionId;
        setQuestionMessageList(Collections.singletonList(StreamMessage.fromQuestion(question)));
        this.scene = scene;
    }

    /**
     * Answers are added without calling onAddMessageEnd, so cards flagged extraCard stay in the
     * main map until that method runs. The scene stays null, and getScene falls back to "AI_ASK".
     */
    public QAMessageNode(String sessionId, List<StreamMessage> questionList, List<StreamMessage> answerList) {
        this.sessionId = sessionId;
        setQuestionMessageList(questionList);
        addAnswerMessageList(answerList);
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Starting a load wipes the previous answer text, extra text, raw answers and both answer
        // card maps.
        if (loading) {
            setAnswerMessageList(null);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void resetSessionId() {
        this.sessionId = null;
    }

    public boolean setReqSessionId(String sessionId) {
        // Only a null or temporary id is replaced, and the return value tells whether it was. For
        // example, "SESSION_TEMP_1" is replaced by the server id, but an id already taken from the
        // server is kept.
        if (this.sessionId == null || this.sessionId.contains("SESSION_TEMP_")) {
            this.sessionId = sessionId;
            return true;
        }
        return false;
    }

    public String getReqSessionId() {
        // Temporary ids are reported as null so they are not sent with a request.
        if (this.sessionId == null || this.sessionId.contains("SESSION_TEMP_")) {
            return null;
        }
        return this.sessionId;
    }

    /**
     * Unlike getReqSessionId, this also returns temporary ids.
     */
    public String getCacheSessionId() {
        return sessionId;
    }

    public void setMessageInitText(String text) {
        this.messageInitText = text;
    }

    public String getMessageInitText() {
        return messageInitText;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResId() {
        return resId;
    }

    public void setScene(String scene) {
        this.scene = SceneNormalizer.normalize(scene);
    }

    @NonNull
    public String getScene() {
        // Lazily stores the default, so later calls return "AI_ASK" without rechecking.
        if (scene == null) {
            scene = "AI_ASK";
        }
        return scene;
    }

    public StreamMessage getQuestionMessage() {
        return questionMessage;
    }

    /**
     * 获取问题内容
     */
    public String getQuestionContent() {
        if (questionMessage == null) {
            return null;
        }
        return questionMessage.content;
    }

    public void setHMRequest(HMRequest request) {
        this.hmRequest = request;
    }

    public void cancelRequest() {
        // Does nothing when no request was set; the reference is not cleared after cancelling.
        if (hmRequest != null) {
            HMRequestManager.cancel(hmRequest);
        }
    }

    public Map<String, CardData> getCardDataMap(MessageMode mode) {
        // Any mode other than QUESTION and ANSWER_EXTRA, including ANSWER_MAIN, maps to the main
        // answer cards; a null mode throws NullPointerException at the switch.
        switch (mode) {
            case QUESTION:
                return questionCardDataMap;
            case ANSWER_EXTRA:
                return answerExtraCardDataMap;
            default:
                return answerMainCardDataMap;
        }
    }

    public List<StreamMessage> getOriginalQuestionMessageList() {
        return originalQuestionMessageList;
    }

    public List<StreamMessage> getOriginalAnswerMessageList() {
        // While loading or cancelled, callers see an empty list even though the stored messages
        // are kept.
        return (isLoading || isCancel) ? Collections.emptyList() : originalAnswerMessageList;
    }

    private void setQuestionMessageList(List<StreamMessage> messageList) {
        // State is reset before the empty check, so null or empty input leaves the node with no
        // question; only the first element of a longer list is used.
        this.questionMessage = null;
        originalQuestionMessageList.clear();
        questionCardDataMap.clear();
        if (CollectionUtils.isEmpty(messageList)) {
            return;
        }
        StreamMessage questionMessage = messageList.get(0);
        parseMultiLoad(questionMessage, questionCardDataMap);
        originalQuestionMessageList.add(questionMessage);
        this.questionMessage = questionMessage;
    }

    public void setAnswerMessageList(List<StreamMessage> messageList) {
        answerContent = null;
        extraContent = null;
        originalAnswerMessageList.clear();
        answerMainCardDataMap.clear();
        answerExtraCardDataMap.clear();
        // With null or empty input this only clears; otherwise the messages replace the old answer
        // and onAddMessageEnd runs once at the end.
        if (CollectionUtils.isEmpty(messageList)) {
            return;
        }
        for (StreamMessage message : messageList) {
            addAnswerMessage(message);
        }
        onAddMessageEnd();
    }

    public void addAnswerMessageList(List<StreamMessage> messageList) {
        // Appends to the current answer without resetting it and without running onAddMessageEnd.
        if (CollectionUtils.isEmpty(messageList)) {
            return;
        }
        for (StreamMessage message : messageList) {
            addAnswerMessage(message);
        }
    }

    public void addAnswerMessage(StreamMessage message) {
        if (message == null) {
            return;
        }
        // Every non-null message is recorded, even when its mime type matches none of the branches
        // below.
        originalAnswerMessageList.add(message);
        String mimeType = message.mime_type;
        if (TextUtils.equals(ResponseStreamMessageType.BAR_PROGRESS.mimeType, mimeType)) {
            // Each progress message rebuilds the single progress card.
            parseProgressElements(message);
        } else if (TextUtils.equals(ResponseStreamMessageType.MULTI_LOAD_IFRAME.mimeType, mimeType)) {
            // The main answer text is replaced, not appended, so the latest MULTI_LOAD_IFRAME
            // content wins, while its cards accumulate in the main map.
            answerContent = message.content;
            parseMultiLoad(message, answerMainCardDataMap);
        } else if (TextUtils.equals(ResponseStreamMessageType.ERROR.mimeType, mimeType)) {
            // The error card uses the fixed key "LABEL_ERROR" with meta_data as its content, so a
            // later error overwrites an earlier one.
            CardData cardData = new CardData();
            cardData.status = message.status;
            cardData.setContent(message.meta_data);
            cardData.sourceSeq = "LABEL_ERROR";
            cardData.type = "LABEL_ERROR";
            answerMainCardDataMap.put(cardData.sourceSeq, cardData);
        } else if (TextUtils.equals(ResponseStreamMessageType.SUGGESTION_QUERY.mimeType, mimeType)) {
            // Suggestion, thumbs-up and extra iframe messages all append their text to
            // extraContent and their cards to the extra map.
            extraContent = appendContent(extraContent, message.content);
            parseMultiLoad(message, answerExtraCardDataMap);
        } else if (TextUtils.equals(ResponseStreamMessageType.THUMBS_UP.mimeType, mimeType)) {
            extraContent = appendContent(extraContent, message.content);
            parseMultiLoad(message, answerExtraCardDataMap);
        } else if (TextUtils.equals(ResponseStreamMessageType.EXTRA_IFRAME.mimeType, mimeType)) {
            extraContent = appendContent(extraContent, message.content);
            parseMultiLoad(message, answerExtraCardDataMap);
        }
    }

    /**
     * 回答消息添加结束：将标记为 extraCard 的卡片从主回答移到扩展区域
     */
    public void onAddMessageEnd() {
        // Keys are collected first and the maps are changed afterwards, because removing entries
        // while iterating the HashMap would throw ConcurrentModificationException.
        List<String> extraCardKeyList = new ArrayList<>();
        for (Map.Entry<String, CardData> entry : answerMainCardDataMap.entrySet()) {
            JSONObject metaData = entry.getValue().getContent();
            if (metaData != null && Boolean.TRUE.equals(metaData.getBoolean("extraCard"))) {
                extraCardKeyList.add(entry.getKey());
            }
        }

        if (!extraCardKeyList.isEmpty()) {
            // Example: answerContent "Hi[(a)][(b)]" with only "a" flagged becomes "Hi[(b)]", card
            // "a" moves to the extra map, and "[(a)]" is appended to extraContent. A second call
            // finds nothing to move, because the flagged cards have already left the main map.
            answerContent = extractSpecificCardPlaceholdersByKeys(answerContent, extraCardKeyList).extractedContent;
            StringBuilder contentBuilder = new StringBuilder();
            for (String name : extraCardKeyList) {
                contentBuilder.append("[(")
                        .append(name).append(")]");
                CardData data = answerMainCardDataMap.remove(name);
                if (data != null) {
                    answerExtraCardDataMap.put(name, data);
                }
            }
            extraContent = appendContent(extraContent, contentBuilder.toString());
        }
    }

    private String appendContent(String source, String add) {
        // A null or empty addition returns the source unchanged. A null or empty source returns
        // the addition itself.
        if (TextUtils.isEmpty(add)) {
            return source;
        }
        if (TextUtils.isEmpty(source)) {
            return add;
        }
        return source + add;
    }

    /**
     * 提取内容中指定的元素化标签
     *
     * @param content  原回复内容
     * @param keyNames 需要提取的key名字
     */
    private PlaceholderExtraction extractSpecificCardPlaceholdersByKeys(String content, List<String> keyNames) {
        // Matched keys are recorded in order, and a repeated placeholder is recorded once per
        // occurrence.
        List<String> extractedKeys = new ArrayList<>(); // 记录已提取的 keyName

        if (TextUtils.isEmpty(content) || CollectionUtils.isEmpty(keyNames)) {
            return new PlaceholderExtraction(content, extractedKeys);
        }

        Set<String> targetKeys = new HashSet<>(keyNames); // 用于快速匹配目标 keyName
        // Matches "[(", then one or more characters other than ")", then ")]"; group 1 is the key.
        Pattern pattern = Pattern.compile("\\[\\(([^)]+)\\)\\]");
        Matcher matcher = pattern.matcher(content);
        StringBuffer resultBuilder = new StringBuffer();

        while (matcher.find()) {
            String matchedKey = matcher.group(1);
            if (targetKeys.contains(matchedKey)) {
                extractedKeys.add(matchedKey);
                // Only target placeholders are replaced with nothing. Other matches are not
                // consumed and are copied through by the next appendReplacement or by appendTail,
                // so "x[(a)]y[(b)]" with target "b" becomes "x[(a)]y".
                matcher.appendReplacement(resultBuilder, "");
            }
        }
        // Copies the text after the last removed placeholder; with no targets found, the whole
        // content is returned unchanged.
        matcher.appendTail(resultBuilder);
        return new PlaceholderExtraction(resultBuilder.toString(), extractedKeys);
    }

    private void parseProgressElements(StreamMessage message) {
        CardData cardData = new CardData();
        cardData.sourceSeq = "LABEL_PROGRESS";
        cardData.type = "LABEL_PROGRESS";
        cardData.status = message.status;

        // Elements of type "url" or "text" fill the matching field, and a later element of the
        // same type overwrites an earlier one. If the array is missing or empty, the card content
        // stays unset.
        JSONArray elements = getMetaChildList(message.meta_data, "elements");
        if (CollectionUtils.isNotEmpty(elements)) {
            JSONObject cardValue = new JSONObject();
            for (int i = 0; i < elements.size(); i++) {
                JSONObject element = elements.getJSONObject(i);
                if (element == null) {
                    continue;
                }
                String type = element.getString("type");
                if (TextUtils.equals(type, "url")) {
                    cardValue.put("url", element.getString("content"));
                } else if (TextUtils.equals(type, "text")) {
                    cardValue.put("text", element.getString("content"));
                }
            }
            cardData.setContent(cardValue);
        }

        // A completed progress message with no elements removes the progress card; any other
        // status stores or replaces it.
        if ("complete".equals(cardData.status) && cardData.getContent() == null) {
            answerMainCardDataMap.remove(cardData.sourceSeq);
        } else {
            answerMainCardDataMap.put(cardData.sourceSeq, cardData);
        }
    }

    private void parseMultiLoad(StreamMessage message, Map<String, CardData> cardDataMap) {
        // Entries that are not objects, or that lack "type" or "source_seq", are skipped.
        // "content" may be missing, and every card takes the message's status.
        JSONArray multiLoad = getMetaChildList(message.meta_data, "multi_load");
        if (CollectionUtils.isNotEmpty(multiLoad)) {
            for (int i = 0; i < multiLoad.size(); i++) {
                JSONObject multiObj = multiLoad.getJSONObject(i);
                if (multiObj == null) {
                    continue;
                }
                String type = multiObj.getString("type");
                if (type == null) {
                    continue;
                }
                String sourceSeq = multiObj.getString("source_seq");
                if (sourceSeq == null) {
                    continue;
                }
                CardData cardData = new CardData();
                cardData.status = message.status;
                cardData.type = type;
                cardData.sourceSeq = sourceSeq;
                cardData.setContent(multiObj.getJSONObject("content"));
                cardDataMap.put(cardData.sourceSeq, cardData);
            }
        }
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String pic) {
        headerPic = pic;
    }

    public CharSequence prepareMarkdownData(MessageMode messageMode) {
        StringBuilder contentBuilder = new StringBuilder();

        // Question cards are emitted in HashMap iteration order, so their placeholder order is not
        // guaranteed.
        if (messageMode == MessageMode.QUESTION) {
            for (CardData cardData : questionCardDataMap.values()) {
                appendLabelContent(questionCardDataMap, contentBuilder, cardData.sourceSeq);
            }
        } else if (messageMode == MessageMode.ANSWER_EXTRA) {
            // The extra text is returned as built by addAnswerMessage and onAddMessageEnd; no
            // fallback card is added.
            return extraContent == null ? "" : extraContent;
        } else {
            if (!TextUtils.isEmpty(headerPic)) {
                // The header card is put into the main map so the renderer can resolve its
                // placeholder.
                CardData cardData = new CardData();
                cardData.type = "LABEL_HEADER";
                cardData.sourceSeq = "LABEL_HEADER";
                JSONObject cardValue = new JSONObject();
                cardValue.put("picUrl", headerPic);
                cardData.setContent(cardValue);
                answerMainCardDataMap.put(cardData.sourceSeq, cardData);
            }
            appendLabelContent(answerMainCardDataMap, contentBuilder, "LABEL_HEADER");
            // The header does not count as main content; progress, answer text and error do.
            boolean hasMainContent = appendLabelContent(answerMainCardDataMap, contentBuilder, "LABEL_PROGRESS");
            if (answerContent != null) {
                contentBuilder.append(answerContent);
                hasMainContent = true;
            }
            if (appendLabelContent(answerMainCardDataMap, contentBuilder, "LABEL_ERROR")) {
                hasMainContent = true;
            }
            // 加载中且尚无内容
            if (!hasMainContent && isLoading && !TextUtils.isEmpty(messageInitText)) {
                CardData cardData = new CardData();
                JSONObject cardValue = new JSONObject();
                cardValue.put("text", messageInitText);
                cardData.setContent(cardValue);
                cardData.sourceSeq = "LABEL_LOADING";
                cardData.type = "LABEL_LOADING";
                answerMainCardDataMap.put(cardData.sourceSeq, cardData);
                appendLabelContent(answerMainCardDataMap, contentBuilder, "LABEL_LOADING");
                hasMainContent = true;
            }
            // 仍无内容时显示空态卡片
            if (!hasMainContent) {
                CardData cardData = new CardData();
                cardData.sourceSeq = "LABEL_EMPTY";
                cardData.type = "LABEL_EMPTY";
                answerMainCardDataMap.put(cardData.sourceSeq, cardData);
                appendLabelContent(answerMainCardDataMap, contentBuilder, "LABEL_EMPTY");
            }
        }
        return contentBuilder;
    }

    /**
     * 是否有扩展卡片
     */
    public boolean containsExtra() {
        // Both extra text and at least one extra card are required.
        return !TextUtils.isEmpty(extraContent)
                && !answerExtraCardDataMap.isEmpty();
    }

    private boolean appendLabelContent(Map<String, CardData> cardDataMap, StringBuilder contentBuilder, String key) {
        // Only the placeholder is appended, never the card content; the result tells whether the
        // key had a card.
        CardData cardData = cardDataMap.get(key);
        if (cardData != null) {
            contentBuilder
                    .append("[(")
                    .append(key)//sourceSeq
                    .append(")]");
            return true;
        }
        return false;
    }

    private static JSONArray getMetaChildList(JSONObject metaData, String childKey) {
        // A null meta_data yields null; fastjson also returns null when the key is absent.
        if (metaData == null) {
            return null;
        }
        return metaData.getJSONArray(childKey);
    }

    public enum MessageMode {
        QUESTION,
        ANSWER_MAIN,
        ANSWER_EXTRA,
    }

    public static class PlaceholderExtraction {
        public final String extractedContent;
        public final List<String> placeholderKeys;

        public PlaceholderExtraction(String extractedContent, List<String> placeholderKeys) {
            this.extractedContent = extractedContent;
            this.placeholderKeys = placeholderKeys;
        }
    }
}
