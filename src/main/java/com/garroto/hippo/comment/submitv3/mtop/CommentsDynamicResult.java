package com.garroto.hippo.comment.submitv3.mtop;

import com.alibaba.fastjson.annotation.JSONField;
import com.garroto.hippo.comment.base.model.RateRuleInfo;
import com.garroto.hippo.comment.submit.model.ResourcePicDTO;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The review form of an order: its blocks in order (commentsList) and the order's ids. The goods,
 * service and recommend lists are read out of commentsList by template id, so they follow changes
 * made to it.
 */
public class CommentsDynamicResult {
    public String orderId;
    public String shopId;
    public String userId;
    /** The form of a new-business order (no service grades). */
    public boolean isNb;
    public RateRuleInfo rateRuleInfo;
    public ResourcePicDTO resourcePicDTO;
    private List<CommentsDynamicTypeItem> commentsList = new ArrayList<>();

    public String getOrderId() { return orderId; }
    public String getShopId() { return shopId; }
    public String getUserId() { return userId; }
    public RateRuleInfo getRateRuleInfo() { return rateRuleInfo; }
    public ResourcePicDTO getResourcePicDTO() { return resourcePicDTO; }
    public List<CommentsDynamicTypeItem> getCommentsList() { return commentsList; }
    public void setCommentsList(List<CommentsDynamicTypeItem> commentsList) { this.commentsList = commentsList; }

    @JSONField(serialize = false, deserialize = false)
    public List<CommentsDynamicTypeItem> getGoodsList() {
        return byTemplate("good", null);
    }

    @JSONField(serialize = false, deserialize = false)
    public List<CommentsDynamicTypeItem> getServiceItemsList() {
        return byTemplate("star", null);
    }

    @JSONField(serialize = false, deserialize = false)
    public List<CommentsDynamicTypeItem> getServiceAndNpsItems() {
        return byTemplate("star", "nps");
    }

    private List<CommentsDynamicTypeItem> byTemplate(String first, String second) {
        List<CommentsDynamicTypeItem> list = new ArrayList<>();
        if (commentsList != null) {
            for (CommentsDynamicTypeItem item : commentsList) {
                if (item != null && (first.equals(item.getTempateId()) || (second != null && second.equals(item.getTempateId())))) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
