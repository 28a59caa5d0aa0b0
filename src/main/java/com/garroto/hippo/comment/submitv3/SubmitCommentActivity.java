/*
 * Builds an order's review form as a flat list of row entities shown in a RecyclerView, and passes
 * user actions to a SubmitPresenter, which holds the loaded result and decides validation and
 * submission. On create, the presenter reads the intent, and loadContent picks a content source: a
 * single good item, a result already present, a draft saved in ConfigCenter2 under the order id,
 * or a network load. If none applies, the error screen is shown. Each refreshAll rebuilds every
 * row from presenter.getResult() (header rows, then rows per comments-list entry chosen by
 * template id) and then updates the praise button and the completion count. Row widgets report
 * through ActionCenter, whose listener points here only between onResume and onPause, and most
 * actions end in validateAndSubmit(false) to restyle the commit button. A successful submit
 * broadcasts a status, opens the success screen, drops the draft and finishes.
 */
package com.garroto.hippo.comment.submitv3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.comment.base.manager.WrapContentLinearLayoutManager;
import com.garroto.hippo.comment.base.model.RateRuleInfo;
import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;
import com.garroto.hippo.comment.submit.model.ResourcePicDTO;
import com.garroto.hippo.comment.submitsuccess.CommentsSuccessActivity;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.adapter.CellViewHolder;
import com.garroto.hippo.comment.submitv3.adapter.SubmitCommentAdapter;
import com.garroto.hippo.comment.submitv3.entity.CommonDynamicEntity;
import com.garroto.hippo.comment.submitv3.entity.DynamicEntity;
import com.garroto.hippo.comment.submitv3.entity.ItemDynamicEntity;
import com.garroto.hippo.comment.submitv3.entity.ServiceDynamicEntity;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentDynamicTag;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;
import com.garroto.hippo.comment.utils.KeyboardLayoutListener;
import com.garroto.hippo.comment.view.CommentActivityBarView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.bubble.HMBubbleTextLayout;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.LoadingDialog;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.text.HMIconFontTextView;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.AppContextHolder;
import hema.location.ClickListenerWrapper;
import hema.location.ColorParser;
import hema.location.CollectionUtils;
import hema.location.CellAdapterFactory;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.RateInfoUtils;
import hema.location.SpmTracker4;
import hema.location.StatusBarHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;

/**
 * Acts as the presenter's view contract, the ActionCenter listener for row events and the keyboard
 * callback; the presenter calls back into the show methods below.
 */
public class SubmitCommentActivity extends TrackFragmentActivity
        implements View.OnClickListener, 
        CommentSubmitContract.CommentSubmitView, ActionCenter.ActionListener,
        KeyboardLayoutListener.KeyboardCallback {

	private HMToolbarLayout toolbar;
	private HMStyleTextView commitButton;
	private RecyclerView recyclerView;
	private WrapContentLinearLayoutManager layoutManager;
	private LoadingDialog loadingDialog;

	private SubmitCommentAdapter adapter;
	/**
	 * Rows handed to the adapter through setData; indexOfItem positions are used directly as
	 * adapter positions, so the order here must match what setData received.
	 */
	private List<DynamicEntity> entities;
	private SubmitPresenter presenter;

	private HMExceptionLayout exceptionLayout;
	private TextView praiseButton;
	private TextView completionText;
	private HMIconFontTextView tipIcon;
	private HMBubbleTextLayout praiseBubble;

	/**
	 * Scroller used by showDynamicItem to bring a matched item row to the top of the list.
	 */
	private LinearSmoothScroller smoothScroller;
	/**
	 * Created at the end of onCreate, because it needs the order id that parseIntent fills inside
	 * loadData.
	 */
	private KeyboardLayoutListener keyboardListener;

	@Override
	public String getSpmcnt() {
		return "a211289.11197092";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fixes the font scale at 1.15 for this screen, whatever the system setting.
		DeviceUtils2.setFontScale(this, 1.15f);
		StatusBarHelper.setLightStatusBar(this, true);
		// Panning instead of resizing keeps the list height fixed, so the keyboard listener
		// measures keyboard height from global layout changes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_submit_comment_v3);

		// Created before loadData so a showLoading call during the first load finds a dialog.
		loadingDialog = new LoadingDialog(this).setMessage("加载中，请稍候").create();

		// The presenter must exist before initViews, because the click listeners read it, and
		// loadData runs after initViews, because loadContent touches the toolbar and buttons.
		presenter = new SubmitPresenter(this);
		initViews();
		loadData();

        keyboardListener = new KeyboardLayoutListener(thisActivity,presenter.getOrderId(),recyclerView,this);
        // Registered on the decor view so that every layout pass, including the keyboard opening
        // or closing, reaches the listener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
	}

	@Override
	public void onResume() {
		Map<String, String> commentParams = new HashMap<>();
		// The order id is sent as a page property with a "String:" type prefix, the same form used
		// by the click tracking below.
		commentParams.put("orderid", "String:" + presenter.getOrderId());
		UtTracker.updatePageProperties(this, commentParams);
		super.onResume();
		// Row events are delivered only while the screen is resumed; onPause sets the listener
		// back to null.
		ActionCenter.getInstance().setActionListener(this);
        keyboardListener.setCallback(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes only OK results for request code 2025 that carry an "imageUrls" list; an empty or
		// missing list leaves the presenter unchanged.
		if (requestCode == 2025 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> urls = data.getStringArrayListExtra("imageUrls");
			if (!CollectionUtils.isEmpty(urls)) {
				presenter.setTagImageUrls(urls);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActionCenter.getInstance().setActionListener(null);
        keyboardListener.setCallback(this);
        // Clearing focus on pause stops an edit row from keeping focus while the screen is hidden.
        clearEditFocus();
	}

	@Override
	public void onDestroy() {
        // Runs before super.onDestroy so the row views are still attached when their focus is
        // cleared.
        clearEditFocus();
        super.onDestroy();
        // Removes the global layout listener added in onCreate, so the decor view stops calling it
        // after the screen is gone.
        if (keyboardListener != null)
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        presenter.release();
    }


    /**
     * Clears focus from every row that currently has an attached view; positions with no view
     * return null and are skipped, and any exception ends the walk quietly.
     */
    public void clearEditFocus(){
        try{
            int len = adapter.getItemCount();
            if (len > 0 && layoutManager!=null){
                for (int i = 0; i < len; i++) {
                    // positions scrolled off screen have no attached view
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null)
                        itemView.clearFocus();
                }
            }
        }catch (Exception e){}
    }

	private void initViews() {
		initToolbar();
		initCommitButton();
		initList();
		initPraiseViews();
	}

	private void initToolbar() {

		toolbar = findViewById(R.id.htb_toolbar);
		toolbar.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> backParams = new HashMap<>();
				backParams.put("orderid", "String:" + presenter.getOrderId());
				backParams.put("spm-url", "a211289.8199429.back.0");
				UtTracker.trackClick("Page_EvaluateDetail", "back", "a211289.8199429.back.0", backParams);
				// Goes through onBackPressed, so the back arrow follows the same
				// presenter-or-finish rule as the system back key.
				onBackPressed();
			}
		});

		tipIcon = findViewById(R.id.comment_tip_icon);
		tipIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RateRuleInfo ruleInfo;
				CommentsDynamicResult result = presenter.getResult();
				// Opens the rule page only when the loaded result has rule info with a non-empty
				// url; the assignment inside the condition captures that info for the navigation
				// call.
				if (result == null || result.getRateRuleInfo() == null || TextUtils.isEmpty((ruleInfo = result.getRateRuleInfo()).url)) {
					return;
				}
				Map<String, String> policyParams = new HashMap<>();
				policyParams.put("orderid", "String:" + presenter.getOrderId());
				policyParams.put("spm-url", "a211289.11197092.policy.policy");
				UtTracker.trackClick("Page_EvaluateDetail", "policy", "a211289.11197092.policy.policy", policyParams);
				NavBuilder.from(getTrackActivity()).openString(ruleInfo.url);
			}
		});
	}

	private void initCommitButton() {
		commitButton = findViewById(R.id.hm_btn_comment);
		// Clicks go through ClickListenerWrapper to onClick below; the button stays hidden until
		// content is shown.
		commitButton.setOnClickListener(new ClickListenerWrapper(this));
		commitButton.setVisibility(View.GONE);
	}

	private void initList() {
		exceptionLayout = findViewById(R.id.el_exception_layout);
		exceptionLayout.hide();

		// The retry action on the error screen asks the presenter to request the form again.
		exceptionLayout.setOnRefreshClickListener(new HMExceptionLayout.OnRefreshClickListener() {
			@Override
			public void onClick(int status, View view) {
				presenter.loadCommentForm();
			}
		});

		adapter = new SubmitCommentAdapter(CellAdapterFactory.buildAdapter());
		recyclerView = findViewById(R.id.rv_cell_list);
		layoutManager = new WrapContentLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// SNAP_TO_START on both axes puts the target row's start at the list's top edge instead of
		// scrolling only until it is visible.
		smoothScroller = new LinearSmoothScroller(this) {
			@Override
			public int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}

			@Override
			public int getHorizontalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}
		};
	}

	private void initPraiseViews() {
		completionText = findViewById(R.id.evaluate_completion_tv);
		praiseBubble = findViewById(R.id.all_praise_bubble_tip);
		// Receives the 6dp offset already converted to pixels.
		praiseBubble.setBubbleLegOffsetRatio(DensityUtils.dp2px(6.0F));
		praiseButton = findViewById(R.id.on_click_praise_btn);
		praiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitPraiseAll();
			}
		});
	}

	/**
	 * Hides the tip, has the presenter fill default grades, rebuilds the rows so they show those
	 * grades, tracks the tap, then re-runs the same non-forced validation used after every edit.
	 */
	private void submitPraiseAll() {
		praiseBubble.setVisibility(View.GONE);
		presenter.fillDefaultGrades();
		refreshAll();
		trackDirectComment();
		presenter.validateAndSubmit(false);
	}

	private void trackDirectComment() {
		new SpmTracker4().setActivity(this)
				.setEventName("Directcomment")
				.putParam("orderid", presenter.getOrderId())
				.setSpm("direct.comment")
				.send(false);
	}

	private void loadData() {
		// Must run first: order id, entrance, good item, type and any passed result all come from
		// the intent and are read by the steps below.
		presenter.parseIntent(getIntent());

		recordEntrance();

		updateTitle(0);

		loadContent();
	}

	private void recordEntrance() {
		// Tracking failures are swallowed so they cannot stop the form from loading.
		try {
			Map<String, String> params = new HashMap<>();
			params.put("spm-url", "a211289.111dw97092.direct.comment");
			params.put("entrance", presenter.getBackTarget());
			UtTracker.trackCustomEvent("Page_EvaluateDetail", "recordEntrance", 0L, params);
		} catch (Exception ignore) {
		}
	}

	/**
	 * A non-zero string resource wins; otherwise the title follows the mode. Good item gives the
	 * try-eat title, type "moreEvaluate" gives the continue title, and anything else gives the
	 * default action title. addGoodsEntity passes the continue title once any item has rate info.
	 */
	private void updateTitle(int title) {

		if (title != 0) {
			toolbar.setTitle(getString(title));
			return;
		}

		if (presenter.getGoodItem() != null) {
			toolbar.setTitle(getString(R.string.comment_submit_try_eat));
			return;
		}

		if (!TextUtils.isEmpty(presenter.getType()) && presenter.getType().equals("moreEvaluate")) {
			toolbar.setTitle(getString(R.string.comment_submit_continue_comment));
			return;
		}

		toolbar.setTitle(getString(R.string.comment_action));
	}

	/**
	 * Checks the content sources in priority order, and the first match returns. A draft or
	 * network load is tried only with a non-empty order id and a non-zero user id; otherwise the
	 * error screen appears with no code.
	 */
	private void loadContent() {

		if (presenter.getGoodItem() != null) {
			refreshAll();
			// Good-item mode has no praise-all button, only the commit button.
			praiseButton.setVisibility(View.GONE);
			commitButton.setVisibility(View.VISIBLE);
			presenter.validateAndSubmit(false);
			return;
		}

		if (presenter.getResult() != null) {
			showEvaluatedContent();
			return;
		}

		if (!TextUtils.isEmpty(presenter.getOrderId()) && HMLogin.getUserId() != 0L) {
			restoreFromCache();
			return;
		}

		showError(null, null);
	}

	private void showEvaluatedContent() {
		refreshAll();
		// For a result handed in already loaded, the presenter registers its image listeners
		// before validation.
		presenter.registerImageListeners();
		praiseButton.setVisibility(View.VISIBLE);
		commitButton.setVisibility(View.VISIBLE);
		presenter.validateAndSubmit(false);
	}

	// Restores a draft saved for this order, or requests the form when there is none.
	private void restoreFromCache() {
		String historyStoreKey = "KEY_COMMENT_SHARE_PREFERENCE";
		String orderId = presenter.getOrderId();
		ConfigCenter2 configCenter2 = ConfigCenter2.getInstance();
		// A draft is stored under a fixed group key plus the order id; when none exists the
		// default is null and the form is fetched instead.
		String record = configCenter2.getString(historyStoreKey, orderId, null);
		if (TextUtils.isEmpty(record)) {
			presenter.loadCommentForm();
			return;
		}

		// The saved JSON, written by showCommentsDone, is parsed back with fastjson, set on the
		// presenter and rendered, then the presenter shows its continue dialog.
		CommentsDynamicResult result = JSONObject.parseObject(record, CommentsDynamicResult.class);
		presenter.setResult(result);
		refreshAll();
		presenter.showGoonDialog();
	}

	@Override
	public void retryLoad() {
		praiseButton.setVisibility(View.VISIBLE);
		commitButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	private void showPraiseTips() {
		// The tip is shown at most once: the flag stored right after the first showing hides it on
		// every later load, and the first showing is removed after 3000 ms.
		if (!ConfigCenter2.getInstance().getBoolean("comment", "has_show_all_praise_tips", false)) {
			praiseBubble.setVisibility(View.VISIBLE);
			praiseBubble.postDelayed(new Runnable() {
				@Override
				public void run() {
					getPraiseBubble().setVisibility(View.GONE);
				}
			}, 3000);
			ConfigCenter2.getInstance().putBoolean("comment", "has_show_all_praise_tips", true);
		} else {
			praiseBubble.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAction(Action action, DynamicEntity entity, Map<String, Object> tag) {
		switch (action) {
			case ERROR_IMAGE_REFRESH:
				Object imageUrl = tag.get("imageUrl");
				// The tag must carry "imageUrl"; String.valueOf turns a missing value into the
				// text "null".
				presenter.registerImageUpload(String.valueOf(imageUrl));
				break;
			case BTN_STATUS_REFRESH:
				presenter.validateAndSubmit(false);
				break;
			case SHOW_KEYBOARD_VIEW:
                // This action expects a TagCommentDynamicEntity and uses its goods item when set,
                // otherwise its service item.
                TagCommentDynamicEntity keyboardShowEntity =(TagCommentDynamicEntity)entity;
                CommentsDynamicTypeItem keyboardShowItem;
                if ( keyboardShowEntity.getGoodItem()==null){
                    keyboardShowItem = keyboardShowEntity.getServiceItem();
                }else{
                    keyboardShowItem = keyboardShowEntity.getGoodItem();
                }

                // Progress-comment items have their item row rebound when the keyboard opens.
                if (keyboardShowItem.isProgressComment) {
                    int index = indexOfItem(keyboardShowItem);
                    adapter.notifyItemChanged(index);
                }

                if (keyboardListener!=null) {

                    // Keyboard tags come from the item's ext config; without one, keyboardShown is
                    // set to false and the previous tags are left as they were.
                    if(keyboardShowItem.getExtConfig()!=null){
                        keyboardListener.keyboardTags =keyboardShowItem.getExtConfig().getKeyboardTags();
                        keyboardListener.keyboardShown=true;
                    }else{
                        keyboardListener.keyboardShown=false;
                    }

                    // The tag map must carry the focused EditText as "curEditText" and its Integer
                    // y position as "curPosY".
                    keyboardListener.curEditText = (EditText) tag.get("curEditText");
                    keyboardListener.curPosY = (Integer) tag.get("curPosY");
                    // Redraws the keyboard view only if it is already showing, so new tags appear
                    // without reopening it.
                    if(keyboardListener.keyboardView != null  && keyboardListener.isKeyboardShowing()){
                        keyboardListener.keyboardView.invalidate();
                    }
                }
                break;

            case SHOW_KEYBOARD_HINT_VIEW:
                // A hint change only refreshes the affected item row, without the full rebuild
                // that the default branch does.
                handleEntity(entity);
                break;
			case REFRESH:
                // Rebinds every row from the current entities without rebuilding the list.
                adapter.notifyDataSetChanged();
                presenter.validateAndSubmit(false);
                break;
            case SHOW_IMAGE:
                // The tag must carry "urls", "path" and an int "maxSelect"; the picker result
                // returns through onActivityResult.
                presenter.openImagePicker((TagCommentDynamicEntity) entity,
						this, (List<String>) tag.get("urls"),
						(String) tag.get("path"), (int) tag.get("maxSelect"));
                break;
            case CHOOSER_IMAGE:
                presenter.pickImages((TagCommentDynamicEntity) entity);
                break;
            default:
                // Any other action updates the row, rebuilds the whole list and re-runs
                // validation.
                handleEntity(entity);
				refreshAll();
				presenter.validateAndSubmit(false);
				break;
		}
	}

	/**
	 * Resolves the item behind an entity: the goods item for an item row, and the goods item or
	 * else the service item for a tag row. Only progress-comment items are handled, and
	 * indexOfItem matches item rows only, so the row updated is the item row even when the event
	 * came from its tag or comment row.
	 */
	private void handleEntity(DynamicEntity entity) {
        CommentsDynamicTypeItem item = null;
        if (entity != null && entity instanceof ItemDynamicEntity) {
            ItemDynamicEntity itemEntity = (ItemDynamicEntity) entity;
            item = itemEntity.getGoodItem();
        } else if (entity != null && entity instanceof TagCommentDynamicEntity) {
            TagCommentDynamicEntity tagEntity = (TagCommentDynamicEntity) entity;
            item = tagEntity.getGoodItem() == null ? tagEntity.getServiceItem() : tagEntity.getGoodItem();
        }

        if (item == null || !item.isProgressComment) {
            return;
        }

        int index = indexOfItem(item);
        if (index < 0) {
            return;
        }

        // A row whose progress bar is animating is refreshed through its holder with the entity at
        // the same index, rather than by a notify.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof CellViewHolder) {
            CommentActivityBarView progress = holder.itemView.findViewById(R.id.another_one_layout);
            if (progress != null && progress.isProgressAnimating()) {
                ((CellViewHolder) holder).refreshProgress(entities.get(index));
                return;
            }
        }

        // A non-null payload makes RecyclerView pass it to the adapter for a partial bind instead
        // of a full rebind of the row.
        adapter.notifyItemChanged(index, "");

	}

	@Override
	public void showPendingTags(List<String> pendingTags) {
		adapter.notifyDataSetChanged();
	}

	public void showPendingTagsHint() {
		presenter.validateAndSubmit(false);
	}

	@Override
	public void refreshData() {
		adapter.notifyDataSetChanged();
		presenter.validateAndSubmit(false);
	}

	@Override
	public void showDynamicResult(CommentsDynamicResult result) {
		// A missing result or an empty comments list is shown as a network error.
		if (result == null || CollectionUtils.isEmpty(result.getCommentsList())) {
			showError("ANDROID_SYS_NETWORK_ERROR", null);
			return;
		}
		showDirectComment();
	}

	/**
	 * Shows the form after a successful load: both buttons, the one-time tip, the enabled praise
	 * style, an exposure event on the praise button, then a full rebuild and validation.
	 */
	private void showDirectComment() {
		commitButton.setVisibility(View.VISIBLE);
		praiseButton.setVisibility(View.VISIBLE);
		showPraiseTips();
		setOrangeStrokeButton();
		new SpmTracker4().setActivity(this)
				.setEventName("Directcomment")
				.setSpm("direct.comment")
				.trackExposure(praiseButton);
		exceptionLayout.hide();
		refreshAll();
		presenter.validateAndSubmit(false);
	}

	/**
	 * Enabled outline style; updateCommitButton may switch it to the disabled filled style once
	 * every goods item has an action.
	 */
	private void setOrangeStrokeButton() {
		praiseButton.setBackgroundResource(R.drawable.comment_normal_orange_stroke_button_bg);
		praiseButton.setTextColor(ContextCompat.getColor(
				thisActivity, R.color.comment_normal_orange_stroke_button_text_color));
		praiseButton.setEnabled(true);
	}

	@Override
	public void showSubmitError(int errorType, String message, String code, MtopResponse ret) {
		// Type 1 replaces the form with the error screen, type 2 only shows a toast, and any other
		// type is ignored.
		if (errorType == 1) {
			showError(code, ret);
		} else if (errorType == 2) {
			DialogToast.show(message, android.widget.Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Hides both buttons, empties the list and the count, then picks an error screen from the code
	 * and response.
	 */
	private void showError(String code, MtopResponse ret) {

		commitButton.setVisibility(View.GONE);
		praiseButton.setVisibility(View.GONE);

		if (adapter != null) {
			adapter.clear();
		}

		completionText.setText("");

		if (!ErrorConstant.isNetworkError(code)) {
			// When the first ret message contains a fixed keyword, that message becomes the title
			// with colons and the ret code removed. For example, "CODE::text" becomes "CODEtext"
			// and then "text". An empty title falls back to the generic error text.
			if (ret != null && ret.getRet() != null && ret.getRet().length > 0 && ret.getRet()[0].contains("评价")) {
				exceptionLayout.show(3, false);
				String title = ret.getRet()[0].replaceAll(":", "");
				title = title.replace(ret.getRetCode(), "");
				if (!TextUtils.isEmpty(title)) {
					exceptionLayout.setTitle(title);
				} else {
					exceptionLayout.setTitle(getResources().getString(R.string.mtop_error_toast_text));
				}
				exceptionLayout.setSubTitle("");
			} else {
				// Other non-network failures use error status 12; network errors below use status
				// 10 plus a toast.
				exceptionLayout.show(12, true);
			}
			return;
		}

		if (ErrorConstant.isNetworkError(code)) {
			exceptionLayout.show(10, true);
			DialogToast.show(getResources().getString(R.string.mtop_error_toast_text), android.widget.Toast.LENGTH_SHORT);
			return;
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showButtonState(String text, boolean enable, boolean toast) {

		if (enable) {
			commitButton.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));
			commitButton.setSolidColor(ContextCompat.getColor(thisActivity, R.color.uikit_color_orange_6));
			commitButton.setText(getResources().getString(R.string.comment_submit));
			commitButton.updateBg();
			if (!TextUtils.isEmpty(text)) {
				commitButton.setText(text);
			}
		} else {
			commitButton.setText(text);
			commitButton.setTextColor(ContextCompat.getColor(thisActivity, R.color.hint_text));
			commitButton.setSolidColor(Color.parseColor("#F1F1F1"));
			commitButton.updateBg();
		}

		if (toast && !TextUtils.isEmpty(text)) {
			DialogToast.show(text);
		}
	}

	/**
	 * Does nothing until a result exists. setData runs only after every row has been added, and
	 * the praise button and count are recomputed from the same result.
	 */
	private void refreshAll() {

		CommentsDynamicResult result = presenter.getResult();
		if (result == null) {
			return;
		}

		updateRateRule(result.getRateRuleInfo());

		resetEntities();

		addHeaderEntities(result);

		buildGoodsEntities();

		adapter.setData(entities);

		updateCommitButton();

		updateCompletionText();
	}

	/**
	 * The list is created once and cleared in place afterwards, so one instance is reused across
	 * rebuilds.
	 */
	private void resetEntities() {
		if (entities == null) {
			entities = new ArrayList<>();
			return;
		}
		entities.clear();
	}

	private void updateRateRule(RateRuleInfo rateRuleInfo) {
		if (tipIcon == null) {
			return;
		}

		// The rule icon shows only when the rule has a url; its content description falls back to
		// a fixed label when the tips text is empty.
		if (rateRuleInfo != null && !TextUtils.isEmpty(rateRuleInfo.url)) {
			String desc = TextUtils.isEmpty(rateRuleInfo.tips) ? "评价规则" : rateRuleInfo.tips;
			tipIcon.setContentDescription(desc);
			tipIcon.setVisibility(View.VISIBLE);
			return;
		}

		tipIcon.setVisibility(View.GONE);
	}

	private void addHeaderEntities(CommentsDynamicResult result) {

		ResourcePicDTO resourcePicDTO = result.getResourcePicDTO();
		// The banner row is added only when the result has a picture url; a divider always follows
		// the header.
		if (resourcePicDTO != null && !TextUtils.isEmpty(resourcePicDTO.getPicUrl())) {
			entities.add(new CommonDynamicEntity("banner", result));
		}

		entities.add(new CommonDynamicEntity("divider", result));

		// Continue-review mode adds a label row and another divider.
		if (!TextUtils.isEmpty(presenter.getType()) && presenter.getType().equals("moreEvaluate")) {
			entities.add(new CommonDynamicEntity("label", result));
			entities.add(new CommonDynamicEntity("divider", result));
		}
	}

	/**
	 * Maps each comments-list entry to rows by template id: "good" gives an item block plus a
	 * divider, "star" a rating block, "nps" an invite row and "has_eval_div" a special divider.
	 * Unknown ids add nothing. i is the entry's position in the comments list.
	 */
	private void buildGoodsEntities() {
		CommentsDynamicResult result = presenter.getResult();
		List<CommentsDynamicTypeItem> goodsList = result.getCommentsList();
		for (int i = 0; i < goodsList.size(); i++) {
			CommentsDynamicTypeItem commentsItem = goodsList.get(i);
			String tempateId = commentsItem.getTempateId();
			switch (tempateId) {
				case "good": {
					addGoodsEntity(commentsItem, i);
					entities.add(new CommonDynamicEntity("divider", presenter.getResult()));
                    break;
				}
				case "star": {
					addRateEntities(commentsItem);
					break;
				}
                case "nps": {
                    addServiceEntity(commentsItem);
                    break;
                }
				case "has_eval_div": {
					entities.add(new CommonDynamicEntity("divider_has_eval", presenter.getResult()));
					break;
				}
				default:
					break;
			}
		}
	}

    private void addServiceEntity(CommentsDynamicTypeItem commentsItem) {
		// One "inviter" row marked "NPS" with flag 0, followed by a divider.
		entities.add(new ServiceDynamicEntity("inviter", commentsItem.getTitle(),"NPS", presenter.getResult(), commentsItem, 0));
        entities.add(new CommonDynamicEntity("divider", presenter.getResult()));
	}

	private void updateCommitButton() {
		// Only the praise button changes here. Any goods item with action 0 returns early and
		// leaves it as it was. When every item has a non-zero action, including an empty list, it
		// is disabled with the filled style.
		List<CommentsDynamicTypeItem> sorList = presenter.getResult().getGoodsList();
		for (CommentsDynamicTypeItem item : sorList) {
			if (item.getAction() == 0) {
				return;
			}
		}

		praiseButton.setBackgroundResource(R.drawable.uikit_normal_orange_button_bg);
		praiseButton.setTextColor(ContextCompat.getColorStateList(
				this, R.color.uikit_normal_orange_button_text_color));
		praiseButton.setEnabled(false);
	}

	private void updateCompletionText() {
		// Counts goods items that have an action or rate info. For example, 3 goods with one rated
		// gives the count 1/3.
		int totalCount = CollectionUtils.size(presenter.getResult().getGoodsList());
		int doneCount = 0;
		for (CommentsDynamicTypeItem item : presenter.getResult().getGoodsList()) {
			if (item.action != 0 || item.rateInfo != null) {
				doneCount++;
			}
		}

		String CommentStr = String.format("商品评价%d/%d", doneCount, totalCount);
		completionText.setText(CommentStr);
	}

	/**
	 * Picks a style flag for the item row. An expanded item, or an acted item outside Nb mode,
	 * gets 1. In Nb mode the first item gets 0 if it is also the last, else 1, and later items get
	 * 2, or 3 for the last. With 3 unexpanded goods in Nb mode, indexes 0, 1, 2 give 1, 2, 3.
	 * Anything else gets 0.
	 */
	private void addGoodsEntity(CommentsDynamicTypeItem commentsItem, int index) {
		List<CommentsDynamicTypeItem> goodsList = presenter.getResult().getGoodsList();

		if (commentsItem != null && commentsItem.rateInfo != null) {
			updateTitle(R.string.comment_submit_continue_comment);
		}

		int styleFlag;
		if (commentsItem.isExpandComment ||
				(commentsItem.getAction() != 0 && !presenter.isNbResult())) {
			styleFlag = 1;
		} else if (presenter.isNbResult()) {
			if (index == 0) {
				styleFlag = index == goodsList.size() - 1
						? 0
						: 1;

			} else {
				styleFlag = index == goodsList.size() - 1
						? 3 : 2;
			}
		} else {
			styleFlag = 0;
		}

		// Good-item mode uses the try-eat row template; otherwise the normal item row.
		String tempateId = presenter.getGoodItem() != null
				? "item_try_eat"
				: "item";
		ItemDynamicEntity itemEntity = new ItemDynamicEntity(
				tempateId, presenter.getResult(), styleFlag);
		itemEntity.setGoodItem(commentsItem);
		itemEntity.setPosition(index);
		entities.add(itemEntity);

		// A tag row follows only for an expanded, not yet rated item that has a tag group with
		// tags. Its layout defaults to "tag" and is forced to "tag" when the action is -1.
		if (hasTagWithContent(commentsItem) && commentsItem.isExpandComment) {
			if (commentsItem != null && commentsItem.rateInfo == null) {
				String tagLayout = commentsItem.getTagLayout();
				if (tagLayout == null) {
					tagLayout = "tag";
				}
				if (commentsItem.getAction() == -1) {
					tagLayout = "tag";
				}
				TagCommentDynamicEntity goodsTagEntity = new TagCommentDynamicEntity(tagLayout, "suborder_tag", presenter.getResult(), 2);
				goodsTagEntity.setGoodItem(commentsItem);
				entities.add(goodsTagEntity);
			}
		}

		// A comment box follows an expanded item with word config or an earlier evaluation. In Nb
		// or good-item mode it uses "comment", with flag 3 for the last item and 2 otherwise;
		// otherwise it uses the evaluated or new template, always with flag 3.
		if (hasWordConfig(commentsItem) || RateInfoUtils.hasEvaluated(commentsItem.rateInfo)) {

			if (commentsItem.isExpandComment) {

				if (presenter.isNbResult() || presenter.getGoodItem() != null) {
					TagCommentDynamicEntity commentEntity = new TagCommentDynamicEntity(
							"comment", "suborder_entry_box", presenter.getResult(),
							goodsList.size() - 1 == index ? 3 : 2);
					commentEntity.setGoodItem(commentsItem);
					entities.add(commentEntity);
				} else {
					String type = RateInfoUtils.hasEvaluated(commentsItem.rateInfo) ? "item_comment_has_eval" : "comment_new";
					TagCommentDynamicEntity commentEntity = new TagCommentDynamicEntity(
							type, "suborder_entry_box", presenter.getResult(), 3);
					commentEntity.setGoodItem(commentsItem);
					entities.add(commentEntity);
				}

			}
		}

    }


    private boolean hasWordConfig(CommentsDynamicTypeItem item) {
        return item.getWordConfig() != null;
    }

	/**
	 * Builds a rating block: the star row, an optional tag row, optional comment rows, then a
	 * divider. Any exception while adding comment rows is swallowed, and rows already added stay
	 * in the list.
	 */
	private void addRateEntities(CommentsDynamicTypeItem item) {

		if (item == null) {
			return;
		}

		boolean hasTag = hasPreferredTag(item);
		boolean hasWordConfig = hasWordConfig(item);
		// Non-short-circuit or on two booleans; the star row gets flag 1 when tag or comment rows
		// follow it.
		addServiceRateEntity(hasTag | hasWordConfig, item);

		if (hasTag) {
			// The tag row gets flag 2 when comment rows follow, otherwise 3.
			addTagEntity(item, hasWordConfig);
		}

		if (hasWordConfig) {
			try {
				addSecondComments(item);
			} catch (Exception e) {
			}
		}

		entities.add(new CommonDynamicEntity("divider", presenter.getResult()));
	}

	/**
	 * True only when the item has a non-zero grade and a tag group whose action equals that grade
	 * and holds tags. For example, grade 5 with a group of action 5 and tags gives true; grade 0
	 * always gives false.
	 */
	private boolean hasPreferredTag(CommentsDynamicTypeItem item) {
		if (item != null && item.getGrade() != 0 && CollectionUtils.isNotEmpty(item.tagMap)) {
			for (CommentDynamicTag commentDynamicTag : item.tagMap) {
				if (commentDynamicTag != null && commentDynamicTag.getAction() == item.getGrade()
						&& CollectionUtils.isNotEmpty(commentDynamicTag.getTags())) {
					return true;
				}
			}
		}
		return false;
	}

	private void addServiceRateEntity(boolean hasNext, CommentsDynamicTypeItem item) {
		entities.add(new ServiceDynamicEntity("service_rate", item.getTitle(), presenter.getResult(), item, hasNext ? 1 : 0));
	}

	private void addTagEntity(CommentsDynamicTypeItem tagItem, boolean hasComment) {
		TagCommentDynamicEntity tagEntity = new TagCommentDynamicEntity(
				"tag", presenter.getResult(),
				hasComment ? 2 : 3);
		tagEntity.setServiceItem(tagItem);
		entities.add(tagEntity);
	}


	/**
	 * The comment row gets flag 2 when sub-items follow, otherwise 3. Star and word sub-items then
	 * get 2, and 3 at the last index; null entries are skipped but still count toward that last
	 * index.
	 */
	private void addSecondComments(CommentsDynamicTypeItem tagItem) {
        TagCommentDynamicEntity commentEntity = new TagCommentDynamicEntity("comment", presenter.getResult(), CollectionUtils.isNotEmpty(tagItem.secondCommentsItems) ? 2 : 3);
        commentEntity.setServiceItem(tagItem);
		entities.add(commentEntity);

		if (tagItem == null) {
			return;
		}

		List<CommentsDynamicTypeItem> itemList = tagItem.secondCommentsItems;
		int size = CollectionUtils.size(itemList);

		for (int j = 0; j < size; j++) {

			CommentsDynamicTypeItem commentsDynamicTypeItem = itemList.get(j);

			if (commentsDynamicTypeItem == null) {
				continue;
			}

			switch (commentsDynamicTypeItem.getTempateId()) {
				case "star": {
					addStarEntity(commentsDynamicTypeItem, j == size - 1 ? 3 : 2);
					break;
				}
				case "word": {
					addWordEntity(commentsDynamicTypeItem, j == size - 1 ? 3 : 2);
					break;
				}
				default:
					break;
			}
		}
	}

	private void addStarEntity(CommentsDynamicTypeItem commentsDynamicTypeItem, int index) {
		entities.add(new ServiceDynamicEntity("service_rate", commentsDynamicTypeItem.getTitle(), presenter.getResult(), commentsDynamicTypeItem, index));
	}

	private void addWordEntity(CommentsDynamicTypeItem item, int begin) {
		TagCommentDynamicEntity wordEntity = new TagCommentDynamicEntity("word", presenter.getResult(), begin);
		wordEntity.setServiceItem(item);
		entities.add(wordEntity);
	}

	/**
	 * Returns true at the first non-null group with tags and ignores the grade, unlike
	 * hasPreferredTag.
	 */
	private boolean hasTagWithContent(CommentsDynamicTypeItem commentsItem) {
		if (CollectionUtils.isNotEmpty(commentsItem.getTagMap())) {
			for (CommentDynamicTag tag : commentsItem.getTagMap()) {
				if (tag != null && CollectionUtils.isNotEmpty(tag.getTags())) {
					return tag.getTags().size() > 0;
				}
			}
		}
		return false;
	}

	@Override
	public void showItemResult(String commentId, String remark, int position) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showSubmitResult(CommentSubmitResponseModel model, boolean foldCheck,
								 List<CommentsDynamicTypeItem> commentSubmitList) {
		if (model != null) {

			if (!TextUtils.isEmpty(model.rateIds)) {
				presenter.saveTaskRemark(model.rateIds);
			}

			// Counts the non-null service and NPS items, but min caps their share of the total at
			// 1. For example, 2 service items and 3 submitted goods give a total of 4; a success
			// count of 3 gives status 1, and 4 gives status 0.
			int subRateCount = 0;
			List<CommentsDynamicTypeItem> subRateItems = presenter.getResult().getServiceAndNpsItems();
			for (CommentsDynamicTypeItem subRateItem : subRateItems) {
				if (subRateItem != null) {
					subRateCount++;
				}
			}

			int totalSubRate = Math.min(subRateCount, 1)
					+ CollectionUtils.size(commentSubmitList);

			Intent intent = new Intent();
			intent.setAction("com.garroto.hippo.action.COMMENT_SUCCESS");
			Bundle data = new Bundle();
			data.putString("orderId", presenter.getOrderId());
			int status = model.getSuccessCount() < totalSubRate ? 1 : 0;
			data.putInt("status", status);
			intent.putExtras(data);
			// Other screens get the order id and status through a local broadcast before the
			// success screen opens.
			LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);

			Intent successIntent = new Intent(this, CommentsSuccessActivity.class);
			successIntent.putExtra("orderId", "" + presenter.getOrderId());
			successIntent.putExtra("theme", "enable");
			successIntent.putExtra("from", "comment");
			successIntent.putExtra("rateIds", model.rateIds);
			successIntent.putExtra("isRateTask", foldCheck);
			successIntent.putExtra("goodCommentCount", model.goodCommentCount);
			startActivity(successIntent);
		}
		// The draft is removed, and the screen finishes with RESULT_OK, even when no model was
		// returned.
		ConfigCenter2.getInstance().remove("KEY_COMMENT_SHARE_PREFERENCE", presenter.getOrderId());

		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {

		// Cids are bound to the items first; validateAndSubmit(true) returning true stops the
		// submit. Good-item mode submits directly; otherwise the partial-submit choice comes from
		// whether the button text equals the partial-comment label.
		if (v.getId() == R.id.hm_btn_comment) {
			presenter.bindCidToItems();
			if (presenter.validateAndSubmit(true)) {
				return;
			}
			if (presenter.getGoodItem() != null) {
				presenter.submitGoodItem();
				return;
			}
			boolean fold = ColorParser.getString(R.string.comment_submit_part_comment).equals(commitButton.getText());
			presenter.confirmSubmit(fold);
		}
	}

	@Override
	public String getPageName() {
		return "Page_EvaluateDetail";
	}

	@Override
	public String getPageTag() {
		return getPageName();
	}

	@Override
	public void finishActivity() {
		finish();
	}

	/**
	 * Matches by identity against item rows only, and returns -1 for a null item, no list or no
	 * match.
	 */
	private int indexOfItem(CommentsDynamicTypeItem commentsItem) {
		if (commentsItem == null || entities == null) {
			return -1;
		}

		int size = entities.size();
		for (int i = 0; i < size; i++) {
			DynamicEntity entity = entities.get(i);
			if (entity instanceof ItemDynamicEntity) {
				if (((ItemDynamicEntity) entity).getGoodItem() == commentsItem) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public void showDynamicItem(CommentsDynamicTypeItem item, boolean isUserInput) {
		int index = indexOfItem(item);
		// Scrolls only for user input and only when the item has an item row.
		if (index < 0 || !isUserInput) {
			return;
		}
		smoothScroller.setTargetPosition(index);
		layoutManager.startSmoothScroll(smoothScroller);
	}

	@Override
	public void onBackPressed() {
		// While the form is shown, which is when the error layout's visibility is GONE, the
		// presenter handles back; otherwise the screen just finishes.
		if (exceptionLayout.getVisibility() == View.GONE) {
			presenter.onBackPressed();
		} else finish();
	}

	// Saves the current form as a draft keyed by order id.
	@Override
	public void showCommentsDone() {
		// Saves only when rows exist, writing the presenter's result as fastjson under the same
		// key pair that restoreFromCache reads.
		if (CollectionUtils.isNotEmpty(entities)) {
			ConfigCenter2 configCenter2 = ConfigCenter2.getInstance();
			String key = "KEY_COMMENT_SHARE_PREFERENCE";
			String orderId = presenter.getOrderId();
			String record = JSONObject.toJSONString(presenter.getResult());
			configCenter2.putString(key, orderId, record);
		}
	}

	private TrackFragmentActivity getTrackActivity() {
		// Cast used so the rule link opens from this screen's tracked activity.
		return (TrackFragmentActivity) thisActivity;
	}

	/**
	 * Read by the delayed runnable in showPraiseTips to hide the tip.
	 */
	private HMBubbleTextLayout getPraiseBubble() {
		return praiseBubble;
	}

}
