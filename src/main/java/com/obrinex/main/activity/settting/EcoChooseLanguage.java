/*
 * Shows a language picker built from string-array resources, with the row for the current language
 * marked and a tap moving that single mark. doBusiness loads the rows before setupList wraps them
 * in an adapter and installs the tap handler, and initListeners wires the action bar's left and
 * right buttons to the back and save listeners. The languages list is the state they share: the
 * save listener reads the marked row through getSelectedCode and getSelectedName, then calls
 * changeLanguage and saveLanguage.
 */
package com.obrinex.main.activity.settting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.commonadapter.CommonAdapter;
import com.obrinex.base.ui.commonadapter.CommonViewHolder;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.bean.ChangeAreaBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.TranslationEntry;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.presenter.SupportPresenter;
import com.obrinex.robot.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Choose Language Activity
 */
public class EcoChooseLanguage extends LoginRedirectActivity {

    @BindView(com.obrinex.global.app.R.id.settingsMultiLang_autoLanguage_text)
    EcoActionBar ecoActionBar;
    @BindView(R.id.actionbar_right_text) @TrackEvent(eventId = "settingsMultiLang_save_button")
    TextView actionbarRightText;
    @BindView(android.R.id.list)
    ListView list;

    /**
     * After any tap exactly one entry is flagged, because the click handler clears every flag
     * first; before a tap, the flags come from loadLanguages.
     */
    List<TranslationEntry> languages = new ArrayList<>();
    private CommonAdapter<TranslationEntry> adapter;
    SupportPresenter supportPresenter;

    private String toLower(String lang) {
        return lang.toLowerCase();
    }

    /**
     * Records the choice in two places, the manager's language flag and its helper's language
     * code; the save listener calls this only after switchLanguage succeeds.
     */
    final void saveLanguage(String languageId) {
        LanguageManager.getInstance().applyLanguageFlag(languageId);
        LanguageManager.getInstance().getLanguageHelper().setLanguageCode(languageId);
    }

    private void clearSelection() {
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setFlag(false);
        }
    }
    /**
     * Linear scan that returns the key of the first flagged entry, or null when no entry is
     * flagged, for example when no code matched the current language and nothing was tapped.
     */
    final String getSelectedCode() {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).isFlag()) {
                return languages.get(i).getKey();
            }
        }
        return null;
    }
    /**
     * Uses the same scan order as getSelectedCode, so the name and the code come from the same
     * entry.
     */
    final String getSelectedName() {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).isFlag()) {
                return languages.get(i).getText();
            }
        }
        return null;
    }

    /**
     * When no entry is flagged, getSelectedCode returns null and toLowerCase throws a
     * NullPointerException.
     */
    private String getSelectedCodeLower() {
        return toLower(getSelectedCode());
    }

    private void loadLanguages() {
        String[] langCodes, langNames;
        // The China arrays are chosen when AppCredentials.appKey equals Locale.CHINA's country
        // code "CN", ignoring case; any other value gets the general arrays.
        if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
            langCodes = getResources().getStringArray(com.obrinex.aop.R.array.cn_languages_code);
            langNames = getResources().getStringArray(com.obrinex.aop.R.array.cn_languages_name);
        } else {
            langCodes = getResources().getStringArray(com.obrinex.aop.R.array.languages_code);
            langNames = getResources().getStringArray(com.obrinex.aop.R.array.languages_name);
        }
        // Codes and names are paired by index, so a names array shorter than the codes array
        // throws ArrayIndexOutOfBoundsException; a row starts flagged only when its code equals
        // getUpperLanguage exactly, with case counted.
        for (int i = 0; i < langCodes.length; i++) {
            TranslationEntry lang = new TranslationEntry();
            languages.add(lang.setKey(langCodes[i]).setText(langNames[i]).setFlag(langCodes[i].equals(LanguageManager.getInstance().getUpperLanguage())));
        }
    }

    private void setupList() {
        // With no rows, no adapter or click handler is installed, adapter stays null and the list
        // shows nothing.
        if (languages == null || languages.size() == 0) {
            return;
        }
        adapter = new CommonAdapter<TranslationEntry>(this, languages, com.obrinex.global.app.R.layout.choose_language_item, null) {
            @Override
            public void convert(CommonViewHolder holder, TranslationEntry entry) {
                holder.setText(com.obrinex.global.app.R.id.tv_language_name, entry.getText());
                // INVISIBLE rather than GONE keeps the check icon's space, so the name text stays
                // in the same place whether or not its row is selected.
                if (entry.isFlag()) {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.iv_language_choose, View.VISIBLE);
                } else {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.iv_language_choose, View.INVISIBLE);
                }
            }
        };
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags before setting the tapped row keeps the selection single;
                // notifyDataSetChanged redraws the rows so the check icon moves.
                clearSelection();
                languages.get(position).setFlag(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refreshLanguage() {
    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void doBusiness(Context context) {
        // Order matters: setupList needs the loaded rows, and supportPresenter only exists after
        // this line, so changeLanguage relies on doBusiness having run.
        loadLanguages();
        setupList();
        supportPresenter = new SupportPresenter(this);
    }


    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_choose_language;
    }

    @Override
    public void initListeners() {
        // The left button closes the screen without saving; the right button saves and closes.
        ecoActionBar.setPositionClickListener(EcoActionBar.Position.LEFT, new LanguageBackClickListener(this));
        ecoActionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, new LanguageSaveClickListener(this));
    }

    @Override
    public void initView(View view) {
        // Binding must come before the action bar calls below, because it fills the ecoActionBar
        // field they use.
        ButterKnife.bind(this);
        ecoActionBar.setTitle(getLocalizedText("settingsMultiLang_autoLanguage_text"));
        ecoActionBar.setRightText(getLocalizedText("settingsArea_save_button"));
        ecoActionBar.setLeftText(getLocalizedText("settingsMultiLang_cancel_button"));
    }
    @Override
    public void refreshData() {

    }
    @Override
    public void destroy() {

    }

    /**
     * Sends the old and new codes to the presenter's changeArea; every callback method is empty,
     * so the request's result never affects the save flow.
     */
    final void changeLanguage(String preLanguage, String toLanguage) {
        supportPresenter.changeArea(preLanguage, toLanguage, new ResultCallback<ChangeAreaBean>() {
            @Override
            public void onSuccess2(ChangeAreaBean result) { }
            @Override
            public void onError2(ApiError apiError) { }
            @Override
            public void refresh(ChangeAreaBean result) { }
        });
    }
}
