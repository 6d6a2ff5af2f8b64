/*
 * Pairs two interfaces for the air quality display: one extending BaseView with refresh, load,
 * save and show operations for current readings, history, atoms and quality records, and one
 * extending Presenter parameterised by the first, with progress, content, empty and error states
 * plus the name of the point shown.
 */
package com.obrinex.robot.atmobot.airdetector.airquality;

import com.obrinex.robot.atmobot.airdetector.base.BaseView;
import com.obrinex.robot.atmobot.airdetector.base.Presenter;
import com.obrinex.robot.atmobot.airdetector.bean.AdQuality;
import com.obrinex.robot.atmobot.airdetector.bean.AirQuality;
import com.obrinex.robot.atmobot.airdetector.bean.Atom;

import java.util.ArrayList;
import java.util.List;

public interface AirQualityContract {
    interface AirQualityPresenter extends BaseView {

        void refreshData();

        void loadHistory();

        void loadCurrent();

        void showQuality(AdQuality adQuality);

        void showAtoms(List<Atom> atoms);

        void showAirQuality(AirQuality[] airQualities);

        void saveQuality(AdQuality adQuality);

        void saveAirQuality(AirQuality[] airQualities);

        void showHistory(ArrayList<AirQuality> airQualities);

        void stopRefresh();

    }

    interface AirQualityView extends Presenter<AirQualityPresenter> {

        void showProgress();

        void hideProgress();

        void showContent();

        void showEmpty();

        void showError();

        String getPointName();
    }
}
