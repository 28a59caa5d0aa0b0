/*
 * Drives the first search screen: a query box, a server-driven card panel shown while the box is
 * empty, and a suggestion list shown while it has text, plus local search history, voice input and
 * a cart badge. Requests go out through SearchBridge (refreshItemPage, loadItemPage,
 * requestSuggestions), and replies come back through the SearchResultListener callbacks
 * onSuggestLoaded, onResultLoaded and onExtraLoaded, which fill the list, the hint and the card
 * panel. History lives in historyWords and is saved per user in SharedPreferences; when the server
 * sends a history card, the list is rebuilt from that card and rendered back into it. The host
 * NBSearchActivity, cached in onAttach, supplies searchParam and receives every final search
 * through executeSearch. Nearly every method first checks the static $ipChange hook and forwards
 * to it when one is set.
 */
package com.garroto.hippo.nbsearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.common.HMBaseFragment;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.RenderCacheUtil;
import com.garroto.hippo.nbsearch.model.SearchParamBean;
import com.garroto.hippo.search.adapter.SuggestionAdapter;
import com.garroto.hippo.search.dynamic.DynamicUtils;
import com.garroto.hippo.search.dynamic.subscriber.SearchMainSubscribers;
import com.garroto.hippo.search.model.ItemPageRefreshParams;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SuggestWord;
import com.garroto.hippo.search.voice.VoicePopupController;
import hema.location.ElderModeHelper;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.ActivityGuard;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.Function;
import hema.location.ItemFilter;
import hema.location.KeyboardHeightWatcher;
import hema.location.ResourceStrings;
import hema.location.SearchBridge;
import hema.location.SearchHistoryStore;
import hema.location.SearchPageView;
import hema.location.SearchResultView;
import hema.location.SearchTemplateUtils;
import hema.location.SearchTracker;
import hema.location.ShopContext;
import hema.location.StringCodec;
import hema.location.TrackParams;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 搜索首页-第一层，包括搜索输入框和下拉搜索历史词，联想词
 *
 */
public class NBSearchItemFragment extends HMBaseFragment implements View.OnClickListener, SearchResultView.SearchResultListener {
    /**
     * When this hook is set, the methods that read it pass their receiver and arguments to
     * ipc$dispatch with a fixed key string and return its result instead of running their own
     * body; when it is null the body runs. Each anonymous class below declares its own hook of the
     * same kind.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Host activity cast from getActivity in onAttach and null until then; onCreate,
     * createContentView and the history store all use it.
     */
    private NBSearchActivity activity;
    private View cartIcon;
    private CartListener cartObserver;
    private View cartLayout;
    private EditText searchEditText;
    /**
     * Search history in list order. reloadHistory(true) builds it from preferences, onExtraLoaded
     * rebuilds it from the server history card, and executeSearch appends to it through
     * SearchHistoryStore.addWord.
     */
    private LinkedList<SearchWord> historyWords;
    /**
     * The server card whose sceneType marks it as the history card, taken from the latest
     * non-empty onExtraLoaded and null when that response had none. updateHistoryCard edits its
     * scene data in place.
     */
    private JSONObject historyCard;
    /**
     * History texts joined with commas in reverse list order, sent as historyWords in each refresh
     * request.
     */
    private String historyText;
    private View voiceLayout;
    private VoicePopupController voiceSearcher;
    private ViewGroup dynamicLayout;
    /**
     * Rendered root of the history card, kept so updateHistoryCard can re-render it; cleared in
     * onExtraLoaded and onDestroyView.
     */
    private DXRootView dxRootView;
    private HMDXPresenter dxPresenter;
    private ScrollView dynamicScrollView;
    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;
    private View suggestProgress;
    private HMIconFontTextView clearButton;
    private TextWatcher searchTextWatcher;
    private SearchParamBean searchParam;
    private SearchBridge searchBridge;
    /**
     * Wall-clock time in milliseconds of the last voice search, 0 until one happens; read by
     * trackVoiceFastBack.
     */
    private long voiceSearchTime;
    private TextView cartCountText;
    /**
     * This is the same list object handed to SuggestionAdapter, so it is only cleared and refilled
     * in place, each time followed by notifyDataSetChanged.
     */
    private final List<SuggestWord> suggestWords = new ArrayList();
    /**
     * Main-thread handler whose only queued work in this class is focusRunnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by focusEditText and removed by executeSearch and onDestroy.
     */
    private final Runnable focusRunnable = () -> showSoftKeyboard();
    /**
     * Voice search is on unless the config value is exactly the string true; the default false, or
     * any other value, leaves it on. The value is read once, when the instance is constructed.
     */
    private final boolean voiceSearchEnabled = !"true".equals(ConfigCenter.getConfig("search", "hideVoiceSearch", "false"));
    /**
     * Same rule for the hot word panel. When it is off, reloadHistory still builds historyText but
     * sends no refresh request.
     */
    private final boolean hotWordPanelEnabled = !"true".equals(ConfigCenter.getConfig("search", "hideNBHotWordPanel", "false"));
    /**
     * Looked up once per instance; showCartEntry and onDestroyView check it for null before use.
     */
    private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);

    /**
     * The static accessors below let the anonymous listeners reach private state. This one stores
     * the time and returns it unchanged.
     */
    public static long accessSetVoiceSearchTime(NBSearchItemFragment nBSearchItemFragment, long time) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("bc95a20e", new Object[]{nBSearchItemFragment, new Long(time)})).longValue();
        }
        nBSearchItemFragment.voiceSearchTime = time;
        return time;
    }

    public static NBSearchActivity accessActivity(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.activity : (NBSearchActivity) ipChange.ipc$dispatch("3f99dba2", new Object[]{nBSearchItemFragment});
    }

    /**
     * Used by the text watcher: true shows the card panel, false shows the suggestion list.
     */
    public static void accessSwitchPanel(NBSearchItemFragment nBSearchItemFragment, boolean showDynamicPanel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bc95de2a", new Object[]{nBSearchItemFragment, new Boolean(showDynamicPanel)});
        } else {
            nBSearchItemFragment.switchPanel(showDynamicPanel);
        }
    }

    public static ScrollView accessScrollView(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.dynamicScrollView : (ScrollView) ipChange.ipc$dispatch("d093537f", new Object[]{nBSearchItemFragment});
    }

    /**
     * Numeric shop id for the cart link; see getCartShopId.
     */
    public static long accessCartShopId(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.getCartShopId() : ((Number) ipChange.ipc$dispatch("37b5bc60", new Object[]{nBSearchItemFragment})).longValue();
    }

    public static HMIconFontTextView accessClearButton(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.clearButton : (HMIconFontTextView) ipChange.ipc$dispatch("4da51d89", new Object[]{nBSearchItemFragment});
    }

    public static View accessVoiceLayout(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.voiceLayout : (View) ipChange.ipc$dispatch("aeb65fb0", new Object[]{nBSearchItemFragment});
    }

    public static void accessClearSuggestions(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            nBSearchItemFragment.clearSuggestions();
        } else {
            ipChange.ipc$dispatch("b3b2bc2f", new Object[]{nBSearchItemFragment});
        }
    }

    public static String accessResolveShopId(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.resolveShopId() : (String) ipChange.ipc$dispatch("eae9f130", new Object[]{nBSearchItemFragment});
    }

    public static SearchBridge accessSearchBridge(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.searchBridge : (SearchBridge) ipChange.ipc$dispatch("e35823b9", new Object[]{nBSearchItemFragment});
    }

    public static boolean accessVoiceSearchEnabled(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.voiceSearchEnabled : ((Boolean) ipChange.ipc$dispatch("2fafbbf6", new Object[]{nBSearchItemFragment})).booleanValue();
    }

    public static EditText accessSearchEditText(NBSearchItemFragment nBSearchItemFragment) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nBSearchItemFragment.searchEditText : (EditText) ipChange.ipc$dispatch("1f4a3062", new Object[]{nBSearchItemFragment});
    }

    /**
     * Returns the plain fragment getActivity result, which is null before attach and after detach.
     */
    @Nullable
    public Activity getHostActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return super.getActivity();
        }
        return (Activity) ipChange.ipc$dispatch("2aa15edb", new Object[]{this});
    }

    /**
     * Runs through focusRunnable, so it may fire after a delay; searchEditText must already be
     * inflated by then.
     */
    private void showSoftKeyboard() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("65bfbf9", new Object[]{this});
        } else {
            DensityUtils.showSoftInput(this.searchEditText);
        }
    }

    /**
     * Relies on onAttach running first, as the fragment lifecycle guarantees, because the
     * presenter and the voice popup are built from this.activity. The presenter gets the shared DX
     * handlers first, then the search-page subscribers.
     */
    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        this.searchBridge = new SearchBridge(this);
        this.dxPresenter = new HMDXPresenter(this.activity, "SEARCH_MAIN_PAGE");
        this.dxPresenter.registerEventHandlers(DxEventRegistry.handlers);
        this.dxPresenter.registerEventHandlers(SearchMainSubscribers.SEARCH_MAIN_SUBSCRIBERS);
        this.voiceSearcher = new VoicePopupController();
        VoicePopupController voicePopupController = this.voiceSearcher;
        NBSearchActivity nBSearchActivity = this.activity;
        // The popup is anchored to a view found by id in the activity, so the activity layout must
        // already be set at this point.
        voicePopupController.init(nBSearchActivity, nBSearchActivity.findViewById(R.id.search_item_root));
        this.voiceSearcher.setCallback(new VoicePopupController.VoiceResultListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onResult(String text) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    if (!TextUtils.isEmpty(text)) {
                        SearchWord searchWord = new SearchWord(text.replace("。", ""));
                        searchWord.setVoiceSearch(true);
                        searchWord.setStInfo(SearchWord.getSearchSt(3));
                        HashMap hashMap = new HashMap();
                        // The spm-url next-page property is set before executeSearch runs, so it
                        // is already in place when the search moves on.
                        hashMap.put("spm-url", SearchTracker.joinWithDots(NBSearchItemFragment.this.getPageSpm(), "voicesearch", "d1597051134124"));
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
                        NBSearchItemFragment.this.executeSearch(searchWord);
                        // Recorded after the search so trackVoiceFastBack can measure the time
                        // since this voice search.
                        NBSearchItemFragment.accessSetVoiceSearchTime(NBSearchItemFragment.this, System.currentTimeMillis());
                        return;
                    }
                    return;
                }
                ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, text});
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a141669d", new Object[]{this, context});
            return;
        }
        // Caches the host and its search parameters; a host of any other activity type fails the
        // cast here with a ClassCastException.
        super.onAttach(context);
        this.activity = (NBSearchActivity) getActivity();
        this.searchParam = this.activity.getSearchParam();
    }

    @Override // com.garroto.hippo.common.HMBaseFragment
    public void initData(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4b668f6c", new Object[]{this, bundle});
        } else {
            // Loads the stored history for the current user. When the hot word panel is enabled,
            // this also sends a refresh and so needs the searchBridge built in onCreate.
            reloadHistory(true);
        }
    }

    /**
     * Does nothing if called before onCreate has created searchBridge.
     */
    public void loadData(SearchPageView.SuggestCallback suggestCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bdf2be68", new Object[]{this, suggestCallback});
        } else if (this.searchBridge != null) {
            // Uses the same request fields as refreshItemPage, with the caller's callback
            // receiving the reply.
            this.searchBridge.loadItemPage(buildRefreshParams(), suggestCallback);
        }
    }

    /**
     * With reload true, the list is re-parsed from preferences for the current user. With false,
     * the in-memory list is kept and only created empty if it is missing. Either way historyText
     * is rebuilt and, when the hot word panel is on, a page refresh carrying it is sent.
     */
    private void reloadHistory(boolean reload) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (reload) {
                this.historyWords = SearchHistoryStore.parse(loadHistory(HMLogin.getUserId()));
            } else if (this.historyWords == null) {
                this.historyWords = new LinkedList<>();
            }
            StringBuilder sb = new StringBuilder();
            if (CollectionUtils.isNotEmpty(this.historyWords)) {
                // Walks from the last entry to the first, so a list a, b, c produces c,b,a; commas
                // go only between entries.
                for (int size = this.historyWords.size(); size > 0; size--) {
                    SearchWord searchWord = this.historyWords.get(size - 1);
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(searchWord.textName);
                }
            }
            this.historyText = sb.toString();
            if (this.hotWordPanelEnabled) {
                this.searchBridge.refreshItemPage(buildRefreshParams());
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(reload)});
    }

    /**
     * Packs the fixed channel codes, the resolved shop ids, the tab type, the current historyText
     * and the preset first word into a new request; extParams is always an empty JSON object.
     */
    private ItemPageRefreshParams buildRefreshParams() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            JSONObject jSONObject = new JSONObject();
            ItemPageRefreshParams itemPageRefreshParams = new ItemPageRefreshParams();
            itemPageRefreshParams.renderChannelCode = "TXD_APP";
            itemPageRefreshParams.shopIds = resolveShopId();
            itemPageRefreshParams.reqChannel = "SEARCH_PAGE";
            itemPageRefreshParams.bizTabType = this.searchParam.getBizTabType();
            itemPageRefreshParams.historyWords = this.historyText;
            itemPageRefreshParams.firstTextName = this.searchParam.getTextName();
            itemPageRefreshParams.extParams = jSONObject;
            return itemPageRefreshParams;
        }
        return (ItemPageRefreshParams) ipChange.ipc$dispatch("14f8748", new Object[]{this});
    }

    /**
     * Builds the view tree and wires every listener, sizing the title bar, input, buttons and
     * voice icon by elder mode. It ends by showing the card panel, which is the state for an empty
     * query.
     */
    @Override // com.garroto.hippo.common.HMBaseFragment
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("ddc46abd", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // For a logged-in user (id above 0), guest history stored under id 0 is merged into the
        // user's stored list. The guest entry is then blanked so the merge happens once.
        if (HMLogin.getUserId() > 0) {
            // The user's list is written back only when mergeGuestHistory returns true, while the
            // guest key below is blanked in every case.
            LinkedList<SearchWord> userHistory = SearchHistoryStore.parse(loadHistory(HMLogin.getUserId()));
            if (SearchHistoryStore.mergeGuestHistory(userHistory, loadHistory(0L))) {
                saveHistory(HMLogin.getUserId(), SearchHistoryStore.serialize(userHistory));
            }
            saveHistory(0L, "");
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_nb_search_item, null);
        // Title bar height is 54 dp in elder mode and 44 dp otherwise, converted to pixels.
        rootView.findViewById(R.id.search_title_bar).getLayoutParams().height = DensityUtils.dp2px(ElderModeHelper.isElderMode() ? 54.0f : 44.0f);
        this.dynamicScrollView = rootView.findViewById(R.id.search_dynamic_layout_scroll);
        // View scroll-change listeners exist only from API 23, so older devices rely on the touch
        // listener alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.dynamicScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override // android.view.View.OnScrollChangeListener
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (ActivityGuard.shouldHideKeyboard(NBSearchItemFragment.accessActivity(NBSearchItemFragment.this))) {
                        DensityUtils.hideSoftInput(NBSearchItemFragment.accessScrollView(NBSearchItemFragment.this));
                    }
                }
            });
        }
        this.dynamicScrollView.setOnTouchListener(new View.OnTouchListener() {
            public static transient volatile IpChange $ipChange;

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    // Only ACTION_DOWN, action 0, hides the keyboard, and only when ActivityGuard
                    // allows it. Returning false in every case lets the scroll view still handle
                    // the touch.
                    if (motionEvent.getAction() == 0 && ActivityGuard.shouldHideKeyboard(NBSearchItemFragment.accessActivity(NBSearchItemFragment.this))) {
                        DensityUtils.hideSoftInput(NBSearchItemFragment.accessScrollView(NBSearchItemFragment.this));
                        return false;
                    }
                    return false;
                }
                return ((Boolean) ipChange2.ipc$dispatch("d4aa3aa4", new Object[]{this, view, motionEvent})).booleanValue();
            }
        });
        this.dynamicLayout = rootView.findViewById(R.id.search_dynamic_layout);
        this.cartLayout = rootView.findViewById(R.id.search_cart_layout);
        this.cartLayout.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    // Builds the cart address with the numeric shop id from getCartShopId,
                    // navigates through HMLogin.navigateAfterLogin, then logs the click with the
                    // title bar spm.
                    HMLogin.navigateAfterLogin(NBSearchItemFragment.accessActivity(NBSearchItemFragment.this), "https://h5.shop.example/cart?shopid=" + NBSearchItemFragment.accessCartShopId(NBSearchItemFragment.this));
                    UtTracker.trackClickEvent(NBSearchItemFragment.this.getPageName(), "cart", SearchTracker.joinWithDots(NBSearchItemFragment.this.getPageSpm(), "titlebar", "cart"), null);
                    return;
                }
                ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            }
        });
        this.cartIcon = rootView.findViewById(R.id.search_cart_icon);
        this.cartCountText = rootView.findViewById(R.id.search_cart_num);
        this.suggestionList = rootView.findViewById(R.id.search_suggestion_list);
        this.suggestionList.setLayoutManager(new LinearLayoutManager(this.activity));
        // The adapter holds suggestWords itself, so later updates only need to change that list
        // and notify.
        this.suggestionList.setAdapter(this.suggestionAdapter = new SuggestionAdapter(this.activity, this.suggestWords));
        this.suggestProgress = rootView.findViewById(R.id.search_suggestion_progressbar);
        this.searchEditText = rootView.findViewById(R.id.search_edittext);
        // The larger sizes apply in elder mode.
        this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 18.0f : 14.0f);
        // Hint priority is the long word, then the preset text name, then the coupon hint string;
        // with none of them the layout's own hint stays.
        if (!TextUtils.isEmpty(this.searchParam.getLongWord())) {
            this.searchEditText.setHint(this.searchParam.getLongWord());
        } else if (!TextUtils.isEmpty(this.searchParam.getTextName())) {
            this.searchEditText.setHint(this.searchParam.getTextName());
        } else if (this.searchParam.getCouponInfo() != null) {
            this.searchEditText.setHint(getContext().getString(R.string.search_coupon_hint));
        }
        // IME actions and key events from the box go to handleEditorAction.
        this.searchEditText.setOnEditorActionListener((textView, i, keyEvent) -> handleEditorAction(textView, i, keyEvent));
        this.searchTextWatcher = new TextWatcher() {
            public static transient volatile IpChange $ipChange;

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("acba1d0", new Object[]{this, s, new Integer(start), new Integer(count), new Integer(after)});
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("67397830", new Object[]{this, s, new Integer(start), new Integer(before), new Integer(count)});
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                IpChange ipChange2 = $ipChange;
                // A non-empty query clears the old suggestions, shows the progress view, asks
                // SearchBridge for new ones with the resolved shop id, then shows the suggestion
                // list. The clear button made visible here is hidden again by clearSuggestions
                // until onSuggestLoaded shows it.
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    String text = editable.toString();
                    if (!TextUtils.isEmpty(text)) {
                        NBSearchItemFragment.accessClearButton(NBSearchItemFragment.this).setVisibility(View.VISIBLE);
                        NBSearchItemFragment.accessVoiceLayout(NBSearchItemFragment.this).setVisibility(View.GONE);
                        NBSearchItemFragment.accessClearSuggestions(NBSearchItemFragment.this);
                        NBSearchItemFragment.accessSearchBridge(NBSearchItemFragment.this).requestSuggestions(text, NBSearchItemFragment.accessResolveShopId(NBSearchItemFragment.this), null, null);
                        NBSearchItemFragment.accessSwitchPanel(NBSearchItemFragment.this, false);
                        return;
                    }
                    // The clear button becomes INVISIBLE, not GONE, so it keeps its space in the row.
                    NBSearchItemFragment.accessClearButton(NBSearchItemFragment.this).setVisibility(View.INVISIBLE);
                    // An empty query brings the voice icon back only when voice search is enabled,
                    // then returns to the card panel.
                    View voiceLayoutView = NBSearchItemFragment.accessVoiceLayout(NBSearchItemFragment.this);
                    voiceLayoutView.setVisibility(NBSearchItemFragment.accessVoiceSearchEnabled(NBSearchItemFragment.this) ? View.VISIBLE : View.GONE);
                    NBSearchItemFragment.accessSwitchPanel(NBSearchItemFragment.this, true);
                    return;
                }
                ipChange2.ipc$dispatch("77fdbb29", new Object[]{this, editable});
            }
        };
        // The watcher is kept in searchTextWatcher so executeSearch can detach it and attach it
        // again.
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.clearButton = rootView.findViewById(R.id.search_clear_text);
        this.clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 22.0f : 18.0f);
        this.clearButton.setOnClickListener(this);
        // Starts invisible because the box starts empty.
        this.clearButton.setVisibility(View.INVISIBLE);
        AccessibilityChecker.check(this.clearButton);
        // The watcher is not stored. Its listener ignores the height and logs a hideKeyboard event
        // on every reported change while the box is empty.
        new KeyboardHeightWatcher(this.activity).setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onKeyboardHeightChanged(int height) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    if (TextUtils.isEmpty(NBSearchItemFragment.accessSearchEditText(NBSearchItemFragment.this).getText())) {
                        UtTracker.trackCustom(NBSearchItemFragment.this.getPageName(), "hideKeyboard", 0L, null);
                    }
                } else {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(height)});
                }
            }
        });
        HMIconFontTextView backButton = rootView.findViewById(R.id.search_item_back);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 30.0f : 24.0f);
        backButton.setOnClickListener(this);
        AccessibilityChecker.check(backButton);
        // Input row height is 33 dp in elder mode and 30 dp otherwise.
        rootView.findViewById(R.id.search_layout).getLayoutParams().height = DensityUtils.dp2px(ElderModeHelper.isElderMode() ? 33.0f : 30.0f);
        ((HMIconFontTextView) rootView.findViewById(R.id.search_edit_icon)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 21.0f : 18.0f);
        TextView confirmButton = rootView.findViewById(R.id.search_item_confirm);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 18.0f : 15.0f);
        confirmButton.setOnClickListener(this);
        AccessibilityChecker.check(confirmButton);
        this.voiceLayout = rootView.findViewById(R.id.voice_layout);
        // Width and height both get the same pixel value, 25 dp in elder mode or 23 dp otherwise,
        // so the icon stays square.
        this.voiceLayout.getLayoutParams().width = this.voiceLayout.getLayoutParams().height = DensityUtils.dp2px(ElderModeHelper.isElderMode() ? 25.0f : 23.0f);
        // Initial visibility follows the config flag; the text watcher changes it later as the
        // query empties or fills.
        this.voiceLayout.setVisibility(this.voiceSearchEnabled ? View.VISIBLE : View.GONE);
        this.voiceLayout.setOnClickListener(this);
        // The card panel is shown first and the suggestion list hidden.
        switchPanel(true);
        return rootView;
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The search action or the Enter key submits, and returning true consumes the event.
            // Other actions are left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode())) {
                submitSearch();
                return true;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("da18f939", new Object[]{this, textView, new Integer(actionId), keyEvent})).booleanValue();
    }

    /**
     * Handles the confirm button and the IME search action. The click is logged first when there
     * is typed text or a preset word; the logged query is the preset word if the box is empty,
     * otherwise the trimmed text.
     */
    private void submitSearch() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        if (this.searchEditText.getText().length() > 0 || !TextUtils.isEmpty(this.searchParam.getTextName())) {
            HashMap hashMap = new HashMap();
            hashMap.put("query", this.searchEditText.getText().length() == 0 ? this.searchParam.getTextName() : this.searchEditText.getText().toString().trim());
            hashMap.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "confirm", "1"));
            UtTracker.trackClick(getPageName(), "Search", SearchTracker.joinWithDots(getPageSpm(), "confirm", "1"), hashMap);
        }
        // A blank box falls back to the preset word. Only when there is neither a preset text name
        // nor a prefix word does it show the toast and stop.
        if (this.searchEditText.getText().toString().trim().isEmpty()) {
            if (TextUtils.isEmpty(this.searchParam.getTextName()) && TextUtils.isEmpty(this.searchParam.getPrefixWord())) {
                DialogToast.show(R.string.hm_search_input_search_keyword);
                return;
            }
            SearchWord searchWord = new SearchWord(this.searchParam.getTextName());
            // The preset st string is parsed as JSON; if parsing throws, the word is searched
            // without st info.
            if (!TextUtils.isEmpty(this.searchParam.getSt())) {
                try {
                    searchWord.setStInfo(JSON.parseObject(this.searchParam.getSt()));
                } catch (Exception unused) {
                }
            }
            executeSearch(searchWord);
            return;
        }
        // The untrimmed text is searched, tagged with st code 0 for typed input. So " milk " is
        // searched as typed, while the click log above recorded "milk".
        String text = this.searchEditText.getText().toString();
        SearchWord typedWord = new SearchWord(text);
        typedWord.setStInfo(SearchWord.getSearchSt(0));
        executeSearch(typedWord);
    }

    /**
     * Puts the keyword in the box while the watcher is still attached, so afterTextChanged also
     * requests suggestions and shows the list before executeSearch rewrites the text with the
     * watcher detached. A stInfo value that is not valid JSON is ignored.
     */
    public void searchKeyword(String keyword, String stInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, keyword, stInfo});
            return;
        }
        this.searchEditText.setText(keyword);
        SearchWord searchWord = new SearchWord(keyword);
        if (!TextUtils.isEmpty(stInfo)) {
            try {
                searchWord.setStInfo(JSON.parseObject(stInfo));
            } catch (Exception unused) {
            }
        }
        executeSearch(searchWord);
    }

    /**
     * The st object is stored as its JSON string, or as null when absent; topSkuCodes is passed
     * through as given.
     */
    public void searchWithTrack(String keyword, String topSkuCodes, JSONObject st) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f2bf4cf4", new Object[]{this, keyword, topSkuCodes, st});
            return;
        }
        SearchWord searchWord = new SearchWord(keyword);
        searchWord.setTopSkuCodes(topSkuCodes);
        searchWord.setSt(st == null ? null : st.toJSONString());
        executeSearch(searchWord);
    }

    /**
     * The last step of every search path in this class. It cancels a pending keyboard popup,
     * writes the word's title into the box, hands the word to the activity, then records it in
     * history and saves the list for the current user.
     */
    public void executeSearch(SearchWord searchWord) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2558dd9d", new Object[]{this, searchWord});
            return;
        }
        this.handler.removeCallbacks(this.focusRunnable);
        // A null activity or word leaves everything untouched apart from the cancelled keyboard
        // runnable.
        if (this.activity != null && searchWord != null) {
            // The watcher is detached while the title is written so this setText neither requests
            // suggestions nor switches panels; the cursor is then placed at the end.
            this.searchEditText.removeTextChangedListener(this.searchTextWatcher);
            this.searchEditText.setText(searchWord.getTitle());
            this.searchEditText.setSelection(searchWord.getTitle().length());
            this.searchEditText.addTextChangedListener(this.searchTextWatcher);
            this.activity.search(searchWord);
            SearchHistoryStore.addWord(this.historyWords, searchWord);
            // With no history card, reloadHistory(false) rebuilds historyText and refreshes the
            // page. With a card, the card is re-rendered in place first, the list is saved, and
            // the same refresh is sent afterwards. Either way exactly one refresh goes out when
            // the hot word panel is on.
            boolean hadHistoryCard = this.historyCard != null;
            if (this.historyCard == null) {
                reloadHistory(false);
            } else {
                updateHistoryCard();
            }
            saveHistory(HMLogin.getUserId(), SearchHistoryStore.serialize(this.historyWords));
            if (hadHistoryCard) {
                reloadHistory(false);
            }
        }
    }

    /**
     * Puts optional text in the box with the cursor at the end, makes the box focusable and
     * focused, then schedules the keyboard. A null text keeps the current contents. If the view is
     * not inflated yet, only the keyboard runnable is scheduled.
     */
    public void focusEditText(String text, boolean delayed) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8123ece2", new Object[]{this, text, new Boolean(delayed)});
            return;
        }
        EditText editText = this.searchEditText;
        if (editText != null) {
            if (text != null) {
                editText.setText(text);
                this.searchEditText.setSelection(text.length());
            }
            this.searchEditText.setFocusable(true);
            this.searchEditText.setFocusableInTouchMode(true);
            this.searchEditText.requestFocus();
        }
        // Shows the keyboard after 1000 ms when delayed is true. Otherwise it shows on the next
        // main-loop pass. executeSearch and onDestroy cancel this runnable.
        this.handler.postDelayed(this.focusRunnable, delayed ? 1000L : 0L);
    }

    /**
     * Writes to the private preferences file history under the key history plus the user id, for
     * example history42 for user 42 and history0 for the guest; apply commits to disk in the
     * background.
     */
    public void saveHistory(long userId, String history) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2d8a2226", new Object[]{this, new Long(userId), history});
            return;
        }
        SharedPreferences.Editor edit = this.activity.getSharedPreferences("history", 0).edit();
        edit.putString("history" + userId, history);
        edit.apply();
    }

    /**
     * Reads the same key that saveHistory writes and returns an empty string when nothing is
     * stored.
     */
    public String loadHistory(long userId) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.activity.getSharedPreferences("history", 0).getString("history" + userId, "") : (String) ipChange.ipc$dispatch("780680c4", new Object[]{this, new Long(userId)});
    }

    /**
     * The confirm button clears history through onClearHistoryConfirmed; the cancel button only
     * dismisses the dialog.
     */
    public void showClearHistoryDialog() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        new HMDialog(this.activity).setMessage(ResourceStrings.getFormattedString(R.string.hm_search_clear_history_tips))
                .addButton(R.string.hm_search_confirm, (dialogInterface, i) -> onClearHistoryConfirmed(dialogInterface, i))
                .addButton(R.string.hm_search_cancel, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Order of steps: the bridge is told about the current card, which may be null, the in-memory
     * list is emptied, the card is re-rendered empty, and the stored string for the user is
     * blanked. With no card, updateHistoryCard returns without rendering.
     */
    private void onClearHistoryConfirmed(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("59ddbbc5", new Object[]{this, dialog, new Integer(which)});
            return;
        }
        this.searchBridge.clearHistory(this.historyCard);
        this.historyWords.clear();
        updateHistoryCard();
        saveHistory(HMLogin.getUserId(), "");
        dialog.dismiss();
    }

    /**
     * Ignored once the fragment is detached or the activity is finishing, so late replies do not
     * touch views. Otherwise it hides the progress view, shows the clear button, updates page
     * tracking with extra and fills the list.
     */
    @Override
    public void onSuggestLoaded(String word, List<SuggestWord> suggests, Map<String, String> extra) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b7485c02", new Object[]{this, word, suggests, extra});
        } else if (isAdded() && this.activity != null && !this.activity.isFinishing()) {
            showInputState();
            UtTracker.updatePageTrack(null, getPageName(), extra);
            updateSuggestions(suggests);
        }
    }

    /**
     * A null list leaves the suggestion list empty.
     */
    private void updateSuggestions(List<SuggestWord> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
            return;
        }
        this.suggestWords.clear();
        if (list != null) {
            this.suggestWords.addAll(list);
        }
        this.suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Hides loading, then uses the first returned word as the hint, but only when the page has no
     * preset text name. The long word wins over the text name. searchParam is updated with the
     * text name, the long word and the st string, or an empty string when st is null, before the
     * exposure is tracked.
     */
    @Override
    public void onResultLoaded(List<SearchWord> words, JSONObject result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b2bd60b7", new Object[]{this, words, result});
            return;
        }
        hideLoading();
        if (words != null && !words.isEmpty() && TextUtils.isEmpty(this.searchParam.getTextName())) {
            SearchWord searchWord = words.get(0);
            this.searchParam.setHint(searchWord.textName, searchWord.longWord, searchWord.getStInfo() != null ? searchWord.getStInfo().toString() : "");
            if (!TextUtils.isEmpty(searchWord.longWord)) {
                this.searchEditText.setHint(searchWord.longWord);
            } else {
                this.searchEditText.setHint(searchWord.textName);
            }
            TrackHelper.trackExpose((TrackParams) null, searchWord.getTrackParams());
        }
    }

    /**
     * Rebuilds the card panel from the server cards. An empty or null array, or a detached or
     * finishing page, leaves the current panel, card and root view as they are.
     */
    @Override
    public void onExtraLoaded(Map<String, String> map, JSONArray jSONArray) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("74283745", new Object[]{this, map, jSONArray});
            return;
        }
        hideLoading();
        if (isAdded() && this.activity != null && !this.activity.isFinishing() && !CollectionUtils.isEmpty(jSONArray)) {
            // The card and root view references are cleared before the loop, so they stay null
            // when this response has no history card.
            this.historyCard = null;
            this.dxRootView = null;
            UtTracker.updateExtraTrack(null, getPageName(), map);
            this.dynamicLayout.removeAllViews();
            for (int i = 0; i < jSONArray.size(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("sceneType");
                JSONObject fields = SearchTemplateUtils.getSceneData(jSONObject);
                // A card of the history sceneType that has scene data becomes historyCard; if
                // several such cards appear, the last one is kept.
                if (fields != null && "700016".equals(string)) {
                    this.historyCard = jSONObject;
                    JSONArray jSONArray2 = fields.getJSONArray("historyKeyWords");
                    // When the card carries history words, the local list is replaced by them.
                    // Before that, the texts of local words that can be saved are collected, so
                    // server words with the same text keep that flag. An empty server list leaves
                    // the local list unchanged.
                    if (CollectionUtils.isNotEmpty(jSONArray2)) {
                        // text of the locally saved history words that may be saved again
                        Set set = (Set) StreamSupport.stream(this.historyWords).filter(new ItemFilter() {
                            public static transient volatile IpChange $ipChange;

                            public boolean isSaveable(SearchWord searchWord) {
                                IpChange ipChange2 = $ipChange;
                                return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? searchWord.canSave() : ((Boolean) ipChange2.ipc$dispatch("2558dda1", new Object[]{this, searchWord})).booleanValue();
                            }

                            @Override
                            public boolean test(Object word) {
                                IpChange ipChange2 = $ipChange;
                                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                                    return ((Boolean) ipChange2.ipc$dispatch("5a0eabb9", new Object[]{this, word})).booleanValue();
                                }
                                return isSaveable((SearchWord) word);
                            }
                        }).map(new Function() {
                            public static transient volatile IpChange $ipChange;

                            public String textOf(SearchWord searchWord) {
                                IpChange ipChange2 = $ipChange;
                                return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? searchWord.textName : (String) ipChange2.ipc$dispatch("fc8e64a3", new Object[]{this, searchWord});
                            }

                            @Override
                            public Object apply(Object word) {
                                IpChange ipChange2 = $ipChange;
                                return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? textOf((SearchWord) word) : ipChange2.ipc$dispatch("7a74adc1", new Object[]{this, word});
                            }
                        }).collect(Collectors.toSet());
                        this.historyWords.clear();
                        // Reads the server array back to front, so server words x, y, z become the
                        // list z, y, x. updateHistoryCard reverses the list again, so the card
                        // order survives a round trip. Entries that fail to parse are skipped.
                        for (int size = jSONArray2.size() - 1; size >= 0; size--) {
                            try {
                                SearchWord searchWord = new SearchWord(jSONArray2.getJSONObject(size));
                                if (set.contains(searchWord.textName)) {
                                    searchWord.setCanSave();
                                }
                                this.historyWords.add(searchWord);
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
                // Every card is rendered into dynamicLayout in array order, the history card
                // included.
                View renderTemplate = DynamicUtils.renderTemplate(this.dynamicLayout, this.dxPresenter, jSONObject, string);
                // For the history card, the root is kept only if the rendered view is a
                // FrameLayout whose first child is a DXRootView.
                if ("700016".equals(string) && (renderTemplate instanceof FrameLayout)) {
                    FrameLayout frameLayout = (FrameLayout) renderTemplate;
                    if (frameLayout.getChildCount() > 0 && (frameLayout.getChildAt(0) instanceof DXRootView)) {
                        this.dxRootView = (DXRootView) frameLayout.getChildAt(0);
                    }
                }
            }
        }
    }

    /**
     * Writes historyWords back into the history card's scene data, stores line counts in the
     * card's config, and re-renders the kept root view. Does nothing when there is no card or no
     * scene data.
     */
    public void updateHistoryCard() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        JSONObject jSONObject = this.historyCard;
        if (jSONObject == null) {
            return;
        }
        JSONObject fields = SearchTemplateUtils.getSceneData(jSONObject);
        if (fields == null) {
            return;
        }
        JSONArray jSONArray = new JSONArray();
        // Goes from the last entry to the first, matching the reversal in onExtraLoaded. textName
        // is always written; st, trackParams and oftenBuyWord are added only when present.
        for (int size = this.historyWords.size() - 1; size >= 0; size--) {
            SearchWord searchWord = this.historyWords.get(size);
            JSONObject jSONObject2 = new JSONObject();
            if (searchWord.getStInfo() != null) {
                jSONObject2.put("st", searchWord.getStInfo());
            }
            jSONObject2.put("textName", searchWord.textName);
            JSONObject trackParams = searchWord.getTrackParams();
            if (trackParams != null) {
                jSONObject2.put("trackParams", trackParams);
            }
            String oftenBuyWord = searchWord.getOftenBuyWord();
            if (!TextUtils.isEmpty(oftenBuyWord)) {
                jSONObject2.put("oftenBuyWord", oftenBuyWord);
            }
            jSONArray.add(jSONObject2);
        }
        // Replaces historyKeyWords in the card JSON itself, so the next render of this card shows
        // the new list.
        fields.put("historyKeyWords", jSONArray);
        // computeHistoryLines returns two counts. Index 0 goes to historyLines and index 1 to
        // historyTowLineCount in the scene config, and both are set only when a root view is kept
        // and the config exists.
        int[] computeHistoryLines = DynamicUtils.computeHistoryLines(jSONArray);
        if (this.dxRootView != null) {
            JSONObject extra = SearchTemplateUtils.getSceneConfig(this.historyCard);
            if (extra != null) {
                extra.put("historyLines", Integer.valueOf(computeHistoryLines[0]));
                extra.put("historyTowLineCount", Integer.valueOf(computeHistoryLines[1]));
            }
            RenderCacheUtil.rerender(this.dxRootView);
        }
    }

    /**
     * Dispatches by view id. The shop id is put in the tracking map that the back and clear clicks
     * send.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            return;
        }
        int id = view.getId();
        HashMap hashMap = new HashMap();
        hashMap.put("shopid", resolveShopId());
        if (id == R.id.search_item_back) {
            UtTracker.trackClick(getPageName(), "Cancle", SearchTracker.joinWithDots(getPageSpm(), "cancle", "1"), hashMap);
            // Back returns to an existing result page, passing whether the params asked for the
            // direct list fragment; with no result page, the activity finishes.
            if (this.activity.hasResultPage()) {
                this.activity.backToResultPage(this.searchParam.isDirectListFragment());
                return;
            } else {
                this.activity.finish();
                return;
            }
        } else if (id == R.id.search_clear_text) {
            // Emptying the box fires the text watcher's empty branch, which returns to the card
            // panel and restores the voice icon.
            this.searchEditText.setText("");
            this.clearButton.setVisibility(View.INVISIBLE);
            UtTracker.trackClickEvent(getPageName(), "clearword", SearchTracker.joinWithDots(getPageSpm(), "clearword", "1"), hashMap);
        } else if (id == R.id.search_item_confirm) {
            submitSearch();
        } else if (id == R.id.voice_layout) {
            // The keyboard is hidden before the voice popup opens.
            DensityUtils.hideSoftInput(view);
            this.voiceSearcher.show();
            UtTracker.trackClickEvent(getPageName(), "voicesearch", SearchTracker.joinWithDots(getPageSpm(), "voicesearch", "d1597051134124"), null);
        }
    }

    /**
     * After each call exactly one of the card panel and the suggestion list is visible.
     */
    private void switchPanel(boolean showDynamicPanel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(showDynamicPanel)});
        } else if (showDynamicPanel) {
            this.dynamicScrollView.setVisibility(View.VISIBLE);
            this.suggestionList.setVisibility(View.GONE);
        } else {
            this.dynamicScrollView.setVisibility(View.GONE);
            this.suggestionList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before each suggestion request: it empties the list, shows the progress view, scrolls
     * to the top and hides the clear button until showInputState runs.
     */
    private void clearSuggestions() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
            return;
        }
        this.suggestWords.clear();
        this.suggestionAdapter.notifyDataSetChanged();
        this.suggestProgress.setVisibility(View.VISIBLE);
        this.suggestionList.scrollToPosition(0);
        this.clearButton.setVisibility(View.GONE);
    }

    /**
     * Counterpart of clearSuggestions, run when suggestions arrive.
     */
    private void showInputState() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
            return;
        }
        this.suggestProgress.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Logs voiceSearchFastBack when called within 5000 ms of the last voice search. A voice search
     * at time T followed by a call at T plus 3000 ms is logged; a call at T plus 6000 ms is not. A
     * zero time means no voice search yet, so nothing is logged. The keyword is added only for a
     * non-null word.
     */
    public void trackVoiceFastBack(SearchWord searchWord) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("24e2779e", new Object[]{this, searchWord});
            return;
        }
        long voiceTime = this.voiceSearchTime;
        if (voiceTime > 0 && System.currentTimeMillis() - voiceTime < 5000) {
            HashMap hashMap = new HashMap();
            hashMap.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "voiceSearchFastBack", "1"));
            if (searchWord != null) {
                hashMap.put("keyword", searchWord.getTitle());
            }
            UtTracker.trackCustom(getPageName(), "voiceSearchFastBack", 0L, hashMap);
        }
    }

    /**
     * On each appearance, a voicesearch exposure is logged if the voice icon is visible.
     */
    @Override
    public void onAppear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onAppear();
            if (this.voiceLayout.getVisibility() == View.VISIBLE) {
                HashMap hashMap = new HashMap();
                hashMap.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "voicesearch", "d1597051134124"));
                UtTracker.trackExposure(getPageName(), "voicesearch", 0L, hashMap);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("321cdedb", new Object[]{this});
    }

    /**
     * Closes any open voice popup when the page goes away.
     */
    @Override
    public void onDisappear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDisappear();
            this.voiceSearcher.dismissPopup();
            return;
        }
        ipChange.ipc$dispatch("d3d60f0b", new Object[]{this});
    }

    /**
     * The shop id from the search params wins; an empty one falls back to
     * ShopContext.getShopIdsByUserAddr.
     */
    private String resolveShopId() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String shopId = this.searchParam.getShopId();
            return !TextUtils.isEmpty(shopId) ? shopId : ShopContext.getShopIdsByUserAddr();
        }
        return (String) ipChange.ipc$dispatch("f1302f6e", new Object[]{this});
    }

    /**
     * Coupon activity mode is checked first, then scene type mz, then mj; any other scene type
     * gets Page_CouponSku.
     */
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String searchSceneType = this.searchParam.getSearchSceneType();
            return isCouponActivityMode() ? "Page_Makeup" : TextUtils.equals(searchSceneType, "mz") ? "Page_Maizengsku" : TextUtils.equals(searchSceneType, "mj") ? "Page_MultisalesSku" : "Page_CouponSku";
        }
        return (String) ipChange.ipc$dispatch("b4719ea", new Object[]{this});
    }

    /**
     * Uses the same order of checks as getPageName to choose the part joined after the fixed first
     * part.
     */
    @Override
    public String getPageSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String searchSceneType = this.searchParam.getSearchSceneType();
            return isCouponActivityMode() ? SearchTracker.joinWithDot("a211289", "9797619") : TextUtils.equals(searchSceneType, "mz") ? SearchTracker.joinWithDot("a211289", "b50500872") : TextUtils.equals(searchSceneType, "mj") ? SearchTracker.joinWithDot("a211289", "9797619") : SearchTracker.joinWithDot("a211289", "10696642");
        }
        return (String) ipChange.ipc$dispatch("fe3ba4ac", new Object[]{this});
    }

    /**
     * False when there is no coupon info.
     */
    private boolean isCouponActivityMode() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.searchParam.getCouponInfo() != null && this.searchParam.getCouponInfo().isActivityMode();
        }
        return ((Boolean) ipChange.ipc$dispatch("6076ef7", new Object[]{this})).booleanValue();
    }

    /**
     * Shows the cart entry and logs its exposure only when it changes to visible, so repeated
     * calls log once. The cart listener is registered once, and only when a provider was found;
     * the badge count then changes on each cart event. Does nothing before the view exists.
     */
    public void showCartEntry() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        View view = this.cartLayout;
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            this.cartLayout.setVisibility(View.VISIBLE);
            HashMap hashMap = new HashMap();
            hashMap.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "titlebar", "cart"));
            UtTracker.trackExposure(getPageName(), "cart", 0L, hashMap);
        }
        if (this.cartObserver == null && this.cartProvider != null) {
            this.cartObserver = cartEvent -> onCartChanged(cartEvent);
            this.cartProvider.addCartListener(this.cartObserver);
        }
    }

    private void onCartChanged(CartEvent cartEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            refreshCartCount();
        } else {
            ipChange.ipc$dispatch("5aa75e9f", new Object[]{this, cartEvent});
        }
    }

    /**
     * Reads the count for the numeric shop id. A positive count shows the badge, so 3 shows 3 with
     * the content description 购物车，3. Zero or less hides the badge and sets the plain label.
     */
    private void refreshCartCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("63fccf7", new Object[]{this});
            return;
        }
        int cartItemCount = ShopContext.getCartItemCount(0, getCartShopId());
        if (cartItemCount > 0) {
            this.cartCountText.setText(cartItemCount + "");
            this.cartCountText.setVisibility(View.VISIBLE);
        } else {
            this.cartCountText.setVisibility(View.GONE);
        }
        if (cartItemCount > 0) {
            this.cartLayout.setContentDescription("购物车，" + cartItemCount);
            return;
        }
        this.cartLayout.setContentDescription("购物车");
    }

    public View getCartIcon() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cartIcon : (View) ipChange.ipc$dispatch("42261fae", new Object[]{this});
    }

    /**
     * Parses the shop id from the params, with 0 as the fallback value passed to parseLongOr.
     */
    private long getCartShopId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? StringCodec.parseLongOr(this.searchParam.getShopId(), 0L) : ((Number) ipChange.ipc$dispatch("64de46c", new Object[]{this})).longValue();
    }

    /**
     * Drops the history root view and removes the cart listener, setting it to null so a later
     * showCartEntry registers a fresh one.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
            return;
        }
        super.onDestroyView();
        this.dxRootView = null;
        if (this.cartObserver != null && this.cartProvider != null) {
            this.cartProvider.removeCartListener(this.cartObserver);
            this.cartObserver = null;
        }
    }

    /**
     * Unregisters tracking, closes the voice popup and cancels any pending keyboard runnable,
     * which could otherwise run after the fragment is gone.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        super.onDestroy();
        UtTracker.unregister(this);
        this.voiceSearcher.dismissPopup();
        this.handler.removeCallbacks(this.focusRunnable);
    }

    /**
     * Lets dispatched code call the superclass versions of the overridden methods. The switch
     * picks a super$ helper by the hash code of the given name string and passes it the cast
     * arguments. An unmatched name throws InstantReloadException carrying the name and its hash.
     */
    public static Object ipc$super(NBSearchItemFragment nBSearchItemFragment, String str, Object... objArr) throws InstantReloadException {
        switch (str.hashCode()) {
            case -1589549411:
                nBSearchItemFragment.super$onAttach((Context) objArr[0]);
                return null;
            case -1504501726:
                nBSearchItemFragment.super$onDestroy();
                return null;
            case -740946165:
                nBSearchItemFragment.super$onDisappear();
                return null;
            case -641568046:
                nBSearchItemFragment.super$onCreate((Bundle) objArr[0]);
                return null;
            case 292076979:
                return nBSearchItemFragment.super$getActivity();
            case 462397159:
                nBSearchItemFragment.super$onDestroyView();
                return null;
            case 840752859:
                nBSearchItemFragment.super$onAppear();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/nbsearch/NBSearchItemFragment"));
        }
    }

    /**
     * Each super$ helper calls one superclass method directly so that ipc$super can reach it.
     */
    private void super$onAttach(Context context) {
        super.onAttach(context);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onDisappear() {
        super.onDisappear();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private FragmentActivity super$getActivity() {
        return super.getActivity();
    }

    private void super$onDestroyView() {
        super.onDestroyView();
    }

    private void super$onAppear() {
        super.onAppear();
    }
}
