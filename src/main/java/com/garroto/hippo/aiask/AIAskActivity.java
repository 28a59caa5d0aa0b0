/*
 * Runs a question-and-answer chat screen. Questions come from the launching intent, from text
 * typed in the input bar, or from speech recorded while the input bar is held, and each one is
 * appended to the QA list only while that list is not loading. onCreate sets the layout and
 * window, builds the views and the recognizer, then wires the listeners and the cart listener. A
 * cart badge shows the item count and is refreshed on each cart event until onDestroy removes the
 * listener. When $ipChange is set, each method instead forwards its arguments to that object and
 * returns.
 */
package com.garroto.hippo.aiask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ali.adapt.api.a_2;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.aiask.widget.ChatInputBar;
import com.garroto.hippo.aiask.widget.VoiceInputController;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.bizcomponent.qa.HMQAListView;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.search.voice.VoiceRecognizer;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hm.BadgeViewProvider;
import hema.location.DensityUtils;
import hema.location.ShopContext;
import hema.location.StatusBarHelper;
import hema.location.StringCodec;
import hm.TrackUtil;

import java.util.HashMap;
import java.util.Map;

public class AIAskActivity extends TrackFragmentActivity implements BadgeViewProvider {
    /**
     * This static hook is checked at the top of each method; instanceof is false while it is null,
     * so the method bodies run normally.
     */
    public static transient volatile IpChange $ipChange;

    private View backIcon;
    private HMBadgeTipsLayout cartIcon;
    private HMQAListView qaListView;
    private ChatInputBar inputBar;
    private VoiceRecognizer voiceRecognizer;
    private VoiceInputController voiceController;
    /**
     * This is looked up once at construction and may be null, which is why register and unregister
     * both test it before use.
     */
    private final ICartProvider cartProvider = a_2.a().a(ICartProvider.class);
    /**
     * This is non-null only between registerCartListener and unregisterCartListener; the null
     * check in register keeps a second call from adding a duplicate listener.
     */
    private CartListener cartListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById, and bindListeners relies on
        // the backIcon and inputBar fields that initViews fills.
        setContentView(R.layout.hm_search_ai_ask_activity);
        setupWindow();
        initViews();
        bindListeners();
        registerCartListener();
    }

    private void setupWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        StatusBarHelper.setTranslucent(this, true);
        StatusBarHelper.setDarkIcons(this, true);
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        backIcon = findViewById(R.id.icon_back);
        cartIcon = (HMBadgeTipsLayout) findViewById(R.id.icon_cart);
        cartIcon.setOnClickListener(v -> openCart(v));

        Map<String, String> exposureProps = new HashMap<>();
        exposureProps.put("spm-url", "a211289.46053194.cart_btn.1");
        // The cart button exposure is logged once per creation, before the badge is first filled.
        TrackUtil.exposure("Page_AskAsk", "cart_btn", 0L, exposureProps);
        // This fills the badge right away, because the cart listener only fires on later changes.
        updateCartBadge();

        // Both values can be null, because getIntentExtra returns its null default when the intent
        // or the key is missing.
        String question = getIntentExtra("query", null);
        String scene = getIntentExtra("scene", null);

        qaListView = (HMQAListView) findViewById(R.id.qa_list_view);
        // One 12dp value, converted to pixels, is reused for the top padding, the margin and the
        // bottom padding.
        int padding = DensityUtils.dp2px(12.0f);
        HMQAListView.Style style = new HMQAListView.Style()
                .setTextBackgroundColors(new int[]{0xff46d7ff, 0xff09afff})
                .setTextColor(0xfffffcfc)
                .setAnswerBackgroundColors(new int[]{0xfff7f7f7})
                .setTopPadding(padding)
                .setMargin(padding)
                .setBottomPadding(padding);
        // A null or empty scene extra becomes "AI_ASK"; for example, no extra gives "AI_ASK",
        // while "promo" passes through unchanged.
        HMQAListView.Config config = new HMQAListView.Config()
                .setScene(TextUtils.isEmpty(scene) ? "AI_ASK" : scene)
                .setStyle(style)
                .setQuestionText(question)
                .setCallback(new HMQAListView.SessionCallback() {
                    @Override
                    public void onSessionChanged(String sessionId) {
                    }
                });
        qaListView.initConfig(config);

        // 初始化语音输入
        inputBar = (ChatInputBar) findViewById(R.id.chat_input_bar);
        inputBar.setEnableTalk(true);
        // The controller is bound to the input bar before the recognizer is built, and the
        // recognizer callbacks reach it through getVoiceController.
        voiceController = new VoiceInputController(this);
        voiceController.bind(inputBar);
        voiceRecognizer = new VoiceRecognizer(this, new VoiceRecognizer.Callback() {
            @Override
            public void onStart() {
                getVoiceController().show();
            }

            @Override
            public void onPartialResult(String content) {
            }

            @Override
            public void onResult(String content) {
                // The result, end and error paths all dismiss the controller shown in onStart; a
                // null or empty result is dropped without sending or logging.
                getVoiceController().dismiss();
                if (!TextUtils.isEmpty(content)) {
                    // The return value is not checked here, so while the list is loading the
                    // spoken text is not appended.
                    dispatchQuestion(content);

                    // 埋点
                    Map<String, String> properties = new HashMap<>();
                    properties.put("voice_text", content);
                    TrackUtil.click("Page_AskAsk", "voice_send", "a211289.46053194.voice_send.1", properties);
                }
            }

            @Override
            public void onEnd() {
                getVoiceController().dismiss();
            }

            @Override
            public void onError(String error) {
                getVoiceController().dismiss();
                DialogToast.show("语音识别失败");
            }
        });
    }

    private void openCart(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91037249", new Object[]{this, view});
            return;
        }
        // The shop ids come from ShopContext.getShopIdsByUserAddr(), and carttype is fixed at 0,
        // the same first argument used by getCartCount.
        HMLogin.navigateAfterLogin(this, "https://h5.shop.example/cart?shopid=" + ShopContext.getShopIdsByUserAddr() + "&carttype=0");
        TrackUtil.click("Page_AskAsk", "cart_btn", "a211289.46053194.cart_btn.1", null);
    }

    private String getIntentExtra(String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{this, key, defaultValue});
        }
        // A missing intent and an extra that is absent or null both yield defaultValue.
        if (getIntent() == null) {
            return defaultValue;
        }
        String value = getIntent().getStringExtra(key);
        return value == null ? defaultValue : value;
    }

    private void onBackClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        finish();
    }

    private void bindListeners() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        backIcon.setOnClickListener(v -> onBackClick(v));

        // 输入框事件
        inputBar.setListener(new ChatInputBar.VoiceInputListener() {
            @Override
            public boolean onTextSubmit(String text) {
                // This returns whatever sendQuestion reports, so the input bar learns whether the
                // text was accepted; the send click is logged in both cases.
                boolean sent = dispatchQuestion(text);
                // 埋点
                TrackUtil.click("Page_AskAsk", "chat_input", "a211289.46053194.chat_input.send", null);
                return sent;
            }

            @Override
            public void onHoldStart(float rawX, float rawY) {
                // Recording starts on press, and the recognizer's onStart callback then shows the
                // voice controller.
                getVoiceRecognizer().start();
                // 埋点
                TrackUtil.click("Page_AskAsk", "voice_start", "a211289.46053194.voice_start.1", null);
            }

            @Override
            public void onHoldMove(float rawX, float rawY) {
                // The finger position goes to the controller, whose cancelled state is read again
                // on release.
                getVoiceController().updatePosition(rawX, rawY);
            }

            @Override
            public void onHoldEnd(float rawX, float rawY) {
                // Cancel and stop are exclusive: if the controller is in its cancelled state the
                // recording is cancelled, otherwise stop is called to end it normally.
                if (getVoiceController().isCancelled()) {
                    // 取消录音
                    getVoiceRecognizer().cancel();
                    return;
                }
                getVoiceRecognizer().stop();
            }
        });
    }

    /**
     * Typed and spoken questions share this single entry point, which only forwards to
     * sendQuestion.
     */
    private boolean dispatchQuestion(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("7dbd7208", new Object[]{this, content});
        }
        return sendQuestion(content);
    }

    private boolean sendQuestion(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{this, content});
        }
        // A question is sent only when the list exists and is not loading; for example, a second
        // question typed while an answer loads returns false and is not appended. The scene passed
        // here is always "AI_ASK", not the scene from the intent.
        if (qaListView != null && !qaListView.isLoading()) {
            qaListView.appendQuestion(content, "AI_ASK");
            return true;
        }
        return false;
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }
        // The page name and spmcnt match the values used in this class's click and exposure calls.
        return "Page_AskAsk";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }
        return "a211289.46053194";
    }

    @Override
    public View getBadgeView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("195fbaaa", new Object[]{this});
        }
        return cartIcon;
    }

    private void updateCartBadge() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        // The count is read for cart type 0 with the shop id string converted by
        // StringCodec.parseLongOr, passing 0L as the fallback.
        int cartCount = ShopContext.getCartItemCount(0, StringCodec.parseLongOr(ShopContext.getShopIdsByUserAddr(), 0L));
        // A positive count shows as text, so 3 gives "3"; zero or below shows an empty tip.
        cartIcon.showTips(cartCount > 0 ? String.valueOf(cartCount) : "");
    }

    private void registerCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        if (cartListener == null) {
            // The listener is created even when cartProvider is null, but in that case it is never
            // added.
            cartListener = cart -> onCartChanged(cart);
            if (cartProvider != null) {
                cartProvider.addCartListener(cartListener);
            }
        }
    }

    private void onCartChanged(CartEvent cart) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5aa75e9f", new Object[]{this, cart});
            return;
        }
        // Each cart event re-reads the count through updateCartBadge instead of using the event's
        // data.
        updateCartBadge();
    }

    private void unregisterCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }
        if (cartListener != null && cartProvider != null) {
            cartProvider.removeCartListener(cartListener);
            // Clearing the field lets a later registerCartListener call add a fresh listener.
            cartListener = null;
        }
    }

    private VoiceRecognizer getVoiceRecognizer() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (VoiceRecognizer) ipChange.ipc$dispatch("638f5e29", new Object[]{this});
        }
        return voiceRecognizer;
    }

    private VoiceInputController getVoiceController() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (VoiceInputController) ipChange.ipc$dispatch("91e9b2", new Object[]{this});
        }
        return voiceController;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // super.onDestroy runs first; then the cart listener is removed, the recognizer is
        // destroyed and the controller is dismissed, each after a null check.
        super.onDestroy();
        unregisterCartListener();
        if (voiceRecognizer != null) {
            voiceRecognizer.destroy();
        }
        if (voiceController != null) {
            voiceController.dismiss();
        }
    }

    /**
     * Maps a method name to a superclass call by comparing its hashCode with two fixed values, one
     * leading to onDestroy and one to onCreate; any other name throws InstantReloadException
     * naming the method and this class.
     */
    public static Object ipc$super(AIAskActivity activity, String methodName, Object... args) throws InstantReloadException {
        int hashCode = methodName.hashCode();
        if (hashCode == -1504501726) {
            activity.super$onDestroy();
            return null;
        }
        if (hashCode == -641568046) {
            activity.super$onCreate((Bundle) args[0]);
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/aiask/AIAskActivity"));
    }

    /**
     * A static method cannot call super, so these instance wrappers let ipc$super reach the
     * superclass onCreate and onDestroy.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
