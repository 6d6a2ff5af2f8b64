/*
 * Receives the server's answer to the first area-change request started by SaveClickListener and
 * decides whether to ask the user before switching. When the response says a re-login is needed,
 * it shows a two-button dialog whose confirm button calls EcoChooseCountry.changeArea. Otherwise
 * it calls changeArea directly, moving from the starting country code to the selected one.
 */
package com.obrinex.main.activity.settting;

import androidx.core.content.ContextCompat;

import com.obrinex.aop.R;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.econetwork.bean.ChangeAreaBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

class ChangeAreaCallback implements ResultCallback<ChangeAreaBean> {
    final SaveClickListener saveListener;

    ChangeAreaCallback(SaveClickListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void onSuccess2(ChangeAreaBean bean) {
        // A null response stops here and leaves the chooser open with no change.
        if (bean == null) return;
        String isNeedLogin = bean.getIsNeedReLogin();
        // The match ignores case, so "y" also triggers the dialog. The cancel button has no
        // action, so declining leaves the area unchanged.
        if ("Y".equalsIgnoreCase(isNeedLogin)) {
            IosDialog iosDialog = new IosDialog();
            iosDialog.setMessage(saveListener.country.getLocalizedText("settings_changeArea_confirm"));
            iosDialog.setLeftButton(saveListener.country.getLocalizedText("settings_changeArea_confirm_cancel"),
                    saveListener.country.getResources().getDimension(R.dimen.x46),
                    ContextCompat.getColor(saveListener.country.getContext(), com.obrinex.base.R.color.color_253746),null);
            iosDialog.setRightButton(saveListener.country.getLocalizedText("settings_changeArea_confirm_change"),
                    saveListener.country.getResources().getDimension(R.dimen.x46),
                    ContextCompat.getColor(saveListener.country.getContext(), com.obrinex.base.R.color.color_005eb8),() -> {
                saveListener.country.changeArea(saveListener.country.countryCode, saveListener.country.getSelectedCountryCode());
            });
            iosDialog.show(saveListener.country);
        }else {
            saveListener.country.changeArea(saveListener.country.countryCode, saveListener.country.getSelectedCountryCode());
        }

    }

    @Override
    public void onError2(ApiError error) {

    }

    @Override
    public void refresh(ChangeAreaBean bean) {

    }

}
