package com.garroto.hippo.pay.cashier;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.trade.data.request.b;
import com.alibaba.android.ultron.trade.data.request.c;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.cashier.ui.CashierTradeView;
import com.quadaren.txd.retail.R;

import hema.location.CashierSession;

import java.util.HashMap;

/**
 * The cashier page a payment opens through CashierSession: it asks the cashier for the pay
 * parameters the session holds (the cashier URL's query) and shows the answer's components, pay
 * methods and popups through CashierTradeView; a choice the server settles is sent as an adjust
 * request.
 */
public class HMPayCashierActivity extends TrackFragmentActivity {
    static final String RENDER_API = "mtop.hema.cashier.render";
    static final String ADJUST_API = "mtop.hema.cashier.adjust";

    private CashierTradeView tradeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> payParams = CashierSession.getInstance().getPayParams();
        if (payParams == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_hm_pay_cashier);
        tradeView = new CashierTradeView(this);
        tradeView.popupPresenter.initView((LinearLayout) findViewById(R.id.cashier_header),
                (RecyclerView) findViewById(R.id.cashier_list), (LinearLayout) findViewById(R.id.cashier_footer));
        tradeView.setRootLayout((RelativeLayout) findViewById(R.id.cashier_root));
        tradeView.requestData(b.a()
                .a(c.a().b(RENDER_API).c("1.0").c(new HashMap<>(payParams)))
                .b(c.a().b(ADJUST_API).c("1.0").c(new HashMap<>(payParams))));
        tradeView.loadData();
    }

    @Override
    public String getPageName() {
        return "Page_Cashier";
    }
}
