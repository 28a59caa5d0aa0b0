package com.garroto.hippo.base.feedback;

/**
 * 在反馈服务上登记的页面（登记期间该页面可发起反馈）。
 */
public interface FeedbackListener {
}
