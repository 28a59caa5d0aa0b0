/*
 * Builds the about screen in code, with no layout file: one centred text view showing the app's
 * label and the version name read from the package manager.
 */
package com.garroto.hippo.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.quadaren.txd.retail.R;

/**
 * "About" page of the settings: the app's name and version.
 */
public class AboutApp extends TrackFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version part of the string is left empty rather
            // than failing the page.
            version = "";
        }
        TextView text = new TextView(this);
        // Gives the code-built view a resource id so it can be found by id.
        text.setId(R.id.mine_about_version);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.mine_about_version, getApplicationInfo().loadLabel(getPackageManager()), version));
        setContentView(text);
    }

    @Override
    public String getPageName() {
        return "Page_About";
    }
}
