/*
 * A full-screen popup that runs a speech-to-text session and shows its progress. showAtLocation
 * displays the panel, puts up a progress dialog and asks AsyncTaskRunner to prepare the engine. On
 * success it registers an SttManager callback and starts listening through startDialog. On failure
 * it informs the user and closes. The callback switches the panel between a prompt state (title,
 * hint line, optional retry) and a result state showing the recognised text, and mResetVoiceResult
 * makes that switch happen once per utterance. The hint line lists hot words cached in hotWords
 * after a successful fetch, or a fixed word list when none are available.
 */
package com.garroto.hippo.search.voice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.media.voice.stt.SttManager;
import com.garroto.hippo.search.request.SearchRequests;
import hema.location.ElderModeHelper;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.MtopCallback2;
import hema.location.SearchPageView;
import hema.location.ServerConfig;
import hema.location.ShopContext;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class VoicePopupWindow extends PopupWindow {
    public static transient volatile IpChange $ipChange;
    TextView mTitle;
    TextView mRetry;
    TextView mSubTitle;
    VoicePopupController.VoiceResultListener mVoiceCallback;
    TextView mVoiceResult;
    boolean mResetVoiceResult = true;
    private Activity mActivity;
    private View mContentView;
    private TUrlImageView mLogo;
    private List<String> hotWords = new ArrayList();

    /**
     * The content view is inflated without a parent, and the window is sized to fill the screen.
     * The window takes no focus and ignores outside touches, so dismissal is left to the click
     * handlers installed in initView.
     */
    public VoicePopupWindow(Activity activity, VoicePopupController.VoiceResultListener voiceResultListener) {
        this.mActivity = activity;
        this.mVoiceCallback = voiceResultListener;
        this.mContentView = this.mActivity.getLayoutInflater().inflate(R.layout.voice_panel_view, null);
        setClippingEnabled(false);
        setContentView(this.mContentView);
        setWidth(-1);
        setHeight(-1);
        setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(false);
        setInputMethodMode(0);
        initView();
    }

    private void initView() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        View panelLayout = this.mContentView.findViewById(R.id.voice_panel_layout);
        // A clickable panel consumes taps on itself, so they do not fall through to the content
        // view's dismiss listener.
        panelLayout.setClickable(true);
        ((FrameLayout.LayoutParams) panelLayout.getLayoutParams()).bottomMargin = DensityUtils.getNavigationBarHeight() + ((FrameLayout.LayoutParams) panelLayout.getLayoutParams()).bottomMargin;
        panelLayout.requestLayout();
        // A tap on the dim area around the panel closes the popup. The controller's dismiss
        // listener then releases the engine.
        this.mContentView.setOnClickListener(view -> {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                dismiss();
            } else {
                $ipChange.ipc$dispatch("ecb9130d", new Object[]{this, view});
            }
        });
        this.mTitle = (TextView) this.mContentView.findViewById(R.id.tv_voice_title);
        // Sizes are in dp. Elder mode raises each text by a fixed amount, for example the title
        // goes from 18 to 22.
        this.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 22.0f : 18.0f);
        this.mRetry = (TextView) this.mContentView.findViewById(R.id.tv_voice_retry);
        this.mRetry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 22.0f : 18.0f);
        this.mRetry.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if ($ipChange == null || !($ipChange instanceof IpChange)) {
                    // Retry restarts listening on the engine as it is. It does not prepare the
                    // engine again.
                    startDialog();
                } else {
                    $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                }
            }
        });
        this.mSubTitle = (TextView) this.mContentView.findViewById(R.id.tv_voice_sub_title);
        // The subtitle grows more than the other texts in elder mode, going from 12 to 18.
        this.mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 18.0f : 12.0f);
        this.mLogo = (TUrlImageView) this.mContentView.findViewById(R.id.iv_voice_logo);
        this.mVoiceResult = (TextView) this.mContentView.findViewById(R.id.record_result);
        this.mVoiceResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 20.0f : 18.0f);
        this.mContentView.findViewById(R.id.voice_close).setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if ($ipChange == null || !($ipChange instanceof IpChange)) {
                    // Besides dismissing, the close button stops the engine directly through
                    // SttManager.
                    dismiss();
                    SttManager.getInstance().destroy();
                } else {
                    $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                }
            }
        });
    }

    @Override
    public void showAtLocation(View view, int gravity, int x, int y) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("4806797d", new Object[]{this, view, new Integer(gravity), new Integer(x), new Integer(y)});
            return;
        }
        // The window is shown before preparation starts, so the panel is already visible behind
        // the progress dialog.
        super.showAtLocation(view, gravity, x, y);
        // The dialog is attached to the top activity, which need not be mActivity. If that
        // activity is not alive, no dialog is made and shownDialog stays null, which
        // dismissProgressBar accepts.
        final Activity activity = ActivityStack.getTopActivity();
        ProgressDialog progressDialog = null;
        if (ActivityChecker.isAlive(activity)) {
            progressDialog = new ProgressDialog(activity);
            // Not cancelable, so the user cannot close the dialog before preparation reports
            // success or failure.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在初始化语音库中，请稍后...");
            progressDialog.show();
        }
        final ProgressDialog shownDialog = progressDialog;
        // The first lambda is the success path and the second receives an error code. On success
        // the engine callback is registered before startDialog calls start, so engine events have
        // a handler from the start.
        AsyncTaskRunner.run(() -> {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                dismissProgressBar(shownDialog, activity);
                SttManager.getInstance().setCallback(new SttManager.SttCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onInitFailed() {
                        if ($ipChange == null || !($ipChange instanceof IpChange)) {
                            DialogToast.show("语音库初始化失败，请重试!");
                        } else {
                            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                        }
                    }

                    @Override
                    public void onVadStart() {
                        if ($ipChange == null || !($ipChange instanceof IpChange)) {
                            // A new utterance returns the panel to the prompt state and clears the
                            // old text. The next non-empty partial result will then switch the
                            // views again.
                            mResetVoiceResult = true;
                            mTitle.setVisibility(View.VISIBLE);
                            mSubTitle.setVisibility(View.VISIBLE);
                            mRetry.setVisibility(View.GONE);
                            mVoiceResult.setVisibility(View.GONE);
                            mVoiceResult.setText("");
                            return;
                        }
                        $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
                    }

                    @Override
                    public void onPartialResult(String text) {
                        if ($ipChange == null || !($ipChange instanceof IpChange)) {
                            // Empty partial results are ignored, so the prompt is never replaced
                            // by blank text.
                            if (TextUtils.isEmpty(text)) {
                                return;
                            }
                            // The views switch only on the first non-empty partial after a reset.
                            // Later partials just replace the text.
                            if (mResetVoiceResult) {
                                mResetVoiceResult = false;
                                mTitle.setVisibility(View.GONE);
                                mSubTitle.setVisibility(View.GONE);
                                mRetry.setVisibility(View.GONE);
                                mVoiceResult.setVisibility(View.VISIBLE);
                            }
                            mVoiceResult.setText(text);
                            return;
                        }
                        $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, text});
                    }

                    @Override
                    public void onFinalResult(final String text) {
                        if ($ipChange == null || !($ipChange instanceof IpChange)) {
                            if (TextUtils.isEmpty(text)) {
                                return;
                            }
                            // Reuses onPartialResult to display the final text. The text is then
                            // handed to the listener after a delay.
                            onPartialResult(text);
                            // postDelayed runs the delivery on the view's thread after 150 ms, so
                            // the final text is on screen briefly before the listener acts on it.
                            mVoiceResult.postDelayed(new Runnable() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    if ($ipChange == null || !($ipChange instanceof IpChange)) {
                                        mVoiceCallback.onResult(text);
                                    } else {
                                        $ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                    }
                                }
                            }, 150L);
                            return;
                        }
                        $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, text});
                    }

                    @Override
                    public void onError(int i) {
                        if ($ipChange == null || !($ipChange instanceof IpChange)) {
                            // The error code is ignored. Every error returns to the prompt state
                            // with the not-heard title and the retry link visible, and
                            // showSubTitle refreshes the hint line.
                            mResetVoiceResult = true;
                            mTitle.setText("没有听清，");
                            mTitle.setVisibility(View.VISIBLE);
                            mRetry.setVisibility(View.VISIBLE);
                            mSubTitle.setVisibility(View.VISIBLE);
                            showSubTitle();
                            mVoiceResult.setVisibility(View.GONE);
                            return;
                        }
                        $ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(i)});
                    }
                });
                startDialog();
                return;
            }
            $ipChange.ipc$dispatch("cd98054", new Object[]{this, shownDialog, activity});
        }, errorCode -> {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                // On preparation failure the dialog is closed, a toast is shown and the window is
                // dismissed. Through the controller's listener, that dismissal also destroys the
                // engine.
                dismissProgressBar(shownDialog, activity);
                DialogToast.show("语音库准备失败，请重试!");
                dismiss();
                return;
            }
            $ipChange.ipc$dispatch("8f8d500e", new Object[]{this, shownDialog, activity, new Integer(errorCode)});
        });
    }

    private void dismissProgressBar(ProgressDialog progressDialog, Activity activity) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("3f967fe1", new Object[]{this, progressDialog, activity});
            return;
        }
        // Dismisses only when the dialog exists, is still showing and its activity is alive. Any
        // exception raised while doing so is discarded.
        try {
            if (progressDialog != null && progressDialog.isShowing() && ActivityChecker.isAlive(activity)) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized on this window, so concurrent calls run one after another.
     */
    public synchronized void destroyNui() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("583b89af", new Object[]{this});
        } else {
            SttManager.getInstance().destroy();
        }
    }

    private void startDialog() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("1ea3abd1", new Object[]{this});
            return;
        }
        // Resets the flag and the listening title before calling start, so the first partial
        // result replaces the prompt. The initial start and retry both come through here.
        this.mResetVoiceResult = true;
        this.mTitle.setText("请说，正在倾听中...");
        this.mTitle.setVisibility(View.VISIBLE);
        this.mSubTitle.setVisibility(View.VISIBLE);
        this.mRetry.setVisibility(View.GONE);
        showSubTitle();
        this.mVoiceResult.setVisibility(View.GONE);
        SttManager.getInstance().start();
    }

    /**
     * Fills the hint line. Cached hot words are used when present. Otherwise a request is keyed by
     * the page's shop ids, or by the address's shop ids when it has none. Only an activity implementing
     * SearchPageView can issue that request; any other activity leaves the subtitle unchanged.
     */
    final void showSubTitle() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("ab0ac01c", new Object[]{this});
        } else if (CollectionUtils.isNotEmpty(this.hotWords)) {
            showSubTitle(this.hotWords);
        } else if (!(this.mActivity instanceof SearchPageView)) {
        } else {
            String shopIds = ((SearchPageView) this.mActivity).getShopIds();
            // The request completes asynchronously. Until one of its callbacks runs, the subtitle
            // keeps whatever text it had before.
            SearchRequests.queryModuleResource(TextUtils.isEmpty(shopIds) ? ShopContext.getShopIdsByUserAddr() : shopIds, ((SearchPageView) this.mActivity).getSource(), "3", "false", "SEARCH_VOICE", null, new MtopCallback2() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    if ($ipChange != null && ($ipChange instanceof IpChange)) {
                        $ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                        return;
                    }
                    JSONObject model = JSON.parseObject(new String(mtopResponse.getBytedata())).getJSONObject("data").getJSONObject("model");
                    // A missing model, like an empty resources array below, shows the fixed word
                    // list.
                    if (model == null) {
                        showSubTitle(null);
                        return;
                    }
                    JSONArray resources = model.getJSONArray("resources");
                    if (CollectionUtils.isEmpty(resources)) {
                        showSubTitle(null);
                        return;
                    }
                    // Only the first resource is read. hotWords is cleared before it is refilled,
                    // so a response replaces the cache instead of extending it. If voiceHotKeyWord
                    // is absent, the list stays empty, the fixed words are shown, and the next
                    // showSubTitle call fetches again.
                    JSONObject resource = resources.getJSONObject(0);
                    hotWords.clear();
                    JSONArray voiceHotKeyWords = resource.getJSONArray("voiceHotKeyWord");
                    if (voiceHotKeyWords != null && !voiceHotKeyWords.isEmpty()) {
                        int size = voiceHotKeyWords.size();
                        for (int index = 0; index < size; index++) {
                            hotWords.add(voiceHotKeyWords.getJSONObject(index).getString("textName"));
                        }
                    }
                    showSubTitle(hotWords);
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    if ($ipChange != null && ($ipChange instanceof IpChange)) {
                        $ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    } else {
                        // A failed request shows the fixed word list.
                        showSubTitle(null);
                    }
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    if ($ipChange == null || !($ipChange instanceof IpChange)) {
                        // Supplies no alarm monitoring configuration.
                        return null;
                    }
                    return (ServerConfig) $ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
            });
        }
    }

    private void showSubTitle(List<String> list) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("3b0d950d", new Object[]{this, list});
            return;
        }
        // Builds the prefix followed by the words, each wrapped in quotes and joined by "、". For
        // example, [a, b] gives 试试说：“a”、“b”.
        SpannableStringBuilder subTitle = new SpannableStringBuilder();
        subTitle.append("试试说：");
        SpannableStringBuilder words = new SpannableStringBuilder();
        if (CollectionUtils.isNotEmpty(list)) {
            for (String word : list) {
                // Puts the separator only between words, never before the first one.
                if (words.length() > 0) {
                    words.append("、");
                }
                words.append("“").append(word).append("”");
            }
        } else {
            // Used when the list is null or empty.
            words.append("“牛奶”、“水果”、“牛肉”、“食用油”、“早餐”、“火锅”、“酸奶”、“零食”、“矿泉水”、“啤酒”…");
        }
        // Colours only the word part and not the prefix. The span is SPAN_EXCLUSIVE_EXCLUSIVE, so
        // text appended later stays uncoloured.
        words.setSpan(new ForegroundColorSpan(-6710887), 0, words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitle.append(words);
        this.mSubTitle.setText(subTitle);
    }

    // Lets the hot-patch runtime reach the superclass implementation.
    public static Object ipc$super(VoicePopupWindow voicePopupWindow, String str, Object... objArr) throws InstantReloadException {
        // Only one name, identified by its hash, is recognised. Any other name throws
        // InstantReloadException, and the recognised one forwards the four unboxed arguments to
        // the superclass showAtLocation.
        if (str.hashCode() != 1208383869) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/search/voice/VoicePopupWindow"));
        }
        voicePopupWindow.callSuperShowAtLocation((View) objArr[0], ((Number) objArr[1]).intValue(), ((Number) objArr[2]).intValue(), ((Number) objArr[3]).intValue());
        return null;
    }

    /**
     * Exposes super.showAtLocation to the static ipc$super, which cannot use super itself.
     */
    private void callSuperShowAtLocation(View view, int gravity, int x, int y) {
        super.showAtLocation(view, gravity, x, y);
    }
}
