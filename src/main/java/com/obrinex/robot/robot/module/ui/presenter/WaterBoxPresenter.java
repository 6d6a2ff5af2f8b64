/*
 * Shows a paged water-box notice once per preference key. When a task update reports a water box,
 * the pager appears only if the "key_sp_water" flag stored under prefKey is unset. The flag is
 * then set, so later updates skip the notice. Pages are built from three parallel arrays of icon
 * resources, titles and subtitles, which the caller supplies through the setters before items are
 * created. getItemCount takes the page count from the icon array alone.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePage;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePager;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.page.BasePage;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.WaterBoxModel;

public class WaterBoxPresenter extends BasePresenter<WaterBoxNoticePager> implements ModelObserver {

    /**
     * Parallel arrays indexed by page position. createItem reads all three at the same index, so
     * titles and subtitles must be at least as long as values.
     */
    protected String[] titles;
    protected int[] values;
    protected String[] subtitles;
    protected String prefKey;
    @Override
    public void onModelChanged(ModelObservable observable) {
    }

    @Override
    public void onModelChangedInTask(ModelObservable observable) {
        if(observable instanceof WaterBoxModel && ((WaterBoxModel)observable).isWaterBox()){
            // Defaults to false, so the first water-box update for a key shows the notice.
            boolean checked = GuidePrefs.getFlagOrDefault(activity, prefKey, "key_sp_water", false);
            if (!checked) {
                view.show();
                GuidePrefs.setFlag(activity, prefKey, "key_sp_water", true);
            }
        }
    }

    public int getItemCount() {
        return values ==null?0: values.length;
    }

    @Override
    public WaterBoxNoticePager createView(Activity activity, FrameLayout layout, NoticeCallback callback, int itemCount) {
        return new WaterBoxNoticePager(activity, layout, callback, itemCount);
    }

    @Override
    public void prepareView() {
        view.setDefaultButton(MultiLangBuilder.getLoader().getText("common_known"));
        view.setCloseOnClick(false);
    }

    @Override
    public BasePage createItem(int position) {
        // Returns null while any of the three arrays is unset.
        if (values == null || titles == null || subtitles == null) return  null;
        WaterBoxNoticePage page = new WaterBoxNoticePage(activity,null);
        page.setIconRes(values[position]);
        page.setTitle(titles[position]);
        page.setContents(subtitles[position]);
        return page;
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }
    public void setPrefKey(String prefKey){
        this.prefKey = prefKey;
    }
    public void setValues(int[] values){
        this.values = values;
    }

    public void setSubtitles(String[] subTitles) {
        this.subtitles = subTitles;
    }

}
