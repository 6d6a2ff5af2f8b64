/*
 * Reads and triggers the ion sterilize component, and formats its remaining run time for display.
 * sendSterilizeCheck sends a command and, once it succeeds, calls fetchSterilizeInfo.
 * fetchSterilizeInfo stores the info in the PublicModel singleton through setLastBatteryLevel and
 * notifies presenters with the IONSTERILIZE kind. formatRemainingTime reads that same stored info
 * back, so it shows whatever the last successful fetch saved. Errors are turned into timeout
 * notices only when their code equals PublicModel.requestCode.
 */
package com.obrinex.robot.airdetector.main;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.ResultCallback;

public class IonSterilizePresenter extends RobotPushHandler {

    private Activity activity;

    public IonSterilizePresenter(Activity activity) {
        this.activity = activity;
    }

    private void fetchSterilizeInfo() {
        ComponentClient.getComponent(ComponentType.ION_STERILIZE,
                new ResultCallback<ComponentInfo>() {
                    @Override
                    public void onResult(ComponentInfo componentInfo) {
                        // A null result leaves the previously stored info in place and sends no
                        // notification.
                        if (componentInfo == null) {
                            return;
                        }
                        PublicModel.getInstance().setLastBatteryLevel(componentInfo);
                        notifyPresenters(RobotPushKind.IONSTERILIZE);
                    }

                    @Override
                    public void onErr(int errorCode, String msg) {
                        // Errors with any code other than PublicModel.requestCode are ignored.
                        if (PublicModel.requestCode != errorCode) {
                            return;
                        }
                        notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                    }
                });
    }

    /**
     * Formats the remaining sterilize time as "Xmin", "Xh" or "XhYm",
     * with large digits and small unit suffixes.
     */
    public SpannableString formatRemainingTime() {
        ComponentInfo batteryLevel = PublicModel.getInstance().getLastBatteryLevel();
        int remainingTime;
        if (batteryLevel != null) {
            // The used field is treated as a count of seconds by the arithmetic below; when no
            // info has been stored, a fixed fallback value is used.
            remainingTime = batteryLevel.used;
        } else {
            remainingTime = 5400000;
        }
        // Integer division gives whole hours, and the leftover seconds are rounded up to minutes,
        // so 3700 gives 1 hour and ceil(100 / 60) = 2 minutes.
        int hours = remainingTime / 3600;
        int minutes = (int) Math.ceil(remainingTime % 3600.0F / 60.0F);

        SpannableString spannableString;
        // With 3000 seconds there are 0 hours and 50 minutes, so the text is "50min". The first 2
        // characters are drawn large and the last 3 small.
        if (hours == 0) {
            String text = minutes + "min";
            spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(50, true), 0,
                    text.length() - 3, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true),
                    text.length() - 3, text.length(), 33);
        } else if (minutes == 0) {
            String text = hours + "h";
            spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(50, true), 0,
                    text.length() - 1, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true),
                    text.length() - 1, text.length(), 33);
        } else {
            String text = hours + "h" + minutes + "m";
            spannableString = new SpannableString(text);
            // The span offsets depend on how many digits the hour count has. For "1h2m", hoursLen
            // is 1, so 0..1 is large, the "h" at 1..2 is small, the minutes at 2..3 are large and
            // the "m" at 3..4 is small.
            int hoursLen = String.valueOf(hours).length();
            // The flag value 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the true argument makes
            // each size a dip value.
            spannableString.setSpan(new AbsoluteSizeSpan(50, true), 0, hoursLen, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), hoursLen, hoursLen + 1, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(50, true), hoursLen + 1,
                    text.length() - 1, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true),
                    text.length() - 1, text.length(), 33);
        }
        return spannableString;
    }

    public void sendSterilizeCheck() {
        ComponentClient.sendCommand(ComponentType.ION_STERILIZE,
                new ResultCallback<Object>() {
                    @Override
                    public void onErr(int errorCode, String msg) {
                        if (PublicModel.requestCode != errorCode) {
                            return;
                        }
                        notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
                    }

                    @Override
                    public void onResult(Object obj) {
                        // A successful command is followed by a fresh read of the component.
                        fetchSterilizeInfo();
                    }
                });
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback base) {
        super.setBaseModelPresenter(base);
        // Listeners are notified straight away with the stored info, before the fetch, and are
        // notified again if the fetch returns data.
        notifyPresenters(RobotPushKind.IONSTERILIZE);
        fetchSterilizeInfo();
    }
}
