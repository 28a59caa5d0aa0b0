/*
 * Contract between the comment-submit screen and the code that runs the network calls.
 * CommentSubmitter starts either a plain submit or a dynamic-result request and reports back
 * through SubmitListener or DynamicListener. CommentSubmitView declares everything the screen can
 * be told to show, from loading state and errors to results, dynamic items and button states.
 */
package com.garroto.hippo.comment.submitv3;

import android.content.Context;

import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public interface CommentSubmitContract {

    interface CommentSubmitter {
        void submit(Context context, String orderId, SubmitListener submitListener);

        /**
         * Ids and gift code arrive as strings; each implementation decides how to convert them for
         * its request.
         */
        void submitDynamic(Context context, String orderId, String bizOrderId, String giftCode, String subOrderIds, DynamicListener dynamicListener);

        interface SubmitListener {
            void onSuccess(CommentSubmitResponseModel data, MtopResponse response);

            void onError(String msg, MtopResponse response);
        }

        /**
         * Errors here carry a separate code string, unlike SubmitListener.onError.
         */
        interface DynamicListener {
            void onDynamicResult(CommentsDynamicResult result);

            void onDynamicError(String code, String msg, MtopResponse response);
        }
    }

    interface CommentSubmitView{

        String getPageTag();

        void showItemResult(String itemResult, String url, int type);

        void showPendingTags(List<String> pendingTags);

        void showSubmitResult(CommentSubmitResponseModel data, boolean haveBounty,
                              List<CommentsDynamicTypeItem> dynamicItems);

        void showDynamicItem(CommentsDynamicTypeItem commentSubmitTipDTO, boolean haveBounty);

        void showDynamicResult(CommentsDynamicResult result);

        /**
         * retryCount is passed in by the caller, so the view can vary its error display by attempt
         * number.
         */
        void showSubmitError(int retryCount, String msg, String errorCode, MtopResponse response);

        void retryLoad();

        void showCommentsDone();
        /**
         * loading弹窗展示
         */
        void showLoading();

        void showButtonState(String cutLineText, boolean showOperationButton, boolean isContinueComment);

        /**
         * loading弹窗隐藏
         */
        void hideLoading();

        void finishActivity();

        void refreshData();
    }
}
