// Stand-in for zxing's Android module (not served; zxing core is).
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the scanner screen of zxing's Android module, which no registry serves. There is
 * no camera here: the screen shows its title and hints, and a decoded code reaches
 * onDecodeResult only when a caller hands one in.
 */
public class CaptureActivity extends Activity {
    protected String title;
    protected String scanTip;
    protected String manualTips;
    protected String scanErrorTips;
    protected String cameraErrorTips;
    protected String okTips;
    protected String qrTips;
    protected String qrCodeUrl;
    protected String flashOff;
    protected String flashOn;
    protected TextView tvQrTips;
    protected boolean previewRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        TextView tipView = new TextView(this);
        tipView.setText(scanTip);
        tvQrTips = new TextView(this);
        tvQrTips.setText(qrTips);
        root.addView(titleView);
        root.addView(tipView);
        root.addView(tvQrTips);
        setContentView(root);
    }

    /** Sets the texts; subclasses replace them before the views are built. */
    protected void initValue() {
        title = "";
        scanTip = "";
        qrTips = "";
    }

    /** Called with each decoded code; the preview stops until it is restarted. */
    protected void onDecodeResult(String code) {
        previewRunning = false;
    }

    protected void onCancel() {
        finish();
    }

    public void restartPreviewAfterDelay(long delayMs) {
        previewRunning = true;
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }
}
