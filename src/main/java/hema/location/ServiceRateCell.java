/*
 * Shows a titled star rating for a service item and writes the user's choice back into it.
 * bindView finds the title and star view in the layout from createView, configures the stars and
 * routes selection to saveGrade, which stores the grade and dispatches a SERVICE_RATE action.
 * refresh paints background, title and current grade from the entity. While the view is attached
 * the cell is registered on the default EventBus, and a matching CommentsDynamicTypeItem event
 * briefly highlights it. Analytics calls sit in try blocks, so their failures are swallowed.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.entity.ServiceDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.uikit.score.EvaluateStarRateView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务评分cell
 */
public class ServiceRateCell extends BaseCell<ServiceDynamicEntity> {
    public static transient volatile IpChange $ipChange;

    /**
     * Always throws InstantReloadException naming the requested string and its hash code.
     */
    public static Object ipc$super(ServiceRateCell serviceRateCell, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "hm/csp"));
    }

    /**
     * Both stay null until bindView runs; refresh and showRate assume bind has already happened.
     */
    private TextView rateTitle;
    private EvaluateStarRateView rateView;

    public ServiceRateCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("1cc208fb", new Object[]{this, inflater, parent});
        }
        return inflater.inflate(R.layout.cell_view_service_rate_v3, parent, false);
    }

    @Override
    public void bindView(View cell) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, cell});
            return;
        }
        rateTitle = cell.findViewById(R.id.tv_star_title);
        rateView = cell.findViewById(R.id.item_evaluate);
        rateView.setControlMode(true);
        // Spacing and icon size are converted from dp to pixels for the current screen density.
        rateView.setSpaceBetween(DensityUtils.dp2px(9.0F));
        rateView.setIconWidth(DensityUtils.dp2px(21.0F));
        // Exposure is reported once per bind; an entity without a service item throws inside this
        // block and the report is skipped.
        try {
            Map<String, String> pageProperties = new HashMap<>();
            pageProperties.put("spm-url", "a211289.11197092.mainOrder.item");
            pageProperties.put("itemCode", entity.getServiceItem().getItemCode());
            UtTracker.exposure("Page_EvaluateDetail", "mainOrder", 0L, pageProperties);
        } catch (Exception ignored) {
        }

        // Registering on attach and unregistering on detach means events reach the cell only while
        // its view is attached to a window, and the bus drops its reference once the view is
        // detached.
        cell.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onViewAttachedToWindow(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("3d337638", new Object[]{this, v});
                    return;
                }
                EventBus.getDefault().register(ServiceRateCell.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("7f64d55b", new Object[]{this, v});
                    return;
                }
                EventBus.getDefault().unregister(ServiceRateCell.this);
            }

        });
        rateView.setOnSelectListener(new EvaluateStarRateView.OnSelectListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSelect(int position) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(position)});
                    return;
                }
                // The selected position is used directly as the grade, and it is saved before
                // tracking so a tracking failure cannot lose the choice.
                saveGrade(position);
                try {
                    // A blank utKey is replaced by a single space for the control name, but the
                    // raw value still goes into the spm string.
                    UtTracker.click("Page_EvaluateDetail", TextUtils.isEmpty(entity.getUtKey()) ? " " : entity.getUtKey(), "a211289.11197092." + entity.getUtKey() + ".1", null);
                    Map<String, String> pageProperties = new HashMap<>();
                    pageProperties.put("spm-url", "a211289.11197092.mainOrder.item");
                    pageProperties.put("itemCode", entity.getServiceItem().getItemCode());
                    UtTracker.click("Page_EvaluateDetail", "mainOrder", "a211289.11197092.mainOrder.item", pageProperties);
                } catch (Exception ignored) {
                }

            }

            // Intermediate and final rate changes have no local handling; only onSelect updates
            // the entity.
            @Override
            public void onRateChanging(int totalScore, int currentScore) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(totalScore), new Integer(currentScore)});
                }
            }

            @Override
            public void onRateChanged(int totalScore, int currentScore) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("90f78e09", new Object[]{this, new Integer(totalScore), new Integer(currentScore)});
                }
            }
        });
    }

    @Override
    public void refresh() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // The background is reapplied each time, so a highlight left by onEventMainThread is
        // replaced by the entity's own type.
        applyBackground(entity.getBgType());
        rateTitle.setText(entity.getTitle());
        showRate(entity.getServiceItem().getGrade());
    }

    private void showRate(int grade) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(grade)});
        } else {
            rateView.setRate(grade);
        }
    }

    private void saveGrade(int grade) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab8b44d9", new Object[]{this, new Integer(grade)});
            return;
        }
        // The service item is updated before the SERVICE_RATE action is dispatched, so handlers
        // read the new grade from the entity.
        entity.getServiceItem().setGrade(grade);
        ActionCenter.getInstance().dispatch(Action.SERVICE_RATE, entity, null);
        try {
            Map<String, String> pageProperties = new HashMap<>();
            pageProperties.put("spm-url", "a211289.11197092.mainOrder.starClick");
            pageProperties.put("grade", String.valueOf(grade));
            pageProperties.put("itemCode", entity.getServiceItem().getItemCode());
            UtTracker.click("Page_EvaluateDetail", "starClick", "a211289.11197092.mainOrder.starClick", pageProperties);
        } catch (Exception ignored) {
        }

    }

    /**
     * EventBus calls this on the main thread for each posted CommentsDynamicTypeItem while the
     * cell is registered.
     */
    public void onEventMainThread(final CommentsDynamicTypeItem event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f64bd24f", new Object[]{this, event});
            return;
        }
        if (entity == null) {
            return;
        }
        // Matching is by reference: only the exact object held as this entity's service item
        // triggers, and only for background type 0. Example: a match calls applyBackground(4) for
        // the tinted highlight, and 3000 ms later the runnable calls applyBackground(0) to restore
        // the plain look.
        if (entity.getServiceItem() == event && entity.getBgType() == 0) {
            applyBackground(4);
            // Posting on cellView runs the restore on the UI thread after the delay.
            cellView.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    applyBackground(0);
                }
            }, 3000L);
        }
    }

}
