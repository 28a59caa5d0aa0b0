package com.garroto.hippo.interaction.scan.alipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.mascanengine.MaScanCamera;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

/**
 * The scan view of the scan page: each time it shows (and on a tap) it takes the camera's frame,
 * looks for a code in it with the scan engine, and opens what it finds through the app's navigation,
 * or hands it back to the page that asked for a result. A frame without a code, or a code the app
 * cannot open, leaves a tip; the page is told each outcome for its tracking.
 */
public class AliPayScanFragment extends Fragment {

    public interface SpmListener {
        void onSpm(String spmCntAPre, String spmBPre, boolean isSuccess);
    }

    private int fromSource;
    private boolean needResult;
    private String shopId;
    private SpmListener spmListener;
    private ImageView preview;
    private TextView tip;
    /** The last code found that the app could not open (shown until back or the next scan). */
    private String unknownCode;
    private final MaScanCamera camera = new MaScanCamera();

    public void setArgs(int fromSource, boolean needResult, String shopId) {
        this.fromSource = fromSource;
        this.needResult = needResult;
        this.shopId = shopId;
    }

    public void setSpmListener(SpmListener listener) {
        this.spmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alipay_scan, container, false);
        preview = view.findViewById(R.id.scan_preview);
        tip = view.findViewById(R.id.scan_tip);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        scan();
    }

    void scan() {
        Activity activity = getActivity();
        if (activity == null || preview == null) {
            return;
        }
        unknownCode = null;
        Bitmap frame = camera.captureFrame();
        preview.setImageBitmap(frame);
        MaScanResult result = new MaPictureEngineServiceImpl().process(frame);
        if (result == null || result.text == null || result.text.isEmpty()) {
            tip.setText(R.string.scan_tip_no_code);
            return;
        }
        String code = result.text.trim();
        if (needResult) {
            track(true);
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", code).putExtra("shopId", shopId));
            activity.finish();
        } else if (NavBuilder.from(activity).openString(code)) {
            track(true);
            activity.finish();
        } else {
            track(false);
            unknownCode = code;
            tip.setText(getString(R.string.scan_tip_unknown_code, code));
        }
    }

    private void track(boolean success) {
        if (spmListener != null) {
            spmListener.onSpm("scan_result_" + fromSource, "scan.result", success);
        }
    }

    /** Back first dismisses the tip of a code the app could not open, and scans again. */
    public boolean handleBackPressed() {
        if (unknownCode == null) {
            return false;
        }
        scan();
        return true;
    }

    /** A tap on the page scans again (the camera refocuses). */
    public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isResumed()) {
            scan();
        }
    }
}
