/*
 * Shows a rate-this-app prompt as its own full-screen activity and records the user's answer. show
 * starts it only when the rate dialog has not been turned off. onCreate then wires three buttons
 * and either reveals the prompt or finishes at once, based on the run count and the time since the
 * prompt was last shown. Every step loads RateDialogState afresh and saves it after changing it,
 * so each read sees the last saved value.
 */
package com.samsung.livepagesapp.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.Calendar;

public class DialogActivity extends Activity {

    private static final String TAG = "RATE";
    private static final int DIALOG_RATE = 1;
    /**
     * Five days in milliseconds: 1000 * 60 * 60 * 24 * 5 = 432,000,000.
     */
    private static final Long TIME_DIFF = 1000L * 60 * 60 * 24 * 5;
    private View rateContent = null;
    private TextView numberOfAppTimes = null;

    public static boolean show(Activity activity) {
        RateDialogState rds = RateDialogState.load();
        // The literal 1 is the same type as DIALOG_RATE. This check alone decides the launch; the
        // run and time rules are applied later in onCreate, which may close the activity straight
        // away.
        boolean canShow = rds.canShowDialog(1);
        if(canShow) {
            Intent intent = new Intent(activity, DialogActivity.class);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    private boolean startActivityIfPossible(Intent intent) {
        PackageManager pm = getPackageManager();
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when none exists.
        boolean isIntentSafe = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (isIntentSafe) {
            startActivity(intent);
        }
        return isIntentSafe;
    }

    private void onRate(){
        String appPackageName = getPackageName();

        switch (UIHelper.getAppSource()) {
            case GALAXY_APPS:
                // When that store app is missing, nothing happens and the prompt stays open.
                if(UIHelper.isAppInstalled(this, "com.sec.android.app.samsungapps")){
                        Intent intent = new Intent();
                        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                        intent.putExtra("directcall", true);
                        intent.putExtra("CallerType", 1);
                        intent.putExtra("GUID", appPackageName);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    RateDialogState.load().setNotShownDialog(DIALOG_RATE).save();
                    close();
                }
                break;
            case GOOGLE_PLAY:
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // Tries the store app's market scheme first and falls back to the web page. The
                // prompt is turned off and closed even if neither could be opened.
                if (!startActivityIfPossible(intentMarket)) {
                    startActivityIfPossible(intentWeb);
                }
                RateDialogState.load().setNotShownDialog(DIALOG_RATE).save();
                close();
                break;
            default:
                break;
        }
    }

    private void onWillNoRateEver() {
        RateDialogState rds = RateDialogState.load();
        rds.setNotShownDialog(DIALOG_RATE).save();
        close();
    }

    private void onCancelRateBtn() {
        close();
    }

    private void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rateContent = findViewById(R.id.rateContent);
        numberOfAppTimes = findViewById(R.id.numberOfAppTimes);

        findViewById(R.id.cancelRateBtn).setOnClickListener(view -> onCancelRateBtn());
        findViewById(R.id.removeRateWindow).setOnClickListener(view -> onWillNoRateEver());
        findViewById(R.id.wantRate).setOnClickListener(view -> onRate());

        // Runs after the views are found so it can fill in the run counter and reveal rateContent.
        showRateDialogOrClose();
    }

    private void _showDialog(int dlg) {
        if (rateContent != null) {
            rateContent.setVisibility(View.VISIBLE);
        }
        RateDialogState rds = RateDialogState.load();
        // Stamping the time starts the TIME_DIFF wait before the prompt can appear again.
        rds.setLastDialogShownTime(Calendar.getInstance().getTimeInMillis()).save();
    }

    private void showRateDialogOrClose() {
        int appRuns = RateDialogState.load().getAppRuns();
        if (numberOfAppTimes != null) {
            numberOfAppTimes.setText(Integer.toString(appRuns));
        }

        // Offer rating on every fifth run from the tenth on, at most once per TIME_DIFF
        boolean mustShowDialog = false;
        if (appRuns >= 10 && appRuns % 5 == 0) {
            RateDialogState rds = RateDialogState.load();
            long lastDlgTime = rds.getLastDialogShownTime();
            long nowTime = Calendar.getInstance().getTimeInMillis();

            // A stored time of 0, as in a fresh state, makes the difference large enough to pass.
            // Example: appRuns 15 passes the run test, while 12 fails it and the activity closes.
            if ((nowTime - lastDlgTime) > TIME_DIFF)
                mustShowDialog = true;
        }

        if (mustShowDialog) {
            RateDialogState rds = RateDialogState.load();
            if(!rds.canShowDialog(DIALOG_RATE)){
                close();
                return;
            }
            _showDialog(DIALOG_RATE);
        } else
            this.close();
    }
}
