/*
 * Implements CommentSubmitter by delegating to CommentSubmitMtop's static calls and relaying every
 * callback unchanged to the caller's listener. submit passes the order id string straight through.
 * submitDynamic first turns both id strings into longs and the gift code into a bounty flag. Each
 * method, including those in the anonymous callbacks, checks its own $ipChange hook first and
 * hands the call to ipc$dispatch when that hook is set.
 */
package com.garroto.hippo.comment.submitv3;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;
import com.garroto.hippo.comment.submitv3.mtop.CommentSubmitMtop;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

import hema.location.StringCodec;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCommentSubmitter implements CommentSubmitContract.CommentSubmitter {

    public static transient volatile IpChange $ipChange;

    @Override
    public void submit(Context context, String orderId, final SubmitListener submitListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("39dc5e0", new Object[]{this, context, orderId, submitListener});
            return;
        }
        // The listener is captured by the anonymous callback, so a null listener fails only when a
        // result or error arrives, not at this call.
        CommentSubmitMtop.submit(context, orderId, new CommentSubmitMtop.SubmitCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(CommentSubmitResponseModel data, MtopResponse response) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("f27c5723", new Object[]{this, data, response});
                } else {
                    submitListener.onSuccess(data, response);
                }
            }

            @Override
            public void onError(String msg, MtopResponse response) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("c1453b77", new Object[]{this, msg, response});
                } else {
                    submitListener.onError(msg, response);
                }
            }
        });
    }

    @Override
    public void submitDynamic(Context context, String orderId, String bizOrderId, String giftCode, String subOrderIds, final DynamicListener dynamicListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("22eb0463", new Object[]{this, context, orderId, bizOrderId, giftCode, subOrderIds, dynamicListener});
            return;
        }
        // 0L is given to parseLongOr as the fallback value for each id.
        long orderIdLong = StringCodec.parseLongOr(orderId, 0L);
        long bizOrderIdLong = StringCodec.parseLongOr(bizOrderId, 0L);
        // TextUtils.isEmpty is true for both null and "", so only a non-empty gift code such as
        // "A1" sets the flag; the code itself is not forwarded.
        boolean isBountyGroup = !TextUtils.isEmpty(giftCode);
        // subOrderIds is passed on as the raw string, unparsed.
        CommentSubmitMtop.submitDynamic(context, orderIdLong, bizOrderIdLong, isBountyGroup, subOrderIds, new CommentSubmitMtop.DynamicCallback() {
            // Each anonymous callback declares its own static hook, separate from the one on
            // MtopCommentSubmitter.
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDynamicResult(CommentsDynamicResult data) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("fd61c4b1", new Object[]{this, data});
                } else {
                    dynamicListener.onDynamicResult(data);
                }
            }

            @Override
            public void onDynamicError(String code, String msg, MtopResponse response) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("c5edaa41", new Object[]{this, code, msg, response});
                } else {
                    dynamicListener.onDynamicError(code, msg, response);
                }
            }
        });
    }
}
