/*
 * Handles "historicallylowpriceClick" by opening a LowPriceDialog built from lowPriceInfo of the
 * page's detail data.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.bizcomponent.lowprice.LowPriceDialog;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

public class HistoricalLowPriceAction extends BaseUltronHandler {

    public static transient volatile IpChange $ipChange;

    private DetailModel pageContext;

    private UltronContext detailEngine;


    public HistoricalLowPriceAction(DetailModel pageContext, UltronContext detailEngine) {
        super(pageContext, detailEngine);
        this.pageContext = pageContext;
        this.detailEngine = detailEngine;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "historicallylowpriceClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        // The dialog opens only when the clicked component has data, though its content comes from
        // the page's detail data rather than from the event.
        if (tradeEvent.getComponent().getData() == null) {
            return;
        }
        // The activity is cast to TrackFragmentActivity, so this handler must run inside that kind
        // of activity; any other type throws ClassCastException.
        LowPriceDialog.newInstance(this.pageContext.getDetailData().lowPriceInfo).show((TrackFragmentActivity) this.detailEngine.getActivity());
    }
}
