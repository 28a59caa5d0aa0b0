/*
 * Carries one streamed message: mime type, action, text content, JSON meta_data and status. The
 * two factories build complete plain-text messages locally. fromClarify also wraps its content as
 * a single multi_load card, so QAMessageNode.parseMultiLoad turns it into a card under a fixed
 * source_seq.
 */
package com.garroto.hippo.bizcomponent.qa.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 流式返回的消息结构
 */
public class StreamMessage implements Serializable {
    public String mime_type;
    public String action;
    public String content;
    public JSONObject meta_data;
    public String status;

    /**
     * Sets no meta_data, so QAMessageNode.parseMultiLoad builds no cards for the question.
     */
    public static StreamMessage fromQuestion(String question) {
        StreamMessage req = new StreamMessage();
        req.mime_type = RequestStreamMessageType.TEXT_PLAIN.mimeType;
        req.content = question;
        req.status = "complete";
        return req;
    }

    public static StreamMessage fromClarify(String content) {
        StreamMessage message = new StreamMessage();
        message.content = content;
        message.mime_type = RequestStreamMessageType.TEXT_PLAIN.mimeType;
        message.status = "complete";

        // cardData
        JSONObject cardData = new JSONObject();
        cardData.put("title", "已确认你的需求");
        cardData.put("content", content);
        cardData.put("cardType", "hm_ai_clarify_result_card");

        // content
        JSONObject cardContent = new JSONObject();
        cardContent.put("cardData", cardData);
        cardContent.put("cardType", "hm_ai_clarify_result_card");

        // multi_load
        JSONObject multiLoad = new JSONObject();
        multiLoad.put("content", cardContent);
        multiLoad.put("source_seq", "hm_ai_clarify_result_card_1_1");
        multiLoad.put("type", "hm_ai_clarify_result_card");

        JSONArray multiLoadArray = new JSONArray();
        multiLoadArray.add(multiLoad);

        JSONObject metaData = new JSONObject();
        metaData.put("multi_load", multiLoadArray);
        message.meta_data = metaData;
        return message;
    }
}
