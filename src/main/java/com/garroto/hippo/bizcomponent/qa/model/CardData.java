/*
 * Serializable card payload taken from a message, holding a type, a source sequence, JSON content
 * and a status. setContent also stores the content's JSON string, and equals compares the type,
 * the sourceSeq and that stored string.
 */
package com.garroto.hippo.bizcomponent.qa.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CardData implements Serializable {

    public String type;
    public String sourceSeq;
    public JSONObject content;
    public String status;

    /**
     * equals reads this string, which only setContent updates; writing the public content field
     * directly leaves it unchanged.
     */
    private String contentStr;

    public void setContent(JSONObject content) {
        this.content = content;

        if (content != null) {
            this.contentStr = content.toJSONString();
        } else {
            this.contentStr = null;
        }
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CardData)) {
            return false;
        }

        CardData that = (CardData) obj;

        // Simple case: Unequal if type doesn't match
        if (!TextUtils.equals(this.type, that.type)) {
            return false;
        }

        // Simple case: Unequal if source seq doesn't match
        if (!TextUtils.equals(this.sourceSeq, that.sourceSeq)) {
            return false;
        }

        // Complex case: compare contents
        if (this.contentStr == null && that.contentStr == null) {
            return true;
        } else if (this.contentStr == null || that.contentStr == null) {
            return false;
        }

        // The check uses contains, so any type with this text inside counts; an instance of such a
        // card still equals itself through the identity check at the top.
        if (this.type != null && this.type.contains("hm_ai_action_text")) {
            // Action text cards with content never count as equal
            return false;
        }

        return this.contentStr.equals(that.contentStr);
    }
}
