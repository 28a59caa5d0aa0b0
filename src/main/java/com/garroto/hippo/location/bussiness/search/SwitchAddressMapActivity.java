/*
 * Shows a map with a list of nearby POIs and a search box, lets the user pick one, and hands the
 * choice back to the caller through setResult and ActivityResultHelper. onCreate ties the map
 * controller to the activity lifecycle, builds MapAddressPresenter, and starts location listening
 * from a permission-helper callback. The presenter then drives the screen through updatePoiData,
 * showEmptyTip, updateTitle and the other view callbacks. A pick from the map list or from search
 * goes to onPoiItemSelected, which either runs a plain serviceability check or asks
 * LocationManager2.switchToPoi for a shop decision. The decision callbacks share pendingPoi,
 * crossShopInScope and poiSwitching, and end in finishWithSelectedPoi, commitSelectedAddress or
 * returnPoiResult, each of which builds the result and finishes the activity.
 */
package com.garroto.hippo.location.bussiness.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.runtimepermission.HMPermissionScene;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionChooseCallback;
import com.garroto.hippo.hema_location_kmp.service.decision.GeoDecisionCallback;
import com.garroto.hippo.location.bussiness.map.view.SlidingPanelLayout;
import com.garroto.hippo.location.bussiness.search.view.SearchInMapListView;
import com.garroto.hippo.location.jsbridge.ActivityResultHelper;
import com.garroto.hippo.location.ui.KGroupChooserDialog;
import com.garroto.hippo.location.ui.decoration.LineDividerItemDecoration;
import com.garroto.hippo.location.util.AddressRangeDialog;
import com.garroto.hippo.location.util.AddressSerializer;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.location.util.PoiUidGenerator;
import com.garroto.hippo.map.HippoMapView;
import com.garroto.hippo.map.MapViewManager;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.Action2;
import hema.location.DensityUtils;
import hema.location.EventTracker;
import hema.location.LocationManager2;
import hema.location.MapAddressPresenter;
import hema.location.NamedTask;
import hema.location.PoiSearchDispatcher;
import hema.location.SearchCallback;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import mtopsdk.mtop.domain.MtopResponse;

public class SwitchAddressMapActivity extends SearchAddressBaseActivity<KPoi> implements SearchInMapListView.ItemClickListener, SearchCallback.Listener {
    /**
     * When this field is non-null, each method in the class hands its call to it with a string key
     * and its arguments, returns that result, and skips the body below.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Map controller taken from the layout's HippoMapView. It receives the activity's create,
     * resume, pause, save-state and destroy calls, each after the matching super call, except
     * destroy, which runs after the presenter's.
     */
    private MapViewManager mapViewManager;
    /**
     * Built in onCreate after initView. Most decisions read isNeedSave, hasShopIds, getShopIds and
     * getMapViewStyle from it, so nothing that calls getMapViewStyle may run before it exists.
     */
    private MapAddressPresenter mapPresenter;
    /**
     * The POI stored by onPoiItemSelected just before switchAddress. It is used as the result POI
     * when a callback supplies none; switchAddress's success path always passes a null POI.
     */
    private KPoi pendingPoi;
    /**
     * Three states: null means the shop-range check has not run for the current pick, true means
     * in scope, false means out of scope. It is reset to null on each new pick and set only by
     * interceptWhenCrossShop.
     */
    private Boolean crossShopInScope;
    /**
     * While true, onPoiItemSelected ignores further picks. It is set before switchAddress and
     * cleared on failure, on the finishing and out-of-range paths of interceptWhenCrossShop, and
     * before the group chooser dialog.
     */
    private boolean poiSwitching;
    /**
     * Shown or hidden only by controlTipView.
     */
    private View tipView;

    private View placeHolderView;
    private SlidingPanelLayout slidingPanelLayout;
    private SearchInMapListView listView;
    private TextView emptyTipView;
    private TextView emptyDescriptionView;
    private HMTUrlImageView emptyIconView;
    private TextView titleView;
    private View titleLayoutView;
    /**
     * Locate-failure panel. showEmptyTip shows it and updatePoiData hides it.
     */
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        // The base class must be created before setContent, and the layout must exist before any
        // findViewById below.
        super.onCreate(savedInstanceState);
        setContent(R.layout.hm_address_activity_switch_address_map);
        mapViewManager = ((HippoMapView) findViewById(R.id.map_view)).getController();
        // The saved state is passed to the map so it can restore itself. The other lifecycle
        // methods forward to this same controller.
        mapViewManager.onCreate(savedInstanceState);

        // Must run before bindMapViewStyle, which writes to the empty-state views that this call
        // looks up.
        initView();

        mapPresenter = new MapAddressPresenter(this, mapViewManager);
        // getMapViewStyle reads from mapPresenter, so this call has to follow the presenter's
        // construction.
        bindMapViewStyle(getMapViewStyle());

        TaskExecutor.postTaskImmediate(new NamedTask("") {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                // Location is started from the Runnable given to the permission helper, with the
                // PURCHASE scene and this page name; null is passed for the last argument.
                LocationPermissionHelper.checkLocationPermission(SwitchAddressMapActivity.this, HMPermissionScene.PURCHASE, getPageName(), new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }

                        // initLocation comes before startLocationListening. The resume-locate
                        // button in onClick uses the same pair in the same order.
                        mapPresenter.initLocation();
                        mapPresenter.startLocationListening();
                    }
                }, null);
            }
        });
    }

    /**
     * Binds the views to fields and attaches listeners. It runs before the presenter exists, so it
     * touches no presenter state.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }

        tipView = findViewById(R.id.map_tip);

        placeHolderView = findViewById(R.id.v_place_holder);
        slidingPanelLayout = findViewById(R.id.spl_content_container);

        // Posting waits until after layout, so getMeasuredHeight returns the measured height; read
        // directly during onCreate, it would still be 0.
        placeHolderView.post(new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }
                // The sliding panel's collapsed height is made equal to the placeholder's height.
                slidingPanelLayout.setCollapsedHeight(placeHolderView.getMeasuredHeight());
            }
        });

        listView = findViewById(R.id.chose_address_list);

        // This activity is the click listener. onClick handles iv_resume_locate and passes every
        // click to super first.
        findViewById(R.id.iv_resume_locate).setOnClickListener(this);
        // Item taps come back to onItemClick below.
        listView.setOnItemClickListener(this);
        listView.addItemDecoration(new LineDividerItemDecoration(12.0f, 0.0f, 0.5f, getContext().getResources().getColor(R.color.sub_gray)));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("9f88fc33", new Object[]{this, recyclerView, new Integer(dx), new Integer(dy)});
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        emptyTipView = findViewById(R.id.text_noresult);
        emptyDescriptionView = findViewById(R.id.tv_noresult_description);
        emptyIconView = findViewById(R.id.tv_empty_icon);

        titleView = findViewById(R.id.tv_title_current_location);
        titleLayoutView = findViewById(R.id.ly_title_current_location);
        emptyView = findViewById(R.id.ly_locate_fail_tip);

    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("929820ea", new Object[]{this, view, new Integer(position), item});
            return;
        }

        if (item instanceof KPoi) {
            onPoiItemSelected((KPoi) item);
            trackClickPoiFromMap();
        }
        EventTracker.trackEvent("Click", "Page_Site_More");
    }

    /**
     * Turns on the search box, focuses it, shows the keyboard, and reports a search click. The
     * reported data carries the user-address shop ids and an spm that extends getSpmcnt with
     * ".search.1".
     */
    public void launchSearchMode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1d7d105", new Object[]{this});
            return;
        }

        // Focusability is turned on before requestFocus, because requestFocus does not move focus
        // to a view that is not focusable.
        mSearchText.setFocusable(true);
        mSearchText.setFocusableInTouchMode(true);
        mSearchText.requestFocus();
        DensityUtils.showSoftInput(mSearchText);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
        attributes.put("spm-url", "a211289.12059278.search.1");
        UtTracker.trackControlClick("Page_Site_More", "search", "a211289.12059278.search.1", attributes);
    }


    /**
     * Also called by switchAddress's success callback with a null response and a null POI, so
     * doSwitchAddressAction then falls back to pendingPoi.
     */
    @Override
    public void onPoiSwitched(MtopResponse response, KPoi kpoi, KShopDecideEntity resultDataModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4d499a89", new Object[]{this, response, kpoi, resultDataModel});
            return;
        }

        doSwitchAddressAction(resultDataModel, kpoi);
    }

    /**
     * True only when the map style is 1 and the presenter needs saving. switchAddress computes
     * chooseByType with the same condition.
     */
    @Override
    public boolean shallChooseAddressTypeWhenMultiServices(KShopDecideEntity resultDataModel, List<KShopGroupEntity> groupedStores) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f62d1190", new Object[]{this, resultDataModel, groupedStores});
        }

        return getMapViewStyle() == 1
                && mapPresenter.isNeedSave();
    }


    /**
     * Search results use the same selection path as map-list taps, but they are not counted by
     * trackClickPoiFromMap.
     */
    @Override
    public void onSearchItemClickImpl(KPoi kPoi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e3e6340", new Object[]{this, kPoi});
            return;
        }

        onPoiItemSelected(kPoi);
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        super.onResume();
        mapViewManager.onResume();
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }

        super.onPause();
        mapViewManager.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("80049e8d", new Object[]{this, outState});
            return;
        }

        super.onSaveInstanceState(outState);
        mapViewManager.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
        // The presenter is torn down before the map controller it was built with.
        mapPresenter.onDestroy();
        mapViewManager.onDestroy();
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }

        // super handles the base class's own views first. Only the resume-locate button is handled
        // here.
        super.onClick(v);
        if (v.getId() == R.id.iv_resume_locate) {
            // This uses ensurePermission with the PURCHASE scene code, unlike the
            // checkLocationPermission call in onCreate. The Runnable restarts location the same
            // way.
            LocationPermissionHelper.ensurePermission(this, HMPermissionScene.PURCHASE.sceneCode, new Runnable() {
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    mapPresenter.initLocation();
                    mapPresenter.startLocationListening();
                }
            }, null);
        }
    }

    /**
     * Finishes without setting a result itself. destroyViewAndSetResult below sets RESULT_OK with
     * no data first.
     */
    @Override
    public void destroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("70a84ec6", new Object[]{this});
            return;
        }

        finish();
    }

    public void destroyViewAndSetResult() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("81c24f6e", new Object[]{this});
            return;
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void controlTipView(boolean tipShown) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c474d74a", new Object[]{this, new Boolean(tipShown)});
            return;
        }

        this.tipView.setVisibility(tipShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty state: the suggest button is hidden, the list is cleared with null, the failure panel
     * is shown and the current-location title is hidden.
     */
    @Override
    public void showEmptyTip() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("59880d32", new Object[]{this});
            return;
        }
        hideSuggestBtn();

        listView.setPoiList(null);
        emptyView.setVisibility(View.VISIBLE);
        titleLayoutView.setVisibility(View.GONE);
        // Bottom padding equals the panel's translationY, cut to int; a translation of 300.7 gives
        // 300, so the tip is shifted by the same amount the panel is moved.
        int paddingBottom = (int) slidingPanelLayout.getTranslationY();
        emptyView.setPadding(0, 0, 0, paddingBottom);
    }

    @Override
    public void updateSearchHint(String hint) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c0b30289", new Object[]{this, hint});
            return;
        }

        mSearchText.setHint(hint);
    }

    /**
     * The reverse of showEmptyTip. The padding is reset to 0 so the offset from an earlier empty
     * state does not carry over.
     */
    @Override
    public void updatePoiData(List<KPoi> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f6ee2c03", new Object[]{this, list});
            return;
        }
        hideSuggestBtn();

        listView.setPoiList(list);
        titleLayoutView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void updateTitle(Object poi, Object geoCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b2b3c1ce", new Object[]{this, poi, geoCode});
            return;
        }

        StringBuilder poiNameBuilder = new StringBuilder();
        if (poi instanceof KPoi) {
            poiNameBuilder.append(((KPoi) poi).getPoiName());
        }
        titleView.setText(poiNameBuilder.toString());
    }


    @Override
    public void onSuggestButtonClick() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f4a47f98", new Object[]{this});
            return;
        }

        PoiSearchDispatcher.instance.acquire();
        launchSearchMode();
        mPresenter.startSuggestSearch();
    }

    @Override
    public boolean isSuggestEntranceEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("cb32a15c", new Object[]{this});
        }

        // The answer comes from LocationPermissionHelper and is not based on any state of this
        // activity.
        return LocationPermissionHelper.isSuggestEntranceEnabled();
    }


    @Override
    public void showSuggestBtn() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6041091c", new Object[]{this});
            return;
        }

        // Uses mPresenter, which comes from the base class, not mapPresenter. showEmptyTip and
        // updatePoiData both call hideSuggestBtn first.
        mPresenter.showSuggestButton();
    }

    @Override
    public void hideSuggestBtn() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3bf42ea1", new Object[]{this});
            return;
        }

        mPresenter.hideSuggestButton();
    }

    @Override
    public int getMapViewStyle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("758f800", new Object[]{this})).intValue();
        }

        // Read from the presenter each time. A value of 1 together with isNeedSave turns on the
        // group chooser in switchAddress.
        return mapPresenter.getMapViewStyle();
    }


    /**
     * Sets up the empty-state text, icon and description, the toolbar title, and hides the
     * addAddress view. All of these views must already be bound by initView.
     */
    private void bindMapViewStyle(int mapViewStyle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7777728f", new Object[]{this, new Integer(mapViewStyle)});
            return;
        }

        emptyTipView.setText(getContext().getString(R.string.hm_address_no_search_result));
        emptyIconView.setImageUrl("https://img.alicdn.com/imgextra/i3/O1CN01jIvFtp1l6hzhchZmI_!!6000000004770-2-tps-150-201.png");
        emptyDescriptionView.setVisibility(View.VISIBLE);
        toolbarLayout.setTitle(getString(R.string.hippo_select_addr));
        addAddress.setVisibility(View.GONE);
    }

    /**
     * Two outcomes. Without saving, the result is returned at once: kpoi, or pendingPoi when kpoi
     * is null, plus the user address from the decision if there is one. With saving,
     * commitSelectedAddress is called instead.
     */
    private void doSwitchAddressAction(KShopDecideEntity resultDataModel, KPoi kpoi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9b334cf3", new Object[]{this, resultDataModel, kpoi});
            return;
        }

        if (!mapPresenter.isNeedSave()) {
            KPoi finalPoi = (kpoi == null) ? pendingPoi : kpoi;
            KAddressModel addressModel = resultDataModel != null ? resultDataModel.getUserAddress() : null;
            finishWithSelectedPoi(finalPoi, crossShopInScope, addressModel);
            return;
        }

        // The null test comes first so the Boolean is never unboxed when it is null. null and true
        // both give serviceable true; false gives false.
        commitSelectedAddress(resultDataModel,
                crossShopInScope == null || crossShopInScope
        );
    }

    private void commitSelectedAddress(KShopDecideEntity resultDataModel, boolean serviceable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("451c3049", new Object[]{this, resultDataModel, new Boolean(serviceable)});
            return;
        }

        // Returned to the caller as changeAddrResult: 0 when serviceable, 1 when not.
        int changeResult = serviceable ? 0 : 1;

        // The result carries data only when the presenter has shop ids; otherwise the caller gets
        // RESULT_OK with no Intent. This path does not call ActivityResultHelper.
        if (mapPresenter.hasShopIds()) {
            final Intent data = new Intent();
            KAddressModel addressModel = resultDataModel != null ? resultDataModel.getUserAddress() : null;
            putBackAddressResult(data, addressModel, pendingPoi);
            data.putExtra("changeAddrResult", changeResult);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * The launching Intent's extras are copied first, so the addressModel extra written afterwards
     * replaces any incoming extra of the same name. The address model is changed in place with the
     * POI's fields before it is serialized.
     */
    private void putBackAddressResult(Intent dataBack, KAddressModel kAddressModel, KPoi kpoi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b5da7f04", new Object[]{this, dataBack, kAddressModel, kpoi});
            return;
        }

        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            dataBack.putExtras(bundle);
        }

        if (kAddressModel != null) {
            fillAddressModelWithPoi(kAddressModel, kpoi);
            dataBack.putExtra("addressModel", AddressSerializer.toAddressModel(kAddressModel));
        }
    }

    /**
     * Copies the POI's geo code, its name as the address detail, and its address onto the model.
     * It does nothing when either argument is null.
     */
    private void fillAddressModelWithPoi(KAddressModel addressModel, KPoi poi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("94419330", new Object[]{this, addressModel, poi});
            return;
        }

        if (addressModel == null || poi == null) {
            return;
        }

        addressModel.setGeoCode(poi.getGeoCode());
        addressModel.setAddrDetail(poi.getPoiName());

        addressModel.setPoiAddress(poi.getAddress());

        String poiUid = poi.getPoiUid();
        // TextUtils.isEmpty covers both null and "", so a POI with no uid gets one from
        // PoiUidGenerator.
        addressModel.setPoiUid(TextUtils.isEmpty(poiUid) ? PoiUidGenerator.generate(poi) : poiUid);
    }

    /**
     * The result Intent holds the copied extras and address, the POI as JSON under poiItem when
     * the POI is non-null, and changeAddrResult only when serviceable is known: true gives 0,
     * false gives 1, and null leaves it out.
     */
    private void finishWithSelectedPoi(KPoi kpoi, Boolean serviceable, KAddressModel addressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3841c0c7", new Object[]{this, kpoi, serviceable, addressModel});
            return;
        }

        Intent data = new Intent();

        putBackAddressResult(data, addressModel, kpoi);

        if (kpoi != null) {
            String poiItemStr = JSON.toJSONString(kpoi);
            data.putExtra("poiItem", poiItemStr);
        }

        if (serviceable != null) {
            int changeAddrResult = !serviceable ? 1 : 0;
            data.putExtra("changeAddrResult", changeAddrResult);
        }

        // The same Intent goes to ActivityResultHelper, with 1 as the first argument, and to
        // setResult before finishing.
        ActivityResultHelper.notifyActivityResult(1, RESULT_OK, data);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Its return value is passed back to switchToPoi as onDecisionAction's result. It returns
     * false when there are no shop ids or when the shop is in scope. It returns true after
     * finishing directly or after showing the out-of-range dialog.
     */
    private boolean interceptWhenCrossShop(KShopDecideEntity resultDataModel, Action2<Unit> action) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("d4635d48", new Object[]{this, resultDataModel, action});
        }

        // With no shop ids, crossShopInScope stays null, which commitSelectedAddress later treats
        // as serviceable.
        if (!mapPresenter.hasShopIds()) {
            return false;
        }

        boolean shopInScope = AddressRangeDialog.checkShopDecision(
                mapPresenter.getShopIds(),
                resultDataModel
        );
        // Stored so that doSwitchAddressAction can read it when onPoiSwitched arrives after this
        // decision.
        crossShopInScope = shopInScope;

        // Without saving, the range result is returned at once with pendingPoi. Here
        // changeAddrResult is 0 or 1, never left out.
        if (!mapPresenter.isNeedSave()) {
            poiSwitching = false;
            KAddressModel addressModel = resultDataModel != null ? resultDataModel.getUserAddress() : null;
            finishWithSelectedPoi(pendingPoi, shopInScope, addressModel);
            return true;
        }

        if (shopInScope) {
            return false;
        }

        // The guard is cleared before the dialog so another POI can be picked if the user
        // declines.
        poiSwitching = false;
        AddressRangeDialog.showOutOfRangeDialog(
                this,
                getString(R.string.hippo_addr_msg_reselect_goods),
                new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }

                        EventTracker.trackEvent("AddrComplete_ChangeAddr", getUtPageName());
                        // The decision action from switchToPoi runs only when the user confirms;
                        // declining only records an event.
                        action.invoke();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }

                        EventTracker.trackEvent("AddrComplete_notChangeAddr", getUtPageName());
                    }
                }
        );
        return true;
    }

    private void switchAddress(final SwitchAddressMapActivity activity, KPoi poi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("17b6a5f6", new Object[]{this, activity, poi});
            return;
        }

        // Worked out once, before the request starts, so the group chooser choice is fixed for
        // this switch even if presenter state changes while it is pending.
        final boolean chooseByType =
                getMapViewStyle() == 1
                        && mapPresenter.isNeedSave();

        LocationManager2.INSTANCE.switchToPoi(poi.getGeoCode(), null, poi,
                new GeoDecisionCallback() {
                    @Override
                    public void onDecideSuccess(KShopDecideEntity resultDataModel) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("bc05c50c", new Object[]{this, resultDataModel});
                            return;
                        }

                        onPoiSwitched(null, null, resultDataModel);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
                            return;
                        }

                        // On failure the guard is cleared. Without saving, pendingPoi is returned
                        // with no range flag and no address, so the result holds poiItem and the
                        // copied extras.
                        poiSwitching = false;

                        if (!mapPresenter.isNeedSave()) {
                            finishWithSelectedPoi(pendingPoi, null, null);
                            return;
                        }

                        // With saving, the activity stays open and shows a toast. OUT_OF_SERVICE
                        // gets the out-of-range message; any other code gets a fixed failure
                        // message.
                        if ("OUT_OF_SERVICE".equals(code)) {
                            DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                        } else {
                            DialogToast.show("查询地址失败");
                        }
                    }

                    @Override
                    public boolean onDecisionAction(KShopDecideEntity resultDataModel,
                                     String addressType, Action2<Unit> action) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (boolean) ipChange.ipc$dispatch("7980082b", new Object[]{this, resultDataModel, addressType, action});
                        }

                        return interceptWhenCrossShop(resultDataModel, action);
                    }

                    @Override
                    public boolean onMultiServices(KShopDecideEntity resultDataModel,
                                     List<KShopGroupEntity> groupedStores,
                                     String addressType, DecisionChooseCallback chooseCallback) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (boolean) ipChange.ipc$dispatch("5b2f146d", new Object[]{this, resultDataModel, groupedStores, addressType, chooseCallback});
                        }

                        // When chooseByType holds, the user picks a store group in
                        // KGroupChooserDialog and the pick goes back through chooseCallback.
                        // Returning false leaves the multi-service case to switchToPoi.
                        if (chooseByType) {
                            poiSwitching = false;
                            new KGroupChooserDialog(groupedStores, chooseCallback::onChoose).show();
                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * Entry point for every POI pick. A pick made while a switch is pending is dropped.
     */
    private void onPoiItemSelected(KPoi kpoi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e9196015", new Object[]{this, kpoi});
            return;
        }

        if (poiSwitching) {
            return;
        }

        // When the presenter neither needs saving nor has shop ids, only a serviceability check
        // runs. pendingPoi, crossShopInScope and the guard are not touched on that path.
        if (!mapPresenter.isNeedSave() && !mapPresenter.hasShopIds()) {
            checkServiceableThenReturnPoi(kpoi);
            return;
        }

        // State is reset before the request, so the callbacks see this pick and not a range result
        // left from an earlier POI.
        pendingPoi = kpoi;
        crossShopInScope = null;
        poiSwitching = true;

        switchAddress(this, kpoi);
    }


    /**
     * Uses the same switchToPoi request, but only onDecisionAction and onFailure act on the
     * outcome. A POI that is in service is returned through returnPoiResult; otherwise a toast is
     * shown and the activity stays open.
     */
    private void checkServiceableThenReturnPoi(KPoi poi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a305e3d8", new Object[]{this, poi});
            return;
        }

        LocationManager2.INSTANCE.switchToPoi(poi.getGeoCode(), null, poi,
                new GeoDecisionCallback() {
                    @Override
                    public void onDecideSuccess(KShopDecideEntity resultDataModel) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("bc05c50c", new Object[]{this, resultDataModel});
                            return;
                        }

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
                            return;
                        }

                        if ("OUT_OF_SERVICE".equals(code)) {
                            DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                        } else {
                            DialogToast.show("查询地址失败");
                        }
                    }

                    @Override
                    public boolean onDecisionAction(KShopDecideEntity resultDataModel,
                                     String addressType, Action2<Unit> action) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (boolean) ipChange.ipc$dispatch("7980082b", new Object[]{this, resultDataModel, addressType, action});
                        }

                        // Always returns true after either showing the out-of-range toast or
                        // finishing with the POI.
                        if (resultDataModel.isOutOfService()) {
                            DialogToast.show(getString(R.string.hm_address_out_of_all_store_range));
                        } else {
                            returnPoiResult(poi);
                        }

                        return true;
                    }

                    @Override
                    public boolean onMultiServices(KShopDecideEntity resultDataModel,
                                     List<KShopGroupEntity> groupedStores,
                                     String addressType, DecisionChooseCallback chooseCallback) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (boolean) ipChange.ipc$dispatch("5b2f146d", new Object[]{this, resultDataModel, groupedStores, addressType, chooseCallback});
                        }

                        return false;
                    }
                });
    }

    /**
     * Returns only poiItem, as JSON. Unlike finishWithSelectedPoi, it copies no launch extras and
     * sets no address or changeAddrResult.
     */
    private void returnPoiResult(KPoi poi) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6d788477", new Object[]{this, poi});
            return;
        }

        Intent data = new Intent();
        String poiItemStr = JSON.toJSONString(poi);
        data.putExtra("poiItem", poiItemStr);
        ActivityResultHelper.notifyActivityResult(1, RESULT_OK, data);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 从地图选择点击次数
     */
    private void trackClickPoiFromMap() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("44fa548c", new Object[]{this});
            return;
        }

        // Called only from onItemClick for KPoi items, with the page name, getSpmcnt, module
        // nearby and position poi.
        SpmTracker.forActivity(this)
                .setPageName(getUtPageName())
                .setControlId("nearby_poi_click")
                .setSpmSite(getSpmcnt())
                .setSpmModule("nearby")
                .setSpmPosition("poi")
                .commit(false);
    }

    @Override
    public SwitchAddressMapActivity getContext() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SwitchAddressMapActivity) ipChange.ipc$dispatch("e50d23d6", new Object[]{this});
        }

        // The override narrows the return type to this activity, so callers such as
        // bindMapViewStyle get the activity without a cast.
        return this;
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }

        // The same page name used for the click events in onItemClick and launchSearchMode, and
        // passed to the permission check in onCreate.
        return "Page_Site_More";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }

        // launchSearchMode builds its search spm by adding a suffix to this value.
        return "a211289.12059278";
    }
}
