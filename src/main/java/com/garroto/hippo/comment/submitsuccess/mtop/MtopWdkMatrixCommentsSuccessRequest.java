/*
 * Request object for the comment-success MTOP call. It carries the API name, version, ecode flag
 * and session flag together with the call parameters: rate-task flag, rated ids, source, order id
 * and user id. Every accessor first checks the static $ipChange hook. When the hook is set, the
 * call goes to ipc$dispatch with a method key and an Object array holding this instance and any
 * argument; otherwise the plain field is read or written. Primitive arguments are boxed into that
 * array, and primitive results are unboxed from the Object the hook returns.
 */
package com.garroto.hippo.comment.submitsuccess.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkMatrixCommentsSuccessRequest implements IMTOPDataObject {

    /**
     * Shared by all instances of this class; a non-null value redirects every getter and setter
     * below.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 接口名称
     */
    private String API_NAME = "mtop.wdk.galaxy.comment.success.ntxd";

    /**
     * 当前版本号
     */
    private String VERSION = "1.0";

    /**
     * 当前是否需要ECODE
     */
    private boolean NEED_ECODE = true;

    /**
     * Defaults to true like NEED_ECODE. Both are instance fields, so each request object can
     * change them independently through its setters.
     */
    private boolean NEED_SESSION = true;

    /**
     * 点评任务
     */
    private Boolean isRateTask;

    /**
     * 打分过的商品
     */
    private String rateIds;

    /**
     * Stays 0 until setFromWhere is called.
     */
    private int fromWhere;

    /**
     * Primitive longs start at 0, so an order or user id that was never set reads back as 0 rather
     * than as absent.
     */
    private long orderId;
    private long userId;

    /**
     * The field is a boxed Boolean, so this returns null when setIsRateTask was never called; a
     * caller that unboxes the result must check for null first.
     */
    public Boolean getIsRateTask() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("80d43649", new Object[]{this});
        }
        return isRateTask;
    }

    public void setIsRateTask(Boolean isRateTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b33fe875", new Object[]{this, isRateTask});
        } else {
            this.isRateTask = isRateTask;
        }
    }

    /**
     * The only accessor for rateIds; the value is stored exactly as given, null included.
     */
    public void setRateIds(String rateIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("378aad07", new Object[]{this, rateIds});
        } else {
            this.rateIds = rateIds;
        }
    }

    public int getFromWhere() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The hook returns an Object, so the result is cast to Number and narrowed with
            // intValue.
            return ((Number) ipChange.ipc$dispatch("2dd39a1", new Object[]{this})).intValue();
        }
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int is boxed with new Integer because ipc$dispatch accepts only an Object array.
            ipChange.ipc$dispatch("20c0d721", new Object[]{this, new Integer(fromWhere)});
        } else {
            this.fromWhere = fromWhere;
        }
    }

    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ad3bbbb3", new Object[]{this});
        }
        return API_NAME;
    }

    /**
     * API_NAME is not static, so this overrides the default name for this instance only.
     */
    public void setAPI_NAME(String API_NAME) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("85191523", new Object[]{this, API_NAME});
        } else {
            this.API_NAME = API_NAME;
        }
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a81d7b97", new Object[]{this});
        }
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("62958027", new Object[]{this, VERSION});
        } else {
            this.VERSION = VERSION;
        }
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The returned Object is cast to Boolean and unboxed.
            return ((Boolean) ipChange.ipc$dispatch("35834a7e", new Object[]{this})).booleanValue();
        }
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The flag is boxed with new Boolean to fit the Object array.
            ipChange.ipc$dispatch("6759b162", new Object[]{this, new Boolean(NEED_ECODE)});
        } else {
            this.NEED_ECODE = NEED_ECODE;
        }
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("64348f02", new Object[]{this})).booleanValue();
        }
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdf9ab5e", new Object[]{this, new Boolean(NEED_SESSION)});
        } else {
            this.NEED_SESSION = NEED_SESSION;
        }
    }

    public long getOrderId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Returns the hook result as a long via Number.longValue, matching how setOrderId
            // boxes its value with new Long.
            return ((Number) ipChange.ipc$dispatch("28f513ce", new Object[]{this})).longValue();
        }
        return orderId;
    }

    public void setOrderId(long orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2bf6d936", new Object[]{this, new Long(orderId)});
        } else {
            this.orderId = orderId;
        }
    }

    public long getUserId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("3b14d7b7", new Object[]{this})).longValue();
        }
        return userId;
    }

    public void setUserId(long userId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdec0ad5", new Object[]{this, new Long(userId)});
        } else {
            this.userId = userId;
        }
    }
}
