/*
 * Shows a star-rating dialog whose buttons and confirm action depend on how many stars are
 * selected. initView binds the views and installs the listeners. Each new selection stores the
 * count in star, relabels the buttons and logs a click event. Cancel only dismisses. Confirm
 * dismisses at 0 stars, opens FEEDBACK_URL for 1 to 4, and above 4 picks a store through
 * AppMarketHelper according to RomChecker. Each dismissal through dismissAndTrack also logs
 * trackSubmitGb with the current star, and setTitle and setContent write to views that initView
 * bound.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.nav.Nav;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.device.DeviceProfile;
import com.garroto.hippo.uikit.dialog.base.BaseDialog;
import com.garroto.hippo.uikit.score.EvaluateStarRateView;

import java.util.HashMap;
import java.util.Map;

public class RateAppDialog extends BaseDialog {
    public static transient volatile IpChange $ipChange;
    /** The feedback page low ratings (and the feedback provider) open. */
    public static final String FEEDBACK_URL = "https://feedback.taobao.com/h5/m/feedbacks?productId=675&source=Wireless";
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;
    private EvaluateStarRateView rateView;
    /**
     * Last selected star count; it starts at 0, which both onSelect and the confirm handler treat
     * as the no-stars case (rate <= 0).
     */
    private int star;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return R.layout.order_dialog_common_comment;
        }
        return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
    }

    public RateAppDialog(Context context) {
        super(context);
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.titleView = view.findViewById(R.id.uik_dialog_title);
            this.contentView = view.findViewById(R.id.uik_dialog_content);
            this.cancelView = view.findViewById(R.id.uik_dialog_cancel);
            this.confirmView = view.findViewById(R.id.uik_dialog_confirm);
            this.rateView = view.findViewById(R.id.dialog_rate);
            this.rateView.setControlMode(true);
            // Only onSelect does any work; onSelectStart and onSelectEnd do nothing unless their
            // own $ipChange is set.
            this.rateView.setOnSelectListener(new EvaluateStarRateView.OnSelectListener() {
                public static transient volatile IpChange $ipChange = null;

                @Override
                public void onSelectStart(int oldRate, int newRate) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        return;
                    }
                    ipChange2.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(oldRate), new Integer(newRate)});
                }

                @Override
                public void onSelect(int rate) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Selecting the count already stored returns early, so nothing is
                        // relabeled and no duplicate event is sent.
                        if (rate == RateAppDialog.this.star) {
                            return;
                        }
                        RateAppDialog.this.star = rate;
                        // Button labels depend on the selected star count.
                        if (rate <= 0) {
                            // At 0 stars only the confirm button stays.
                            RateAppDialog.this.cancelView.setVisibility(View.GONE);
                            RateAppDialog.this.confirmView.setVisibility(View.VISIBLE);
                            RateAppDialog.this.confirmView.setText("以后");
                        } else if (rate > 0 && rate <= 4) {
                            RateAppDialog.this.cancelView.setVisibility(View.VISIBLE);
                            RateAppDialog.this.confirmView.setVisibility(View.VISIBLE);
                            RateAppDialog.this.confirmView.setText("我要吐槽");
                        } else {
                            RateAppDialog.this.cancelView.setVisibility(View.VISIBLE);
                            RateAppDialog.this.confirmView.setVisibility(View.VISIBLE);
                            if (RomChecker.isVivo()) {
                                RateAppDialog.this.confirmView.setText("提交");
                            } else {
                                RateAppDialog.this.confirmView.setText("确认");
                            }
                        }
                        // Sent on every distinct selection with the new count, under the same
                        // names that AppMarketHelper.trackFiveStarSubmit uses.
                        Map<String, String> params = new HashMap<>();
                        params.put("shopid", AppContextHolder.shopId);
                        params.put("userid", String.valueOf(HMLogin.getUserId()));
                        params.put("brand_name", DeviceProfile.getBrand());
                        params.put("star", String.valueOf(RateAppDialog.this.star));
                        UtTracker.trackClick("Page_OrderDetail", "rateapp_alert_submit_five", "a211289.9739000.rateapp_alert_submit_five.1", params);
                        return;
                    }
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(rate)});
                }

                @Override
                public void onSelectEnd(int totalScore, int currentScore) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        return;
                    }
                    ipChange2.ipc$dispatch("90f78e09", new Object[]{this, new Integer(totalScore), new Integer(currentScore)});
                }
            });
            // Cancel uses the same dismissal method as confirm, so trackSubmitGb still fires with
            // whatever star is selected.
            this.cancelView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange = null;

                @Override
                public void onClick(View clickedView) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        RateAppDialog.this.dismissAndTrack();
                    } else {
                        ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, clickedView});
                    }
                }
            });
            this.confirmView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange = null;

                @Override
                public void onClick(View clickedView) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // star is read at click time, so it holds the last value onSelect stored,
                        // or 0 if no star was ever chosen.
                        if (RateAppDialog.this.star <= 0) {
                            RateAppDialog.this.dismissAndTrack();
                            // This runs after dismissAndTrack, so at 0 stars two events are logged
                            // in order: trackSubmitGb, then trackAfterAlert.
                            AppMarketHelper.trackAfterAlert(RateAppDialog.this.star);
                            return;
                        } else if (RateAppDialog.this.star > 0 && RateAppDialog.this.star <= 4) {
                            // Low ratings go to the feedback page instead of the app market.
                            Nav.from(RateAppDialog.this.context).toUri(FEEDBACK_URL);
                            // The feedback page is opened before the dialog is dismissed, and the
                            // return below skips the shared dismissAndTrack call at the end of the
                            // handler.
                            AppMarketHelper.trackTucaoClick(RateAppDialog.this.star);
                            RateAppDialog.this.dismissAndTrack();
                            return;
                        } else {
                            // The ROM checks run in order, so a device that matches several uses
                            // the first one. A ROM that matches none, including one where only
                            // isOppo is true, opens no store, but the dialog is still dismissed
                            // below.
                            AppMarketHelper.trackFiveStarQrSubmit(RateAppDialog.this.star);
                            if (RomChecker.isHuawei()) {
                                AppMarketHelper.rateOnHuaweiMarket(RateAppDialog.this.context);
                            } else if (RomChecker.isHonor()) {
                                AppMarketHelper.rateOnHonorMarket(RateAppDialog.this.context);
                            } else if (RomChecker.isXiaomi() || RomChecker.isRedmi()) {
                                AppMarketHelper.rateOnXiaomiMarket(RateAppDialog.this.context);
                            } else if (RomChecker.isVivo()) {
                                AppMarketHelper.rateOnVivoMarket(RateAppDialog.this.context);
                            }
                        }
                    } else {
                        ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, clickedView});
                        return;
                    }
                    // Only the above-4 branch reaches this, after the store attempt; a skipped or
                    // failed launch still dismisses.
                    RateAppDialog.this.dismissAndTrack();
                }
            });
            return;
        }
        ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
    }

    @Override
    public void dismissAndTrack() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.dismissAndTrack();
            AppMarketHelper.trackSubmitGb(this.star);
            return;
        }
        ipChange.ipc$dispatch("5889b6a", new Object[]{this});
    }

    /**
     * Relies on titleView having been bound in initView. A null or empty title hides the view
     * instead of showing blank space.
     */
    public RateAppDialog setTitle(CharSequence title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RateAppDialog) ipChange.ipc$dispatch("eb71d839", new Object[]{this, title});
        }
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Passes straight to setContent, so a null or empty string hides the content view in the same
     * way.
     */
    public RateAppDialog setContentText(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RateAppDialog) ipChange.ipc$dispatch("14686e53", new Object[]{this, content});
        }
        return setContent(content);
    }

    /**
     * Like setTitle, it hides the content view for null or empty text and shows it otherwise,
     * returning this so calls can be chained as RateAppGuide does.
     */
    public RateAppDialog setContent(CharSequence content) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RateAppDialog) ipChange.ipc$dispatch("5fb11098", new Object[]{this, content});
        }
        if (TextUtils.isEmpty(content)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setText(content);
            this.contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
