/*
 * Serializable data holder for one entry in the comment-success list. mrcTag picks the entry kind
 * from the TAG_ constants, and the other public fields carry that kind's payload: banner links,
 * prize record, order and sub-orders, coupon figures, button text and link, and border and padding
 * settings. Most fields are read and written directly. Only orderListDTO also has an accessor
 * pair, and that pair is routed through the static $ipChange hook.
 */
package com.garroto.hippo.comment.submitsuccess.model;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.comment.evaluation.model.OrderListDTO;

import java.io.Serializable;
import java.util.List;

public class CommentsItem implements Serializable {

    /**
     * When this static hook is non-null, each accessor below passes its call to ipc$dispatch with
     * a method key and its arguments instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Pinned so that changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1764310001631404688L;

    public static final String TAG_ADVERTISE = "resPic";

    public static final String TAG_CUTLINE = "cutline";
    public static final String TAG_THANKS = "thanks";
    public static final String TAG_ERROR = "order_error";

    public static final String TAG_DESC_INFO = "desc";
    public static final String TAG_RATE_ITEM_INFO = "rate_items";

    public static final String TAG_ACTIONBTN = "action_btn";

    public static final String TAG_COUPON = "first_coupon";
    public static final String TAG_PENDING = "pending_comments";
    /**
     * Holds the same string as TAG_ACTIONBTN, so an mrcTag compared against either constant
     * matches the same items.
     */
    public static final String TAG_BTN = "action_btn";

    public static final String TAG_SPACE = "_$_MRC_SPLIT_LINE_$_";

    public static final int MRCSplitLineStyleDotLine = 1;
    public static final int MRCSplitLineStyleDashLine = 2;

    /**
     * 分割线样式为线性
     */
    public static final int SplitLineStyleLine = 0;

    /**
     * The edge flags are distinct powers of two, so they combine with bitwise OR: EdgeLeft|EdgeTop
     * is 2|1 = 3, and EdgeAll is 1|2|4|8 = 15.
     */
    public static final int EdgeNone = 0;
    public static final int EdgeLeft = 2;
    public static final int EdgeRight = 8;
    public static final int EdgeTop = 1;
    public static final int EdgeBottom = 4;
    public static final int EdgeAll = 15;
    public String mrcTag;

    public OrderListDTO orderListDTO;

    public int style;
    public String linkUrl;
    public String picUrl;

    //padding
    public String insets;

    public String title;
    public String describe;//desc
    public Boolean hasPrize;//true/false
    public Long recordId;
    public Integer prizeType;
    public Long prizeValue;
    public String prizeDescription;
    public String prizeCode;

    public String orderCreateTime;
    public List<CommentGoodsItem> subOrderList;

    public Long bizOrderId;
    public List<JSONObject> data;

    public JSONObject dataMapJson;

    public String actionText;//按钮文字
    public String actionUrl;//点击按钮的跳转链接

    public int border;
    public String borderColor;
    /**
     * Both widths start at 0.5 unless a parser or caller overwrites them.
     */
    public double width = 0.5;
    public double borderWidth = 0.5;

    public Long startFee;
    public Long amount;
    public String activityUrl;
    public String color;
    public String couponTitle;
    public String couponDesc;
    /**
     * Defaults to true, so an item shows the comment button unless it is explicitly cleared.
     */
    public boolean showCommentBtn = true;
    public int status;

    /**
     * Starts at 0.5F when no other ratio is assigned.
     */
    public float errorHeightRatio = 0.5F;

    public OrderListDTO getOrderListDto() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OrderListDTO) ipChange.ipc$dispatch("c361295e", new Object[]{this});
        }
        return orderListDTO;
    }

    public CommentsItem() {
    }

    /**
     * Sets the tag and the order together; the fields assigned by neither constructor keep their
     * Java defaults or the initializers above.
     */
    public CommentsItem(OrderListDTO orderListDTO, String s) {
        this.orderListDTO = orderListDTO;
        mrcTag = s;
    }

    public CommentsItem(String s) {
        mrcTag = s;
    }

    /**
     * Assigns the field only when no hook is set; otherwise ipc$dispatch receives this instance
     * and the new value instead.
     */
    public void setOrderListDTO(OrderListDTO orderListDTO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("864e1174", new Object[]{this, orderListDTO});
        } else {
            this.orderListDTO = orderListDTO;
        }
    }
}
