package com.garroto.hippo.launcher.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadaren.txd.retail.R;

/**
 * First start: the privacy agreement before anything else. Agreeing is remembered and starts the
 * app again from its launcher activity; declining leaves the app without remembering anything, so the next
 * start asks again.
 */
public class AgreementActivity extends Activity {

    private AgreementPopupDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View background = new View(this);
        background.setBackgroundResource(R.drawable.splash);
        setContentView(background);
        dialog = new AgreementPopupDialog(this, new AgreementPopupDialog.Callback() {
            @Override
            public void onAgree() {
                AgreementManager.confirm(getApplicationContext());
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    startActivity(launch);
                }
                finish();
            }

            @Override
            public void onDecline() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        dialog.handleBack();
    }
}
