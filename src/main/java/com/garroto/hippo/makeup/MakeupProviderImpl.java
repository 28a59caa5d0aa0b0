package com.garroto.hippo.makeup;

import android.app.Activity;
import android.content.Intent;

/**
 * The makeup panel's provider (ServiceHub registers it): opens the exchange page for a result and
 * closes the one that is open.
 */
public class MakeupProviderImpl implements IMakeupProvider {

    @Override
    public void openExchangePage(Activity activity, String config, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ExchangeActivity.class);
        intent.putExtra(ExchangeActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void dismissPanel() {
        ExchangeActivity.closeOpen();
    }
}
