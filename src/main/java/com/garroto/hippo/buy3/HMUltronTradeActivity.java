package com.garroto.hippo.buy3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.buy3.mtop.ApiSettingsFactory;
import com.garroto.hippo.buy3.pay.PayManager;
import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.buycore.view.BuyDrawerLayout;
import com.garroto.hippo.buycore.view.dialog.BuyDialogs;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.data.config.DataSetting;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ActionCallback;
import hema.location.CartActionParams;
import hema.location.CheckoutHelper;
import hema.location.TradeEvent;
import hema.location.UtTracker;

/**
 * The checkout page (/buy): the order is built from the server with the intent's build
 * parameters (the cart's selection, or one item), shown as header, rows and footer through
 * BuyTradePresenter, and created when submitted; the created order is then paid through
 * PayManager. The page is the host its event handlers call back (ActionCallback).
 */
public class HMUltronTradeActivity extends TrackFragmentActivity implements ActionCallback {
    public BuyTradePresenter presenter;
    public boolean fastBuy;
    public String hmFast = "";
    public JSONObject fastGlobal;
    public CreateOrderResult orderResult;
    private FrameLayout pickerContainer;
    private BuyDrawerLayout.DrawerListener pickerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_trade);
        Intent intent = getIntent();
        hmFast = intent.getStringExtra("hmFast") == null ? "" : intent.getStringExtra("hmFast");
        fastBuy = "true".equals(hmFast) || "1".equals(hmFast);
        pickerContainer = findViewById(R.id.buy_picker_container);
        presenter = new BuyTradePresenter(this, intent.getBooleanExtra("isMixedTrade", false));
        DataSetting setting = DataSetting.newInstance().mergeApiSettings(ApiSettingsFactory.fromIntent(intent));
        presenter.getDataManager().setDataSetting(setting);
        presenter.initView((LinearLayout) findViewById(R.id.buy_header), (RecyclerView) findViewById(R.id.buy_list),
                (LinearLayout) findViewById(R.id.buy_footer));
        presenter.preRenderOrBuild();
    }

    @Override
    public String getPageName() {
        return "Page_Checkout";
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getBizParam() {
        return getIntent().getStringExtra("bizParam");
    }

    @Override
    public void onOrderCreated(CreateOrderResult result) {
        this.orderResult = result;
    }

    /** The order exists: it is paid. */
    @Override
    public void onOrderSubmitted(CreateOrderResult result) {
        PayManager.startTradePay(this, result);
    }

    /** A change a handler made on the page is sent to the server, which rebuilds the page. */
    @Override
    public void onActionEvent(TradeEvent event) {
        if (presenter != null && event != null && event.getComponent() != null) {
            presenter.sendLinkage(event.getComponent(), event);
        }
    }

    /** A handler's link: opened through the app's navigation. */
    @Override
    public void dispatchEvent(String url, int requestCode, Bundle extras) {
        openUrl(url, requestCode, extras);
    }

    public void openUrl(String url, int requestCode, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NavBuilder builder = NavBuilder.from(this);
        if (extras != null) {
            builder.withExtras(extras);
        }
        if (requestCode > 0) {
            builder.startForResult(requestCode);
        }
        builder.openString(url);
    }

    /** A handler runs for the event: tracked, and its component kept for the page it may open. */
    @Override
    public void fireEvent(String eventName, TradeEvent params) {
        UtTracker.trackClick(getPageName(), eventName, "", null);
        if (presenter != null) {
            presenter.eventComponent = params.getComponent();
        }
    }

    @Override
    public void showTips(String title, String content) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void setLoading(boolean showLoading) {
        if (presenter == null) {
            return;
        }
        if (showLoading) {
            presenter.getStatusManager().showLoading(3);
        } else {
            presenter.getStatusManager().dismissLoading(3);
        }
    }

    /** 1 when the page shows the cart's rows (cart mode), else 0. */
    @Override
    public int getPageMode() {
        return presenter != null && presenter.cartMode ? 1 : 0;
    }

    @Override
    public void refreshPage() {
        if (presenter != null && presenter.getDataManager().getDataSource() != null) {
            presenter.rebuild(presenter.getDataManager().getDataSource());
        }
    }

    @Override
    public void dismissPopup() {
        if (presenter != null) {
            presenter.getViewManager().closePopupWindow(false);
        }
    }

    /** A delivery time to choose (tapped, or missing on submit): its picker opens. */
    @Override
    public void updateComponent(IDMComponent component, boolean isForce) {
        CheckoutHelper.showPeriodPicker(presenter, component, true, this, new CheckoutHelper.PickerCallback() {
            @Override
            public void onPicked(Fragment fragment, int containerSize, BuyDrawerLayout.DrawerListener listener) {
                showPicker(fragment, containerSize, listener);
            }
        });
    }

    void showPicker(Fragment fragment, int height, BuyDrawerLayout.DrawerListener listener) {
        pickerListener = listener;
        ViewGroup.LayoutParams params = pickerContainer.getLayoutParams();
        params.height = height;
        pickerContainer.setLayoutParams(params);
        pickerContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.buy_picker_container, fragment).commitAllowingStateLoss();
    }

    /** The notice of a delivery date was answered: the picker closes. */
    public void onDateTipHandled() {
        if (pickerListener != null) {
            pickerListener.onDrawerClosed();
            pickerListener = null;
        }
        pickerContainer.setVisibility(View.GONE);
    }

    @Override
    public void reloadPage() {
        if (presenter != null) {
            presenter.buildPurchasePage();
        }
    }

    /** Back to the cart to change the items: the cart opens and the checkout closes. */
    public void backToCart() {
        NavBuilder.from(this).openString("https://h5.shop.example/cart");
        finish();
    }

    /** The cashier of a pay platform opens next: the page stops loading. */
    public void prepareCashier() {
        setLoading(false);
    }

    /** Opens the page where a gift card password is checked, in the given web container if any. */
    public void openVerifyPage(String url, HybridPageController controller) {
        if (controller == null) {
            openUrl(url, 0, null);
            return;
        }
        controller.prepare();
        controller.loadUrl(url);
        new AlertDialog.Builder(this).setView(controller.getView()).show();
    }

    /** The page was drawn again: a picker still open is closed. */
    public void onPageRebuilt() {
        if (pickerContainer.getVisibility() == View.VISIBLE && getSupportFragmentManager().findFragmentById(R.id.buy_picker_container) == null) {
            pickerContainer.setVisibility(View.GONE);
        }
    }

    /** The fast-buy settings of the answer (e.g. its title). */
    public void updateFastGlobal(JSONObject extensionMap) {
        this.fastGlobal = extensionMap;
        if (extensionMap != null && !TextUtils.isEmpty(extensionMap.getString("title"))) {
            ((TextView) findViewById(R.id.buy_title)).setText(extensionMap.getString("title"));
        }
    }

    /** The address is in another city than the user is: the user may change it. */
    public void showCityChangeReminder(final IDMComponent addressComponent) {
        JSONObject fields = addressComponent.getFields();
        new AlertDialog.Builder(this)
                .setTitle(fields == null ? null : fields.getString("cityChangeTitle"))
                .setMessage(fields == null ? null : fields.getString("cityChangeContent"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEvent event = presenter.getTradeEventHandler().buildEvent()
                                .setEventType("buy_hm_address").setComponent(addressComponent);
                        presenter.getTradeEventHandler().dispatchEvent(event);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** In cart mode the footer (the submit bar) is drawn again after a change of the rows. */
    public void updateCartFooter(CartActionParams dataContext, IDMComponent submitComponent) {
        if (presenter != null && presenter.getDataManager().getDataSource() != null) {
            presenter.getViewManager().rebuild(presenter.getDataManager().getDataSource());
        }
    }

    public void showItemDialog(IDMComponent component, JSONObject info, String title, BuyDialogs.Callback callback) {
        BuyDialogs.showItemDialog(this, info, title, callback);
    }
}
