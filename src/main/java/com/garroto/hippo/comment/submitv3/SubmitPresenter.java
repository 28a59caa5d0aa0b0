/*
 * Backs a comment-submission screen. parseIntent reads order and item identifiers, and
 * loadCommentForm fetches a form of rating items into the shared result field. validateAndSubmit,
 * confirmSubmit and submitComment then check that form and post it through the CommentSubmitter
 * model, while picked images upload through the ImageUploadManager singleton, which reports back
 * here as UploadListener. Callbacks reach the view through getView, and most skip it once
 * isViewGone reports it released, finishing or detached; release must run when the screen ends.
 * Every method except the constructor first checks the static $ipChange and, when it holds an
 * IpChange, returns what ipc$dispatch gives instead of running its body.
 */
package com.garroto.hippo.comment.submitv3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.comment.evaluation.model.RatePublishTipEnum;
import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;
import com.garroto.hippo.comment.submit.model.SingleTag;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentDynamicTag;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentSubmitApi;
import com.garroto.hippo.comment.submitv3.mtop.CommentSubmitCache;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;
import com.garroto.hippo.comment.utils.CommentImagePicker;
import com.garroto.hippo.comment.utils.CommentTextUtils;
import com.garroto.hippo.comment.utils.CommentUtils;
import com.garroto.hippo.comment.utils.ImageUploadManager;
import com.garroto.hippo.media.IMediaProvider;
import com.garroto.hippo.media.ImageInfo;
import com.garroto.hippo.media.MediaCallback;
import com.garroto.hippo.media.MediaConfig;
import com.garroto.hippo.media.MediaHelper;
import com.garroto.hippo.media.VideoInfo;
import com.garroto.hippo.media.util.DeviceInfo;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CollectionUtils;
import hema.location.ColorParser;
import hema.location.ConfigCenter2;
import hema.location.EventTracker;
import hema.location.ItemFilter;
import hema.location.NavMonitor;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Presenter that owns all form state for one screen. As an UploadListener it receives per-image
 * progress and errors keyed by local URL and forwards them to the view.
 */
public class SubmitPresenter implements ImageUploadManager.UploadListener {

    /**
     * When this holds an IpChange, each method of this class, the static accessors included, hands
     * its arguments to ipc$dispatch and skips its own body. Every anonymous callback below
     * declares its own field with the same role.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Single-goods item that parseIntent builds from the first "goodslist" entry. It stays null
     * otherwise, and validateAndSubmit uses that null to choose the service-style button text.
     */
    private CommentsDynamicTypeItem goodItem;
    /**
     * Clones of the rated goods items, made by copyCommentItems. After a successful submit they go
     * to showSubmitResult; the field is null until a build runs with a non-null goods list.
     */
    private List<CommentsDynamicTypeItem> goodsComments;
    /**
     * Rebuilt on each buildSubmitParams call: service and NPS clones first, then rated goods
     * clones. It is sent as the "commentsList" parameter.
     */
    private List<CommentsDynamicTypeItem> commentsList;
    /**
     * Network layer; always the MtopCommentSubmitter created in the constructor.
     */
    private CommentSubmitContract.CommentSubmitter model;
    /**
     * Looked up through ServiceLocator. When no provider is registered, mediaHelper also stays
     * null.
     */
    private IMediaProvider mediaProvider;
    private MediaHelper mediaHelper;
    /**
     * These fields are copied from Intent extras by parseIntent and stay null when an extra is
     * absent.
     */
    private String orderId;
    private String subOrderId;
    private String cid;
    private String entrance;
    private String type;
    private String topSkuCode;
    private String taskId;
    /**
     * Entity whose item receives picker results in setTagImageUrls. It is set each time the custom
     * picker is opened.
     */
    private TagCommentDynamicEntity tagEntity;
    private String goodsListJson;
    /**
     * The current form. setResultOf sets it after loading, setResult sets it directly, and
     * parseIntent sets it on the single-goods path. Validation, submission and dialogs all read
     * this one object, so replacing it changes what they check and send.
     */
    private CommentsDynamicResult result;

    /**
     * Blocks a second submit while one is in flight. It is set true before the request and cleared
     * in both listener outcomes and in the catch.
     */
    private boolean submitting;

    /**
     * Cast to Context, Activity or TrackFragmentActivity in several methods, so those paths need
     * an Activity implementation. release sets it to null.
     */
    private CommentSubmitContract.CommentSubmitView view;

    /**
     * Static, so every presenter instance shares it. fillDefaultGrades shows it after
     * applyTagActions may have reassigned it.
     */
    private static String toastMessage = "";

    /**
     * Creates the model and binds the media helper at once, so the view must already work as an
     * Activity when the presenter is built.
     */
    public SubmitPresenter(CommentSubmitContract.CommentSubmitView view) {
        this.view = view;
        model = new MtopCommentSubmitter();
        initMediaProvider();
    }

    /**
     * Binds a MediaHelper to the view cast as an Activity. Without a provider, both media fields
     * stay null and only the custom picker path in openImagePicker avoids them.
     */
    private void initMediaProvider() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        mediaProvider = ServiceLocator.getInstance().get(IMediaProvider.class);
        if (mediaProvider != null) {
            mediaHelper = mediaProvider.createHelper((Activity) view);
        }
    }

    public String getOrderId() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("", new Object[]{this}) : orderId;
    }

    /**
     * Copies the launch extras into fields. "goodslist" is read only when the goods-list switch
     * parses as true, and a local single-goods form is built from its first object only when
     * taskId and topSkuCode are both absent. Example: goodslist
     * [{"itemId":"7","orderId":"9","title":"Tea"}] with no taskId gives a result whose comments
     * list holds one expanded "good" item with action 1 and room for one to six pictures.
     */
    public void parseIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, intent});
            return;
        }
        orderId = NavUtil.getFirstStringExtra(intent, "orderid");
        cid = NavUtil.getFirstStringExtra(intent, "");
        subOrderId = NavUtil.getFirstStringExtra(intent, "subOrderId");
        type = NavUtil.getFirstStringExtra(intent, "type");
        entrance = NavUtil.getFirstStringExtra(intent, "entrance");
        topSkuCode = NavUtil.getFirstStringExtra(intent, "topSkuCode");
        taskId = NavUtil.getFirstStringExtra(intent, "taskId");
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // this path is off by default.
        if (Boolean.parseBoolean(CommentUtils.getGoodsListSwitch())) {
            goodsListJson = NavUtil.getFirstStringExtraOrDefault(intent, "goodslist", "");
            List<JSONObject> goodList = null;
            if (!TextUtils.isEmpty(goodsListJson) && taskId == null) {
                // Malformed JSON is swallowed and leaves goodList null. The emptiness check below
                // then builds nothing.
                try {
                    goodList = JSON.parseArray(goodsListJson, JSONObject.class);
                } catch (Throwable ignore) {
                }
                if (CollectionUtils.isNotEmpty(goodList) && TextUtils.isEmpty(taskId) && TextUtils.isEmpty(topSkuCode)) {
                    JSONObject jsonObject = goodList.get(0);
                    if (jsonObject != null) {
                        // The item is preset as an expanded positive rating (action 1) that
                        // supports images, so the user starts from a positive rating.
                        goodItem = new CommentsDynamicTypeItem();
                        try {
                            goodItem.setItemId(jsonObject.getString("itemId"));
                            goodItem.setOrderId(jsonObject.getString("orderId"));
                            goodItem.setSkuCode(jsonObject.getString(""));
                            goodItem.setTitle(jsonObject.getString("title"));
                            goodItem.setImgUrl(jsonObject.getString(""));
                            goodItem.tempateId = "good";
                            goodItem.good = true;
                            goodItem.isExpandComment = true;
                            goodItem.setWordConfig("");
                            // The picture part needs one to six images and may not be left blank.
                            // getRemainingImageCount and validateAndSubmit read these limits back
                            // from the item.
                            goodItem.setPicConfig("{\"minCount\":\"1\",\"maxCount\":\"6\",\"canBlank\":false,\"desc\":\"\"}");
                            goodItem.setAction(1);
                            goodItem.setSupportImage(true);
                            // This locally built result is what the presenter works on until a
                            // later loadCommentForm response replaces it through setResultOf.
                            result = new CommentsDynamicResult();
                            // A one-element list holding the same goodItem instance, read back
                            // through the static accessor from inside the anonymous list subclass.
                            result.setCommentsList(new ArrayList<CommentsDynamicTypeItem>() {{
                                add(getGoodItemOf(SubmitPresenter.this));
                            }});
                        } catch (Exception e) {
                            // Any failure while filling the item ends the flow by telling the view
                            // the comments are done.
                            view.showCommentsDone();
                        }
                    } else {
                        view.showCommentsDone();
                    }
                }
            }
        }
    }

    /**
     * Shows loading, then asks the model for the form of orderId and subOrderId. On success the
     * response is adjusted, stored and handed to the view. On error the view gets error kind 1.
     */
    public void loadCommentForm() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        view.showLoading();
        model.submitDynamic((Context) view, orderId, null, null, subOrderId, new CommentSubmitContract.CommentSubmitter.DynamicListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onDynamicResult(CommentsDynamicResult commentsDynamicResult) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("", new Object[]{this, commentsDynamicResult});
                    return;
                }
                // Whatever their type, the first two comment items always open expanded. A list of
                // five expands indices 0 and 1.
                if (commentsDynamicResult != null && CollectionUtils.size(commentsDynamicResult.getCommentsList()) > 0) {
                    commentsDynamicResult.getCommentsList().get(0).isExpandComment = true;
                }
                if (commentsDynamicResult != null && CollectionUtils.size(commentsDynamicResult.getCommentsList()) > 1) {
                    commentsDynamicResult.getCommentsList().get(1).isExpandComment = true;
                }
                // Runs only when the response lists goods. Each comment item flagged good that
                // already has rateInfo is expanded, and pos keeps the index of the first one.
                if (commentsDynamicResult != null && CollectionUtils.size(commentsDynamicResult.getGoodsList()) > 0) {
                    List<CommentsDynamicTypeItem> commentslist = commentsDynamicResult.getCommentsList();
                    int pos = -1;
                    for (int i = 0; i < commentslist.size(); i++) {
                        CommentsDynamicTypeItem item = commentslist.get(i);
                        if (item.isGood() && item.rateInfo != null && item.rateInfo.size() > 0) {
                            item.isExpandComment = true;
                            if (pos == -1) {
                                pos = i;
                            }
                        }
                    }
                    // Insert a divider before the first already-rated goods item.
                    if (0 < pos) {
                        // Example: comments [star, star, good, rated good, rated good] give pos 3,
                        // so a "has_eval_div" item is inserted at index 3 and the rated items move
                        // to 4 and 5. A pos of 0 or -1 inserts nothing. If the list rejects the
                        // insert, the exception is swallowed and no divider appears.
                        try {
                            CommentsDynamicTypeItem dimensionTitle = new CommentsDynamicTypeItem();
                            dimensionTitle.tempateId = "has_eval_div";
                            commentsDynamicResult.getCommentsList().add(pos, dimensionTitle);
                        } catch (Exception e) {
                        }
                    }
                }
                // Stored before the view check, so the form is kept even if the screen has
                // finished. Unlike setResult, this assignment does not write to
                // CommentSubmitCache.
                setResultOf(SubmitPresenter.this, commentsDynamicResult);
                if (isViewGoneOf(SubmitPresenter.this)) {
                    return;
                }
                getView(SubmitPresenter.this).hideLoading();
                getView(SubmitPresenter.this).showDynamicResult(commentsDynamicResult);
            }

            @Override
            public void onDynamicError(String retCode, String errorMessage, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("", new Object[]{this, retCode, errorMessage, mtopResponse});
                    return;
                }
                if (isViewGoneOf(SubmitPresenter.this)) {
                    return;
                }
                getView( SubmitPresenter.this ).hideLoading();
                // Kind 1 marks a load failure; submit failures below use kind 2.
                getView( SubmitPresenter.this ).showSubmitError( 1, errorMessage, retCode, mtopResponse );
            }
        });
    }

    /**
     * The body returns silently while a submit is running or when validateImages refuses.
     * skipSubmit is sent inverted as "needSubmit", so skipSubmit true sends needSubmit false. The
     * click tracking fires as soon as the request is queued, before any response.
     */
    public void submitComment(boolean skipSubmit) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, new Boolean(skipSubmit)});
            return;
        }
        if (submitting) {
            return;
        }
        // validateImages shows its own toast before refusing, so nothing more is needed here.
        boolean isValidate = validateImages(cid);
        if (!isValidate) {
            return;
        }
        // Set before the request starts, so a second tap during the network call stops at the
        // first check.
        submitting = true;
        view.showLoading();
        try {
            // A failure while building or serializing the parameters goes to the catch, which
            // clears submitting and shows a kind-2 error.
            String params = JSON.toJSONString(buildSubmitParams(skipSubmit));
            model.submit((Context) view, params, new CommentSubmitContract.CommentSubmitter.SubmitListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(CommentSubmitResponseModel commentSubmitResponseModel, MtopResponse mtopResponse) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("", new Object[]{this, commentSubmitResponseModel, mtopResponse});
                    return;
                }
                // Both outcomes clear submitting even when the view is gone, so the presenter can
                // submit again later.
                if (isViewGoneOf(SubmitPresenter.this)) {
                    setSubmitting(SubmitPresenter.this, false);
                    return;
                }
                getView(SubmitPresenter.this).hideLoading();
                setSubmitting(SubmitPresenter.this, false);
                // goodsComments was refreshed by buildSubmitParams just before the request.
                // hasReviewableItems reads result as it stands when the response arrives.
                getView(SubmitPresenter.this).showSubmitResult(commentSubmitResponseModel, hasReviewableItemsOf(SubmitPresenter.this), getGoodsCommentsOf(SubmitPresenter.this));
                trackSubmitResultOf(SubmitPresenter.this, mtopResponse, true);
            }

            @Override
            public void onError(String errorMessage, MtopResponse mtopResponse) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("", new Object[]{this, errorMessage, mtopResponse});
                    return;
                }
                String message;
                if (isViewGoneOf(SubmitPresenter.this)) {
                    setSubmitting(SubmitPresenter.this, false);
                    return;
                }
                getView(SubmitPresenter.this).hideLoading();
                setSubmitting(SubmitPresenter.this, false);
                // Picks the message shown to the user. FAIL_BIZ_QUERY_EXCEPTION uses the server's
                // retMsg. UNKNOWN_FAIL_CODE starts from retMsg and may swap in a piece of the
                // first ret entry. Any other code, or a null response, uses the generic
                // request-failed string.
                if (mtopResponse != null && "FAIL_BIZ_QUERY_EXCEPTION".equals(mtopResponse.getRetCode())) {
                    message = mtopResponse.getRetMsg();
                } else if (mtopResponse != null && "UNKNOWN_FAIL_CODE".equals(mtopResponse.getRetCode())) {
                    message = mtopResponse.getRetMsg();
                    String[] error = mtopResponse.getRet();
                    if (error.length > 0) {
                        String errorDesc = error[0];
                        if (StringUtils.isNotBlank(errorDesc)) {
                            String[] split = errorDesc.split("");
                            if (split.length > 1) {
                                message = split[1];
                            }
                        }
                    }
                } else {
                    message = ColorParser.getString(R.string.comment_request_failed);
                }
                // Kind 2 marks a submit failure, with no retCode passed on.
                getView(SubmitPresenter.this).showSubmitError(2, message, null, mtopResponse);
                trackSubmitResultOf(SubmitPresenter.this, mtopResponse, false);
            }
        });
            // Tracking runs inside the same try as the request. An exception thrown here also
            // reaches the catch, which resets submitting and shows an error even though the
            // request has already gone out.
            EventTracker.track("Submit_Click", view.getPageTag());
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("orderid", "String:" + orderId);
            trackMap.put("", "a211289.11197092.submit.0");
            // "source" is added only when the Intent carried a cid.
            if (!TextUtils.isEmpty(getCid())) {
                trackMap.put("source", "community");
            }
            UtTracker.trackEvent("Page_EvaluateDetail", "submit", "a211289.11197092.submit.0", trackMap);
        } catch (Exception e) {
            submitting = false;
            view.showSubmitError(2, "", null, null);
        }
    }

    /**
     * Copies the cid extra onto every goods and comment item of result. Both lists must be
     * non-null; bindCid skips null items and an empty cid.
     */
    public void bindCidToItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        for (CommentsDynamicTypeItem item : result.getGoodsList()) {
            bindCid(item);
        }
        for (CommentsDynamicTypeItem item : result.getCommentsList()) {
            bindCid(item);
        }
    }

    /**
     * Does nothing for a null item or an empty cid, so a cid already on the item is kept.
     */
    private void bindCid(CommentsDynamicTypeItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, item});
            return;
        }
        if (item != null && !TextUtils.isEmpty(cid)) {
            item.setCid(cid);
        }
    }

    /**
     * True when some "good" comment item was touched by the user (a non-zero action, images or
     * text) and carries a RATE_TASK publish tip with progressFill set. Example: action 1, tip type
     * RATE_TASK, progressFill true gives true. The same item with action 0, no images and no text
     * is filtered out first. anyMatch stops at the first hit.
     */
    private boolean hasReviewableItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this})).booleanValue();
        }
        // Reads result directly, so result and its comments list must be non-null when this runs
        // after a submit.
        return StreamSupport.stream(result.getCommentsList())
                .filter(new ItemFilter() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public boolean test(Object o) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, o})).booleanValue();
                        }
                        // Each element is cast, so the list may hold only CommentsDynamicTypeItem
                        // instances.
                        return matches((CommentsDynamicTypeItem) o);
                    }

                    public boolean matches(CommentsDynamicTypeItem value) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, value})).booleanValue();
                        }
                        return "good".equals(value.getTempateId());
                    }
                })
                .filter(new ItemFilter() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public boolean test(Object o) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, o})).booleanValue();
                        }
                        return matches((CommentsDynamicTypeItem) o);
                    }

                    public boolean matches(CommentsDynamicTypeItem value) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, value})).booleanValue();
                        }
                        // Counts as touched when any one of action, images or text is present.
                        return value.getAction() != 0 || !CollectionUtils.isEmpty(value.getImageUrls()) || !TextUtils.isEmpty(value.getCommentsText());
                    }
                })
                .anyMatch(new ItemFilter() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public boolean test(Object o) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, o})).booleanValue();
                        }
                        return matches((CommentsDynamicTypeItem) o);
                    }

                    public boolean matches(CommentsDynamicTypeItem value) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, value})).booleanValue();
                        }
                        // All three conditions must hold; a null tip fails at once.
                        return value.ratePublishTip != null
                                && value.ratePublishTip.tipType == RatePublishTipEnum.RATE_TASK.type
                                && value.progressFill;
                    }
                });
    }

    /**
     * First lets applyTagActions give each goods item a default rating, then raises each "star"
     * item still at grade 0 to 5. Example: star grades 0, 3, 0 become 5, 3, 5. With no result the
     * method returns before anything, toast included.
     */
    public void fillDefaultGrades() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        if (null == result) {
            return;
        }
        List<CommentsDynamicTypeItem> goods = result.getGoodsList();
        // The size is read once before the loop; applyTagActions changes items but never the list
        // length.
        for (int i = 0, len = CollectionUtils.size(goods); i < len; i++) {
            applyTagActions(goods.get(i));
        }
        for (CommentsDynamicTypeItem item : result.getCommentsList()) {
            if ("star".equals(item.getTempateId()) && item.getGrade() == 0) {
                item.setGrade(5);
            }
        }
        // Shows the static toastMessage after all items are processed, with whatever value was
        // last assigned.
        DialogToast.show(toastMessage);
    }

    /**
     * Shows the save prompt when hasUnsavedChanges finds input, otherwise the leave prompt. The
     * first needs the view to be a TrackFragmentActivity, the second a Context.
     */
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        if (hasUnsavedChanges()) {
            showSaveDialog((TrackFragmentActivity) view);
        } else {
            showLeaveDialog((Context) view);
        }
    }

    /**
     * Checks two gates. With a non-empty cid, every image-capable goods item needs at least one
     * picture. With image checking enabled, every picture of those items needs a remote URL in
     * ImageUploadManager. The first local URL without one is tracked, a toast is shown and false
     * returned. Example: an item with two pictures whose second is still uploading gives false.
     */
    private boolean validateImages(String cid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, cid})).booleanValue();
        }
        if (!TextUtils.isEmpty(cid) && result != null && result.getGoodsList() != null) {
            for (CommentsDynamicTypeItem item : result.getGoodsList()) {
                if (item.isSupportImage()
                        && CollectionUtils.isEmpty(item.getImageUrls())) {
                    DialogToast.showRes(R.string.comment_must_choose_image);
                    return false;
                }
            }
        }
        if (CommentUtils.isImageCheckEnabled()) {
            if (result != null && result.getGoodsList() != null) {
                for (CommentsDynamicTypeItem item : result.getGoodsList()) {
                    if (item.isSupportImage()
                            && !CollectionUtils.isEmpty(item.getImageUrls())) {
                        for (String localUrl : item.getImageUrls()) {
                            if (TextUtils.isEmpty(ImageUploadManager.getInstance().getRemoteUrl(localUrl))) {
                                try {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("orderid", result != null ? String.valueOf(result.getOrderId()) : "");
                                    map.put("itemId", item.getItemId() != null ? item.getItemId() : "");
                                    map.put("imageUrl", localUrl);
                                    map.put("fileCanRead", String.valueOf(DeviceInfo.canRead(localUrl)));
                                    ImageUploadManager.UploadStatus status = ImageUploadManager.getInstance().getStatus(localUrl);
                                    map.put("status", status != null ? String.valueOf(status) : "");
                                    // Tracking errors are swallowed, so they never prevent the
                                    // toast and refusal below.
                                    UtTracker.trackEvent("Page_EvaluateDetail", "image_upload_not_complete", "a211289.11197092.image_upload_not_complete.1", map);
                                } catch (Exception ignored) {
                                }
                                DialogToast.show("当前有图片未上传完成,请重新尝试");
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // Also reached when result or its goods list is null, which counts as valid.
        return true;
    }

    /**
     * copyCommentItems first rebuilds commentsList and goodsComments. A clone failure is only
     * printed, and the map is still built from whatever was copied. userId comes from the login
     * when the override switch is on and the logged-in id is positive, otherwise from the loaded
     * form. Example: skipSubmit true puts "needSubmit" false.
     */
    private Map<String, Object> buildSubmitParams(boolean skipSubmit) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map<String, Object>) ipChange.ipc$dispatch("", new Object[]{this, new Boolean(skipSubmit)});
        }
        try {
            copyCommentItems();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        if (result != null) {
            params.put("userId", CommentUtils.isUserIdOverride() && HMLogin.getUserId() > 0 ? HMLogin.getUserId() : result.getUserId());
            params.put("orderId", result.getOrderId());
            params.put("shopId", result.getShopId());
            params.put("commentsList", commentsList);
            params.put("needSubmit", !skipSubmit);
        }
        return params;
    }

    /**
     * Rebuilds commentsList from clones. Each service or NPS item keeps the selected tags of the
     * tag group whose action equals its grade. Goods items are included only with a non-zero
     * action and no rateInfo, keeping the tags whose action equals that action. Example: a goods
     * item with action -1 and groups for 1 and -1 keeps only the -1 group's selected tags;
     * untouched or already-rated goods are left out.
     */
    private void copyCommentItems() throws CloneNotSupportedException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        commentsList = new ArrayList<>();
        if (result.getServiceAndNpsItems() != null) {
            CommentsDynamicTypeItem item;
            for (CommentsDynamicTypeItem commentsDynamicTypeItem : result.getServiceAndNpsItems()) {
                item = (CommentsDynamicTypeItem) commentsDynamicTypeItem.clone();
                if (!"".equals(item.getCommentsText())) {
                    item.setCommentsText(item.getCommentsText());
                }
                // The clone gets a new list before the filtered tags are added, and the filter
                // reads the original item's tags.
                item.setTagMap(new ArrayList<>());
                item.getTagMap().addAll(filterTagsByAction(commentsDynamicTypeItem.getTagMap(), commentsDynamicTypeItem.getGrade()));
                commentsList.add(item);
            }
        }
        if (result.getGoodsList() != null) {
            CommentsDynamicTypeItem _item;
            // Reset only when the goods list is non-null; otherwise goodsComments keeps its
            // earlier value.
            goodsComments = new ArrayList<>();
            for (CommentsDynamicTypeItem commentsDynamicTypeItem : result.getGoodsList()) {
                if (commentsDynamicTypeItem.getAction()
                        != 0 && commentsDynamicTypeItem.rateInfo == null) {
                    _item = (CommentsDynamicTypeItem) commentsDynamicTypeItem.clone();
                    if (!"".equals(_item.getCommentsText())) {
                        _item.setCommentsText( _item.getCommentsText());
                    }
                    _item.setTagMap(new ArrayList<>());
                    _item.getTagMap().addAll(filterTagsByAction(commentsDynamicTypeItem.getTagMap(), commentsDynamicTypeItem.getAction()));
                    goodsComments.add(_item);
                    // Each goods clone goes into both lists, so the result screen and the request
                    // see the same objects.
                    commentsList.add(_item);
                }
            }
        }
    }

    /**
     * Returns one new group for each group whose action equals action, holding clones of only the
     * tags whose selected flag is the string "true". A matching group with nothing selected still
     * appears, with an empty tag list. Example: groups [1: a true, b false] and [-1: c true] with
     * action 1 give [1: a].
     */
    private ArrayList<CommentDynamicTag> filterTagsByAction(ArrayList<CommentDynamicTag> originTags, int action) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ArrayList<CommentDynamicTag>) ipChange.ipc$dispatch("", new Object[]{this, originTags, new Integer(action)});
        }
        ArrayList<CommentDynamicTag> tags = new ArrayList<>();
        // originTags must be non-null.
        for (CommentDynamicTag tag : originTags) {
            if (action == tag.getAction()) {
                CommentDynamicTag item = new CommentDynamicTag();
                item.setAction(action);
                for (SingleTag singleTag : tag.getTags()) {
                    if ("true".equals( singleTag.getSelected() )) {
                        SingleTag _tag = null;
                        try {
                            _tag = (SingleTag) singleTag.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        item.getTags().add(_tag);
                    }
                }
                tags.add(item);
            }
        }
        return tags;
    }

    /**
     * Call when the screen ends. It releases the media helper, clears the shared
     * ImageUploadManager singleton and drops the view, so later callbacks see isViewGone as true
     * and getView returns null.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        if (null != mediaHelper) {
            mediaHelper.release();
        }
        ImageUploadManager.getInstance().clear();
        view = null;
    }

    public void saveTaskRemark(String remark) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, remark});
            return;
        }
        // The remark is stored under taskId, which is null when the Intent had no taskId.
        CommentSubmitCache.saveRemark(taskId, remark);
    }

    /**
     * Reports the submit outcome to NavMonitor under fixed module and point names. Failures carry
     * the localized comment-failed string.
     */
    private void trackSubmitResult(MtopResponse mtopResponse, boolean success) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, mtopResponse, new Boolean(success)});
            return;
        }
        if (success) {
            NavMonitor.reportSuccess("hemaComment", "submitComment", mtopResponse);
        } else {
            NavMonitor.reportFailure("hemaComment", "submitComment", "", ColorParser.getString(R.string.comment_comment_failed), null, mtopResponse);
        }
    }

    /**
     * Marks the item as a progress comment, then walks its tag groups in order. An unrated item
     * (action 0) with a positive group becomes action 1, and that group is shuffled and flagged
     * allGood. A negative item with a negative group, no selected tag and no text also becomes
     * action 1, with every positive group flagged allGood; otherwise toastMessage is reset.
     */
    private void applyTagActions(CommentsDynamicTypeItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, item});
            return;
        }
        if (!item.isProgressComment) {
            item.isProgressComment = true;
        }
        // item.action can change inside this loop, and later groups see the new value. Example:
        // groups [1, 1] on an action-0 item shuffle and flag only the first, because the second
        // already sees action 1.
        for (CommentDynamicTag tag : item.getTagMap()) {
            if (tag.getAction() == 1
                    && item.getAction() == 0) {
                // Shuffles the item's own tag list in place, so the order shown changes.
                Collections.shuffle(tag.getTags());
                tag.allGood = true;
                item.action = 1;
            } else if (tag.getAction() == -1 && item.getAction() == -1) {
                boolean existTrueTag = false;
                for (SingleTag singleTag : tag.getTags()) {
                    if ("true".equals(singleTag.getSelected())) {
                        existTrueTag = true;
                        break;
                    }
                }
                // A negative rating without tags or text falls back to a positive one.
                if (!existTrueTag && TextUtils.isEmpty(item.getCommentsText())) {
                    item.action = 1;
                    for (CommentDynamicTag _tag : item.getTagMap()) {
                        if (_tag.getAction() == 1) {
                            _tag.allGood = true;
                        }
                    }
                } else {
                    toastMessage = "";
                }
            }
        }
    }

    /**
     * Returns the entrance itself only for "comment_centre". Any other value, null included, gives
     * "wait_comment_list".
     */
    public String getBackTarget() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("", new Object[]{this});
        }
        if ("comment_centre".equals(entrance)) {
            return entrance;
        }
        return "wait_comment_list";
    }

    public CommentsDynamicTypeItem getGoodItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CommentsDynamicTypeItem) ipChange.ipc$dispatch("", new Object[]{this});
        }
        return goodItem;
    }

    public String getType() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("", new Object[]{this}) : type;
    }

    public String getCid() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("", new Object[]{this}) : cid;
    }

    public String getTopSkuCode() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("", new Object[]{this}) : topSkuCode;
    }

    /**
     * Sends the first goods item's pictures and text through CommentSubmitApi, using the order,
     * sku and item ids of goodItem. It relies on parseIntent having built goodItem and on a
     * non-empty goods list. If the item supports images but has none, a toast is shown and nothing
     * is sent.
     */
    public void submitGoodItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        if (result != null && result.getGoodsList() != null) {
            CommentsDynamicTypeItem item = result.getGoodsList().get(0);
            if (item.isSupportImage()
                    && CollectionUtils.isEmpty(item.getImageUrls())) {
                DialogToast.showRes(R.string.comment_must_choose_image);
                return;
            }
            view.showLoading();
            CommentsDynamicTypeItem dataItem = null;

            try {
                // The request reads its images and text from this clone of the item.
                dataItem = (CommentsDynamicTypeItem) item.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // itemId goes through String.valueOf, so a null id is sent as the text "null".
            CommentSubmitApi.getInstance()
                    .orderId(goodItem.getOrderId())
                    .skuCode(goodItem.getSkuCode())
                    .itemId(String.valueOf(goodItem.getItemId()))
                    .images(dataItem.getImageUrls())
                    .text(dataItem.commentsText)
                    .enqueue(new DataCallback<MtopResponse>() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onSuccess(MtopResponse data) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("", new Object[]{this, data});
                                return;
                            }
                            // optString falls back to the default success string when the response
                            // has no "successMessage".
                            String msg = data.getDataJsonObject().optString("successMessage", ColorParser.getString(R.string.comment_submit_success));
                            // Checked because release may have cleared the view during the
                            // request.
                            if (getView( SubmitPresenter.this ) != null) {
                                getView( SubmitPresenter.this ).hideLoading();
                            }
                            DialogToast.show(msg);
                        }

                        @Override
                        public void onError(String errMsg) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("", new Object[]{this, errMsg});
                                return;
                            }
                            if (getView( SubmitPresenter.this ) != null) {
                                getView( SubmitPresenter.this ).hideLoading();
                            }
                            DialogToast.show(errMsg);
                        }
                    });
        }
    }

    /**
     * Two-button prompt shown when leaving without input. The main button only dismisses, so the
     * user stays on the page. The cancel listener tells the view the comments are done, then
     * dismisses. The dialog is final so both listeners can reach it.
     */
    public void showLeaveDialog(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, context});
            return;
        }
        final HMDialog dialog = new HMDialog(context);
        dialog.setTitle(ColorParser.getString(R.string.comments_alert)).setMessage(ColorParser.getString(R.string.comment_msg))
                .setButton(ColorParser.getString( R.string.comment_goon), new DialogInterface.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2, new Integer(which)});
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setCancelButton(ColorParser.getString( R.string.comment_giveup), new DialogInterface.OnCancelListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog2) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2});
                            return;
                        }
                        getView( SubmitPresenter.this ).showCommentsDone();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Prompt shown when leaving with input. Continuing only dismisses. Giving up finishes the
     * activity, dismisses, and then reports the comments done, in that order.
     */
    public void showSaveDialog(final TrackFragmentActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, activity});
            return;
        }
        final HMDialog dialog = new HMDialog(activity);
        dialog.setTitle(ColorParser.getString(R.string.comments_save_alert)).setMessage(ColorParser.getString(R.string.comment_save_msg))
                .setButton(ColorParser.getString( R.string.comment_goon), new DialogInterface.OnClickListener() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2, new Integer(which)});
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setCancelButton(ColorParser.getString( R.string.comment_giveup), new DialogInterface.OnCancelListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog2) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2});
                            return;
                        }
                        getView( SubmitPresenter.this ).finishActivity();
                        dialog.dismiss();
                        getView( SubmitPresenter.this ).showCommentsDone();
                    }
                })
                .show();
    }

    /**
     * With canSubmitComment true, a confirmation dialog comes first, and its submit button calls
     * submitComment(true), which sends needSubmit false. Otherwise it submits at once with
     * needSubmit true.
     */
    public void confirmSubmit(boolean canSubmitComment) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, new Boolean(canSubmitComment)});
            return;
        }
        if (canSubmitComment) {
            final HMDialog dialog = new HMDialog((Context) view);
            dialog.setTitle(ColorParser.getString(R.string.comments_submit_alert)).setMessage(ColorParser.getString(R.string.comments_submit_alert_content))
                    .setCancelButtonRes(R.string.comment_goon, new DialogInterface.OnCancelListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onCancel(DialogInterface dialog2) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("", new Object[]{this, dialog2});
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setButton(ColorParser.getString( R.string.comment_submit), new DialogInterface.OnClickListener() {

                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("", new Object[]{this, dialog2, new Integer(which)});
                            } else {
                                dialog.dismiss();
                                submitComment(true);
                            }
                        }
                    })
                    .show();
        } else {
            submitComment(false);
        }
    }

    /**
     * Reattaches this presenter as upload listener for each picture of "good" goods items and of
     * all service and NPS items, so uploads ImageUploadManager already tracks report to the
     * current view. Without a result it does nothing. Each listed item's image list must be
     * non-null.
     */
    public void registerImageListeners() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        if (result == null) {
            return;
        }
        List<CommentsDynamicTypeItem> imageItemList = new ArrayList<>();
        if (result.getGoodsList() != null) {
            for (CommentsDynamicTypeItem item : result.getGoodsList()) {
                if (item != null && "good".equals(item.getTempateId())) {
                    imageItemList.add(item);
                }
            }
        }
        if (result.getServiceAndNpsItems() != null) {
            imageItemList.addAll(result.getServiceAndNpsItems());
        }
        for (CommentsDynamicTypeItem item : imageItemList) {
            if (null != item) {
                for (String url : item.getImageUrls()) {
                    ImageUploadManager.getInstance().attachListener(url, SubmitPresenter.this);
                }
            }
        }
    }

    public CommentsDynamicResult getResult() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (CommentsDynamicResult) ipChange.ipc$dispatch("", new Object[]{this}) : result;
    }

    /**
     * Unlike setResultOf, which only assigns, this also writes the result to CommentSubmitCache.
     */
    public void setResult(CommentsDynamicResult result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, result});
            return;
        }
        this.result = result;
        CommentSubmitCache.cacheResult(result);
    }

    /**
     * An error is shown as progress 100, with the error message passed where the progress path
     * passes the URL. It is skipped once the view is gone.
     */
    @Override
    public void onUploadError(String url, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, url, errorMsg});
            return;
        }
        if (view != null && !isViewGone()) {
            view.showItemResult(errorMsg, url, 100);
        }
    }

    /**
     * The URL is passed twice, as the text and as the key that identifies the image.
     */
    @Override
    public void onUploadProgress(String url, int progress) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, url, new Integer(progress)});
            return;
        }
        if (view != null && !isViewGone()) {
            view.showItemResult(url, url, progress);
        }
    }

    /**
     * Gone means released (null), a finishing Activity or a detached Fragment. A view of neither
     * type counts as present while it is non-null.
     */
    private boolean isViewGone() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this})).booleanValue();
        }
        return view == null
                || view instanceof Activity && ((Activity) view).isFinishing()
                || view instanceof Fragment && ((Fragment) view).isDetached();
    }

    /**
     * Picks pictures for the entity's goods item, or its service item when there is none. The
     * picker offers album or camera, images only, no crop, capped at the remaining count.
     * mediaHelper must be non-null.
     */
    public void pickImages(final TagCommentDynamicEntity tagCommentDynamicEntity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, tagCommentDynamicEntity});
            return;
        }
        CommentsDynamicTypeItem commentsDynamicTypeItem;
        if (tagCommentDynamicEntity.getGoodItem() == null) {
            commentsDynamicTypeItem = tagCommentDynamicEntity.getServiceItem();
        } else {
            commentsDynamicTypeItem = tagCommentDynamicEntity.getGoodItem();
        }
        MediaConfig config = new MediaConfig(MediaConfig.Type.POP_ALBUM_OR_CAMERA);
        config.allowVideo = false;
        config.allowCrop = false;
        // Example: a maximum of 6 with 2 pictures already chosen allows 4 more.
        config.maxCount = getRemainingImageCount(commentsDynamicTypeItem);
        final CommentsDynamicTypeItem finalCommentsDynamicTypeItem = commentsDynamicTypeItem;
        mediaHelper.pick(config, new MediaCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onImagesPicked(List<ImageInfo> images) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("", new Object[]{this, images});
                    return;
                }
                // An empty or null pick changes nothing.
                if (images == null || images.size() == 0) {
                    return;
                }
                for (ImageInfo image : images) {
                    final ImageInfo imageInfo = ImageUploadManager.getInstance().prepareImage(image);
                    // The local path is stored at once, before the upload ends. validateImages
                    // later looks up the remote URL by this path.
                    finalCommentsDynamicTypeItem.addImageUrl(imageInfo.picPath);
                    ImageUploadManager.getInstance().upload(imageInfo, SubmitPresenter.this);
                }
                if (tagCommentDynamicEntity != null
                        && tagCommentDynamicEntity.getGoodItem() != null && !tagCommentDynamicEntity.getGoodItem().isProgressComment) {
                    // Picking a picture counts as progress on a goods item, just as
                    // applyTagActions does.
                    tagCommentDynamicEntity.getGoodItem().isProgressComment = true;
                }
                if (getView( SubmitPresenter.this ) != null) {
                    getView( SubmitPresenter.this ).refreshData();
                }
                if (CommentUtils.isMediaPickerEnabled()) {
                    // Remembers the entity so setTagImageUrls writes the custom picker's result
                    // back to the same item. The image list must be an ArrayList for the cast.
                    setTagEntity(SubmitPresenter.this, tagCommentDynamicEntity);
                    CommentImagePicker.openPicker((Activity) getView( SubmitPresenter.this ), (ArrayList<String>) finalCommentsDynamicTypeItem.getImageUrls(), "", finalCommentsDynamicTypeItem.getPicConfig().getMaxCount(), getTagEntityOf(SubmitPresenter.this));
                }
            }

            @Override
            public void onVideosPicked(List<VideoInfo> videos) {
                // Video picks need no handling, since allowVideo is off.
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("", new Object[]{this, videos});
                }
            }

            @Override
            public void onCancel() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("", new Object[]{this});
                }
            }
        });
    }

    /**
     * Returns the configured maximum minus the pictures already chosen, or 6 when the item has no
     * picture config. Example: maximum 6 with 6 pictures gives 0. The result is not clamped, so
     * maximum 3 with 5 pictures gives -2.
     */
    private int getRemainingImageCount(CommentsDynamicTypeItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("", new Object[]{this, item})).intValue();
        }
        int count = 6;
        if (item.getPicConfig() != null) {
            count = item.getPicConfig().getMaxCount();
            if (item.getImageUrls() != null) {
                count -= item.getImageUrls().size();
            }
        }
        return count;
    }

    /**
     * With the custom picker switch on, it remembers the entity for setTagImageUrls and opens
     * CommentImagePicker with maxCount; imageUrls must then be an ArrayList. Otherwise the
     * provider's picker opens with neither maxCount nor the entity.
     */
    public void openImagePicker(TagCommentDynamicEntity tagCommentDynamicEntity, TrackFragmentActivity activity, List<String> imageUrls, String cid, int maxCount) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, tagCommentDynamicEntity, activity, imageUrls, cid, new Integer(maxCount)});
            return;
        }
        if (CommentUtils.isMediaPickerEnabled()) {
            tagEntity = tagCommentDynamicEntity;
            CommentImagePicker.openPicker(activity, (ArrayList<String>) imageUrls, cid, maxCount, tagCommentDynamicEntity);
        } else {
            mediaProvider.openPicker(activity, imageUrls, cid);
        }
    }

    public void registerImageUpload(String localUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, localUrl});
            return;
        }
        // Lets a single upload started elsewhere report its progress here.
        ImageUploadManager.getInstance().attachListener(localUrl, this);
    }

    /**
     * True when leaving would discard input: a non-public "good" item, text on any goods item, any
     * rated good, star or graded item, any goods action in "moreEvaluate" mode, or any comment
     * item with text, grade, action or images. It is false only with no result or when nothing
     * matches. Example: one star item at grade 4 gives true.
     */
    public boolean hasUnsavedChanges() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this})).booleanValue();
        }
        if (null == getResult()) {
            return false;
        }
        List<CommentsDynamicTypeItem> allItems = getResult().getCommentsList();
        int starSize = 0, goodActionSize = 0, fiveStarSize = 0;
        boolean needReturn = false;
        for (CommentsDynamicTypeItem item : allItems) {
            if (item == null) {
                continue;
            }
            if ("good".equals(item.getTempateId())) {
                if (item.getAction() == -1 || item.getAction() == 1) {
                    goodActionSize++;
                }
                if (!item.isPublic) {
                    // Breaking here leaves the counts partial, but every later step can only set
                    // needReturn to true, so the answer is already fixed.
                    needReturn = true;
                    break;
                }
            }
            if ("star".equals(item.getTempateId()) && item.getGrade() > 0) {
                starSize++;
            }
            if ("".equals(item.getTempateId()) && item.getGrade() > 0) {
                fiveStarSize++;
            }
        }
        // The goods list must be non-null here.
        for (CommentsDynamicTypeItem item : getResult().getGoodsList()) {
            if (!TextUtils.isEmpty(item.commentsText)) {
                needReturn = true;
                break;
            }
        }
        if (goodActionSize + starSize + fiveStarSize > 0) {
            needReturn = true;
        }
        if (!TextUtils.isEmpty(getType()) && getType().equals("moreEvaluate")) {
            for (CommentsDynamicTypeItem item : getResult().getGoodsList()) {
                if (item == null) {
                    continue;
                }
                if (item.getAction() != 0) {
                    needReturn = true;
                }
            }
        }
        for (CommentsDynamicTypeItem item : allItems) {
            if (item == null) {
                continue;
            }
            int charCount = CommentTextUtils.getCharCount(item.getCommentsText());
            if (charCount > 0
                    || "star".equals(item.getTempateId()) && item.getGrade() > 0
                    || "".equals(item.getTempateId()) && item.getGrade() > 0
                    || item.isGood() && item.getAction() != 0
                    || CollectionUtils.isNotEmpty(item.getImageUrls())
                    ) {
                needReturn = true;
                break;
            }
        }
        return needReturn;
    }

    /**
     * Only sets the submit button state and never submits. It returns true when the form is not
     * ready, with the button disabled and a reason, or with a toast. It returns false once the
     * button is enabled. On blocking paths isStaySilent goes to the view as the error flag, and
     * the enabled state always passes false. Checks run in a fixed order and the first failure
     * decides.
     */
    public boolean validateAndSubmit(boolean isStaySilent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this, new Boolean(isStaySilent)})).booleanValue();
        }
        // getResult() must be non-null; unlike hasUnsavedChanges, nothing checks it here.
        List<CommentsDynamicTypeItem> allItems = getResult().getCommentsList();
        int size = 0, goodSize = 0, goodActionSize = 0, starSize = 0, fiveStarSize = 0, badActionSize = 0;
        CommentsDynamicTypeItem item = null, badItem = null;
        for (CommentsDynamicTypeItem commentsDynamicTypeItem : allItems) {
            if (commentsDynamicTypeItem == null) {
                continue;
            }
            size++;
            // Only unrated "good" items (no rateInfo) are counted. An already-rated one is neither
            // counted nor marked.
            if ("good".equals(commentsDynamicTypeItem.getTempateId()) && commentsDynamicTypeItem.rateInfo == null) {
                goodSize++;
                if (commentsDynamicTypeItem.getAction() == -1
                        || commentsDynamicTypeItem.getAction() == 1) {
                    goodActionSize++;
                    // needSubmit is set on each rated item as a side effect, so this pass also
                    // marks what gets sent.
                    commentsDynamicTypeItem.needSubmit = true;
                    if (commentsDynamicTypeItem.getAction() == -1
                            && CollectionUtils.isNotEmpty(commentsDynamicTypeItem.tagMap)) {
                        // A negative rating needs at least one selected tag when tags are offered.
                        boolean existed = false;
                        boolean badHasTag = false;
                        // Positive groups are skipped. Example: a -1 item whose negative groups
                        // offer tags x and y, none selected, ends with badHasTag true and existed
                        // false, so it counts as bad and the first such item becomes badItem. A -1
                        // item whose negative groups have no tags passes.
                        for (CommentDynamicTag commentDynamicTag : commentsDynamicTypeItem.tagMap) {
                            if (commentDynamicTag.getAction() == 1) {
                                continue;
                            }
                            if (CollectionUtils.isNotEmpty(commentDynamicTag.getTags())) {
                                for (SingleTag singleTag : commentDynamicTag.getTags()) {
                                    if ("true".equals(singleTag.getSelected())) {
                                        existed = true;
                                        break;
                                    }
                                }
                                badHasTag = true;
                            }
                            if (existed) {
                                break;
                            }
                        }
                        if (!existed && badHasTag) {
                            if (null == badItem) {
                                badItem = commentsDynamicTypeItem;
                            }
                            badActionSize++;
                        }
                    }
                } else {
                    if (null == item) {
                        // The first unrated good item is kept so the view can show it when nothing
                        // was rated.
                        item = commentsDynamicTypeItem;
                    }
                }
            }
            if ("star".equals(commentsDynamicTypeItem.getTempateId()) && commentsDynamicTypeItem.getGrade() > 0) {
                starSize++;
                commentsDynamicTypeItem.needSubmit = true;
            }
            if ("".equals(commentsDynamicTypeItem.getTempateId()) && commentsDynamicTypeItem.getGrade() > 0) {
                fiveStarSize++;
                commentsDynamicTypeItem.needSubmit = true;
            }
        }
        // With a topSkuCode, the matching goods item needs a rating, a picture and text. Any goods
        // item with text but no rating also blocks. Example: topSkuCode "A", sku "A" with action 1
        // and text but no picture is blocked with the test string.
        for (CommentsDynamicTypeItem commentsDynamicTypeItem : getResult().getGoodsList()) {
            if (!TextUtils.isEmpty(getTopSkuCode()) && (getTopSkuCode().equals(commentsDynamicTypeItem.getSkuCode()) && (commentsDynamicTypeItem.getAction() == 0 || CollectionUtils.isEmpty(commentsDynamicTypeItem.getImageUrls()) || TextUtils.isEmpty(commentsDynamicTypeItem.getCommentsText())))) {
                String title = ColorParser.getString( R.string.comment_submit_btn_test);
                showSubmitButton(title, false, isStaySilent);
                return true;
            } else if (!TextUtils.isEmpty(commentsDynamicTypeItem.commentsText) && commentsDynamicTypeItem.getAction() == 0) {
                String title = ColorParser.getString( R.string.comment_submit_btn_goodbad);
                showSubmitButton(title, false, isStaySilent);
                return true;
            }
        }
        // Blocks when no non-null item has a good, star or graded rating. An empty list passes
        // this check because size stays 0.
        if (goodActionSize + starSize + fiveStarSize == 0 && size > 0) {
            String title = ColorParser.getString( R.string.comment_submit_btn_none);
            showSubmitButton(title, false, isStaySilent);
            return true;
        }

        // In "moreEvaluate" mode, at least one goods item must have a non-zero action.
        if (!TextUtils.isEmpty(getType()) && getType().equals("moreEvaluate")) {
            boolean hasAction = false;
            for (CommentsDynamicTypeItem commentsDynamicTypeItem : getResult().getGoodsList()) {
                if (commentsDynamicTypeItem == null) {
                    continue;
                }
                if (commentsDynamicTypeItem.getAction() != 0) {
                    hasAction = true;
                    break;
                }
            }
            if (!hasAction) {
                String title = ColorParser.getString( R.string.comment_submit_btn_none);
                showSubmitButton(title, false, isStaySilent);
                return true;
            }
        }

        for (CommentsDynamicTypeItem commentsDynamicTypeItem : allItems) {
            if (commentsDynamicTypeItem == null) {
                continue;
            }
            if (commentsDynamicTypeItem.getWordConfig() != null
                    && !commentsDynamicTypeItem.getWordConfig().isCanBlank()
                    && commentsDynamicTypeItem.getGradeConfig() != null
                    && commentsDynamicTypeItem.getGradeConfig().isCanBlank()) {
                // Text being required forces grading to be required too. This changes the item's
                // own config, so the checks below and later calls see it.
                commentsDynamicTypeItem.getGradeConfig().setCanBlank(false);
            }
            // Text fails when shorter than minLength or empty. Example: minLength 10 with 6
            // characters blocks, and so does minLength 0 with 0 characters, through the wordCount
            // == 0 test.
            int wordCount = CommentTextUtils.getCharCount(commentsDynamicTypeItem.getCommentsText());
            if (commentsDynamicTypeItem.getWordConfig() != null
                    && !commentsDynamicTypeItem.getWordConfig().isCanBlank()
                    && (commentsDynamicTypeItem.getWordConfig().getMinLength() > wordCount || wordCount == 0)) {
                String title;
                // Without goodItem the service-style text is used; in single-goods mode it is the
                // test string.
                if (getGoodItem() == null) {
                    title = String.format(ColorParser.getString(R.string.comment_submit_btn_service), "");
                    showSubmitButton(title, false, isStaySilent);
                } else {
                    title = ColorParser.getString( R.string.comment_submit_btn_test);
                    showSubmitButton(title, false, isStaySilent);
                }
                return true;
            } else if (!commentsDynamicTypeItem.isGood()
                    && commentsDynamicTypeItem.getGradeConfig() != null
                    && !commentsDynamicTypeItem.getGradeConfig().isCanBlank()
                    && "star".equals(commentsDynamicTypeItem.getTempateId())
                    && commentsDynamicTypeItem.getGrade() == 0) {
                // A required star grade left at 0 on a non-goods item names that item in the
                // button text.
                String title = String.format(ColorParser.getString(R.string.comment_submit_btn_service), commentsDynamicTypeItem.getTitle());
                showSubmitButton(title, false, isStaySilent);
                return true;
            } else if (!commentsDynamicTypeItem.isGood()
                    && commentsDynamicTypeItem.getGradeConfig() != null
                    && !commentsDynamicTypeItem.getGradeConfig().isCanBlank()
                    && "".equals(commentsDynamicTypeItem.getTempateId())
                    && commentsDynamicTypeItem.getGrade() == 0) {
                String title = String.format(ColorParser.getString(R.string.comment_submit_btn_service), commentsDynamicTypeItem.getTitle());
                showSubmitButton(title, false, isStaySilent);
                return true;
            } else if (commentsDynamicTypeItem.isGood()
                    && commentsDynamicTypeItem.getGradeConfig() != null
                    && !commentsDynamicTypeItem.getGradeConfig().isCanBlank()
                    && commentsDynamicTypeItem.getAction() == 0) {
                // A goods item whose rating is required but still 0.
                String title = ColorParser.getString( R.string.comment_submit_btn_none);
                showSubmitButton(title, false, isStaySilent);
                return true;
            } else if (commentsDynamicTypeItem.getPicConfig() != null
                    && !commentsDynamicTypeItem.getPicConfig().isCanBlank()
                    && CollectionUtils.isEmpty(commentsDynamicTypeItem.getImageUrls())) {
                // Missing required pictures only show a toast; the button state is left as it was.
                DialogToast.showWithDuration(commentsDynamicTypeItem.getTitle() + " 至少需要选择一张图片", 0);
                return true;
            }
        }
        // Outside Nb results, goods with none rated give the "none" button, and the view is asked
        // to show the first unrated item. Next, a negative rating without a required tag shows
        // badItem.
        if (!isNbResult() && goodActionSize == 0 && goodSize > 0) {
            String title = ColorParser.getString( R.string.comment_submit_btn_none);
            showSubmitButton(title, false, isStaySilent);

            view.showDynamicItem(item, isStaySilent);
            return true;
        } else if (badActionSize > 0) {
            String title = ColorParser.getString( R.string.comment_submit_btn_bad);
            showSubmitButton(title, false, isStaySilent);

            view.showDynamicItem(badItem, isStaySilent);
            return true;
        }

        // Service items graded 1 to 3 need a selected tag whenever the tag group whose action
        // equals the grade offers tags. Example: grade 2 with group 2 offering unselected p and q
        // blocks with the item's title. Grades 4 and 5 are not checked.
        if (!isNbResult()) {
            boolean serviceFlag = true;
            for (CommentsDynamicTypeItem commentsDynamicTypeItem : getResult().getServiceItemsList()) {
                if (commentsDynamicTypeItem.getGrade() > 0
                        && commentsDynamicTypeItem.getGrade() <= 3) {
                    if (CollectionUtils.isNotEmpty(commentsDynamicTypeItem.getTagMap())) {
                        for (CommentDynamicTag commentDynamicTag : commentsDynamicTypeItem.getTagMap()) {
                            if (commentDynamicTag != null && commentDynamicTag.getAction() == commentsDynamicTypeItem.getGrade()
                                    && CollectionUtils.size(commentDynamicTag.getTags()) > 0) {
                                serviceFlag = false;
                                for (SingleTag singleTag : commentDynamicTag.getTags()) {
                                    if ("true".equals(singleTag.getSelected())) {
                                        serviceFlag = true;
                                        break;
                                    }
                                }
                                // Once a selected tag is found, the flag stays true and the
                                // remaining groups are skipped.
                                if (serviceFlag) {
                                    break;
                                }
                            }
                        }
                    }
                    if (!serviceFlag) {
                        String title = String.format(ColorParser.getString(R.string.comment_service_bad), commentsDynamicTypeItem.getTitle());
                        showSubmitButton(title, false, isStaySilent);
                        break;
                    }
                }
            }
            if (!serviceFlag) {
                return true;
            }
        }
        // Every check passed, so the button is enabled. The part-comment text shows when some good
        // items are unrated and there is no graded star or no service item; otherwise the plain
        // submit text. Example: goodSize 3, goodActionSize 2, starSize 0 gives the part text.
        if (goodSize != goodActionSize &&
                (starSize <= 0 || CollectionUtils.size(getResult().getServiceItemsList()) <= 0)) {
            String title = ColorParser.getString( R.string.comment_submit_part_comment);
            showSubmitButton(title, true, false);
        } else {
            String title = ColorParser.getString( R.string.comment_submit);
            showSubmitButton(title, true, false);
        }
        // false means the form can be submitted.
        return false;
    }

    private void showSubmitButton(String buttonText, boolean canSubmit, boolean shouldShowError) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, buttonText, new Boolean(canSubmit), new Boolean(shouldShowError)});
            return;
        }
        // view must still be set; nothing here checks isViewGone.
        view.showButtonState(buttonText, canSubmit, shouldShowError);
    }

    public boolean isNbResult() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{this})).booleanValue();
        }
        // false when no result has been loaded.
        return getResult() != null && getResult().isNb;
    }

    /**
     * Offers to continue earlier input. Continuing dismisses the dialog, reattaches upload
     * listeners to the current result's pictures, asks the view to retry loading and recomputes
     * the button state. Cancelling removes this order's entry under the comment preference key in
     * ConfigCenter2, reloads the form from the server, then dismisses.
     */
    public void showGoonDialog() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this});
            return;
        }
        final HMDialog dialog = new HMDialog((Context) view);
        dialog.setTitle(ColorParser.getString( R.string.comments_goon_alert))
                .setButton(ColorParser.getString( R.string.comment_goon), new DialogInterface.OnClickListener() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2, new Integer(which)});
                            return;
                        }
                        dialog.dismiss();
                        registerImageListeners();
                        getView( SubmitPresenter.this ).retryLoad();
                        validateAndSubmit(false);
                    }
                }).setCancelButton("", new DialogInterface.OnCancelListener() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog2) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("", new Object[]{this, dialog2});
                            return;
                        }
                        ConfigCenter2.getInstance().remove("KEY_COMMENT_SHARE_PREFERENCE", getOrderIdOf(SubmitPresenter.this));
                        loadCommentForm();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Writes the picker's returned URLs onto the remembered item, the goods item if present or
     * else the service item, and shows them. It is ignored when no picker entity was remembered.
     */
    public void setTagImageUrls(List<String> urls) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{this, urls});
            return;
        }
        if (null != tagEntity) {
            (tagEntity.getGoodItem() == null ? tagEntity.getServiceItem() : tagEntity.getGoodItem()).setImageUrls(urls);
            view.showPendingTags(urls);
        }
    }

    // Accessors used by the anonymous callbacks.
    public static TagCommentDynamicEntity setTagEntity(SubmitPresenter presenter, TagCommentDynamicEntity entity) {
        // Stores the entity and returns it, so callers can use the assigned value in one
        // expression.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TagCommentDynamicEntity) ipChange.ipc$dispatch("", new Object[]{presenter, entity});
        }
        presenter.tagEntity = entity;
        return entity;
    }

    public static CommentsDynamicTypeItem getGoodItemOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (CommentsDynamicTypeItem) ipChange.ipc$dispatch("", new Object[]{presenter}) : presenter.goodItem;
    }

    public static CommentsDynamicResult setResultOf(SubmitPresenter presenter, CommentsDynamicResult result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CommentsDynamicResult) ipChange.ipc$dispatch("", new Object[]{presenter, result});
        }
        // Assigns without caching; setResult is the variant that also writes CommentSubmitCache.
        presenter.result = result;
        return result;
    }

    public static void trackSubmitResultOf(SubmitPresenter presenter, MtopResponse mtopResponse, boolean success) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("", new Object[]{presenter, mtopResponse, new Boolean(success)});
        } else {
            presenter.trackSubmitResult(mtopResponse, success);
        }
    }

    public static boolean setSubmitting(SubmitPresenter presenter, boolean submitting) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("", new Object[]{presenter, new Boolean(submitting)})).booleanValue();
        }
        // Returns the value just assigned.
        presenter.submitting = submitting;
        return submitting;
    }

    public static CommentSubmitContract.CommentSubmitView getView(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        // Returns null after release, so callers that may run afterwards check it first.
        return ipChange instanceof IpChange ? (CommentSubmitContract.CommentSubmitView) ipChange.ipc$dispatch("", new Object[]{presenter}) : presenter.view;
    }

    public static boolean isViewGoneOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("", new Object[]{presenter})).booleanValue() : presenter.isViewGone();
    }

    public static boolean hasReviewableItemsOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("", new Object[]{presenter})).booleanValue() : presenter.hasReviewableItems();
    }

    public static List getGoodsCommentsOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        // Null until buildSubmitParams has run with a non-null goods list.
        return ipChange instanceof IpChange ? (List) ipChange.ipc$dispatch("", new Object[]{presenter}) : presenter.goodsComments;
    }

    public static TagCommentDynamicEntity getTagEntityOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (TagCommentDynamicEntity) ipChange.ipc$dispatch("", new Object[]{presenter}) : presenter.tagEntity;
    }

    public static String getOrderIdOf(SubmitPresenter presenter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("", new Object[]{presenter}) : presenter.orderId;
    }
}
