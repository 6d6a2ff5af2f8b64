/*
 * Shows a sorted, letter-indexed list of areas, lets the user pick one, and on save either stores
 * the choice locally or first negotiates the change with the server. doBusiness builds the list
 * from LanguageManager's area codes, preselects the current country, groups items under
 * first-letter headers and feeds those letters to the side bar, whose touches scroll the list. The
 * Save listener and ChangeAreaCallback call back into changeArea and saveCountry. These write the
 * choice to preferences, the language manager, the navigator's result and the application's
 * listener proxy before the screen finishes.
 */
package com.obrinex.main.activity.settting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.ChangeAreaBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.country.CountryItem;
import com.obrinex.globalapp.country.SideBar;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.presenter.SupportPresenter;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.robot.R;
import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.NetworkUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class EcoChooseCountry extends LoginRedirectActivity {

    @BindView(com.obrinex.global.app.R.id.settingsArea_state_text)
    EcoActionBar ecoActionBar;

    @BindView(android.R.id.list)
    ListView list;
    @FieldBinding(id = R.id.actionbar_title, key = "settingsArea_state_text")
    TextView actionbarTitle;

    @BindView(com.obrinex.global.app.R.id.sidebar)
    SideBar sidebar;
    @FieldBinding(id = R.id.actionbar_left_text, key = "settingsArea_cancel_button")
    TextView actionbarLeftText;
    @TrackEvent(eventId = "settingsArea_save_button")
    @FieldBinding(id = R.id.actionbar_right_text, key = "settingsArea_save_button")
    TextView actionbarRightText;
    /**
     * Created in doBusiness; handleSaveClick and changeArea both dereference it, so a save must
     * not run before doBusiness.
     */
    SupportPresenter supportPresenter;
    private List<CountryItem> countryList = new ArrayList<>();
    private CommonAdapter<CountryItem> adapter;

    /**
     * Code the screen started with, assigned only in initExtras. It is compared with each item's
     * first segment to preselect an entry, and it is sent as the old code on an area change.
     */
    String countryCode;
    /**
     * Chooses the save path in SaveClickListener: "app/settingsMainpage" goes through the server,
     * and any other value saves locally.
     */
    String chooseTypeKey;


    @Override
    public void initExtras(Bundle extras) {
        // Falls back to the language manager's current code when the extra is absent.
        countryCode = extras.getString("countryCode", LanguageManager.getInstance().getCountryHelper().getCountryCode());
        chooseTypeKey = extras.getString("chooseCountryTypeKey");
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_choose_country;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {
        ecoActionBar.setPositionClickListener(EcoActionBar.Position.LEFT, new BackClickListener(this));
        ecoActionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, new SaveClickListener(this));
    }

    /**
     * Fire-and-forget logout: success does nothing, and errors go to AlertErrorSubscriber. An
     * exception thrown while building the call is only logged. A null pushToken is sent as an
     * empty string.
     */
    public void requestLogout() {
        try {
            NetworkApi.normalApi().logout(DeviceInfo2.getDeviceId(this)
                    , NetworkUtils.getNetworkType(this)
                    , DeviceUtils.getDeviceModel(this)
                    , DeviceInfo2.getAppVersion(this)
                    , DeviceInfo2.pushToken == null ? "" : DeviceInfo2.pushToken
                    , DeviceInfo2.getOsVersion()
                    , DeviceInfo2.channel
                    , "", ""
            )
                    .compose(RxSchedulers.ioToMainThread())
                    .map(new ResponseDataMapper())
                    .subscribe(new AlertErrorSubscriber<Void>(this, false) {

                        @Override
                        public void onSuccess(Void result) {

                        }

                    });
        } catch (Exception e) {
            Logger.error("eco", "error " + e.getMessage());
        }
    }

    /**
     * Second server step of an area change, reached from ChangeAreaCallback. On a non-null
     * response it logs out when the re-login flag is exactly "Y" (this check is case-sensitive,
     * unlike the callback's), saves the choice tagged "Y" or "N", then finishes. A null response
     * or an error leaves the screen open.
     */
    final void changeArea(String oldCode, String newCode) {
        supportPresenter.updateArea(oldCode, newCode, new ResultCallback<ChangeAreaBean>() {
            @Override
            public void onSuccess2(ChangeAreaBean bean) {
                if (bean == null) return;
                if ("Y".equals(bean.getIsNeedReLogin())) {
                    requestLogout();
                    saveCountry("Y");
                } else {
                    saveCountry("N");
                }
                finish();
            }

            @Override
            public void onError2(ApiError error) {

            }

            @Override
            public void refresh(ChangeAreaBean bean) {

            }
        });
    }

    /**
     * Uses the selected item's first segment, not the countryCode field, because a local of the
     * same name shadows it here; the starting code therefore stays intact. An empty flag skips the
     * IsNeedLogin extra, which is how the local-only save path leaves it out. With nothing
     * selected, the stored code is the empty string.
     */
    final void saveCountry(String isNeedLogin) {

        String countryCode = getSelectedCountryCode();
        PreferenceUtils.putString(EcoChooseCountry.this, "countryCode", countryCode);
        LanguageManager.getInstance().getCountryHelper().setCountryCode(countryCode);
        navigator.putStringExtra("countryCode", getSelectedCountryCode());
        if(!TextUtils.isEmpty(isNeedLogin)) {
            navigator.putStringExtra("IsNeedLogin", isNeedLogin);
        }
        ((GlobalApplication) getApplication()).getListenerProxy().updateCountry(countryCode);
        navigator.setResultCode(RESULT_OK);
    }

    /**
     * 方法说明：根据Locale切换语言
     */
    private void changeLocale(String countryCode) {
        // Only "CN" maps to Locale.CHINA; every other code gets Locale.US. The new configuration
        // is then pushed through onConfigurationChanged.
        Configuration configuration = new Configuration();
        if (countryCode.equals("CN")) {
            configuration.locale = Locale.CHINA;
        } else {
            configuration.locale = Locale.US;
        }
        onConfigurationChanged(configuration);
    }

    /**
     * Clears every item's selected flag, so the item click handler can then leave exactly one item
     * selected.
     */
    private void clearSelection() {
        for (int i = 0; i < countryList.size(); i++) {
            countryList.get(i).setSelected(false);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // setupList runs buildCountryList, which fills the side bar's letters, so the side bar is
        // set up and redrawn after it.
        setupList();
        setupSideBar();
        sidebar.invalidate();
        supportPresenter = new SupportPresenter(this);

    }


    /**
     * Each entry from getAreaCodes must contain a colon, otherwise reading index 1 throws. The
     * first segment becomes the item's name, and the second becomes its code, which is what the
     * list displays and sorts on.
     */
    private List<CountryItem> buildCountryList() {
        List<CountryItem> list = new ArrayList<>();
        String[] array = LanguageManager.getInstance().getAreaCodes(getContext());
        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            String[] areaTextArray = s.split(":");
            String areaName = areaTextArray[0];
            String areaCode = areaTextArray[1];
            CountryItem countryItem = new CountryItem(areaName, areaCode);
            // Preselects the entry whose first segment equals the starting countryCode; if none
            // matches, nothing is selected.
            if (areaName.equals(countryCode)) {
                countryItem.setSelected(true);
            }
            list.add(countryItem);
        }

        // 根据a-z进行排序
        Collections.sort(list, new Comparator<CountryItem>() {
            @Override
            public int compare(CountryItem o1, CountryItem o2) {
                // When o1's code starts with a Chinese character, only the pinyin of each item's
                // first character is compared. Two items sharing that pinyin then compare as equal
                // and keep their input order, because Collections.sort is stable. Otherwise the
                // full codes are compared as strings.
                if (com.github.promeg.pinyinhelper.Pinyin.isChinese(o1.getCode().charAt(0))) {
                    return com.github.promeg.pinyinhelper.Pinyin.toPinyin(o1.getCode().charAt(0)).compareTo(com.github.promeg.pinyinhelper.Pinyin.toPinyin(o2.getCode().charAt(0)));
                }
                return o1.getCode().compareTo(o2.getCode());

            }
        });
        String last = null;
        List<String> pinyinSet = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CountryItem countryItem = list.get(i);
            String pinyin;
            // The section letter is the first letter of the first character's pinyin, or else the
            // code's own first character.
            if (com.github.promeg.pinyinhelper.Pinyin.isChinese(countryItem.getCode().charAt(0))) {
                CharSequence sequence = com.github.promeg.pinyinhelper.Pinyin.toPinyin(countryItem.getCode().charAt(0));
                pinyin = String.valueOf(sequence.charAt(0));
            } else {
                pinyin = countryItem.getCode().substring(0, 1);
            }

            countryItem.setPinyin(pinyin);
            // Marks the first item of each run of equal letters as a header and records its
            // letter. For codes Australia, Austria and Belgium the letters are A, A, B, so
            // Australia and Belgium get headers and the side bar receives [A, B].
            if (!TextUtils.equals(pinyin, last)) {
                pinyinSet.add(pinyin);
                countryItem.setHot(true);
            }
            last = pinyin;
        }
        String[] _letter = {};
        sidebar.setaZ(pinyinSet.toArray(_letter));

        return list;
    }


    /**
     * Returns the first selected item's name (the first segment of its area entry), or an empty
     * string when nothing is selected. This is the value that is saved and sent as the new code.
     */
    final String getSelectedCountryCode() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).isSelected()) {
                return countryList.get(i).getName();
            }
        }
        return "";
    }

    private String getSelectedCountryName() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).isSelected()) {
                return countryList.get(i).getCode();
            }
        }
        return null;
    }

    private void setupList() {
        countryList = buildCountryList();
        // With no items, no adapter or click listener is attached, so the list stays empty and
        // does not respond to taps.
        if (countryList == null || countryList.size() == 0) {
            return;
        }

        this.adapter = new CommonAdapter<CountryItem>(
                EcoChooseCountry.this,
                countryList, com.obrinex.global.app.R.layout.choose_country_item, null) {
            @Override
            public void convert(CommonViewHolder holder, CountryItem item) {
                holder.setText(com.obrinex.global.app.R.id.tv_country_name, item.getCode());

                if (item.isSelected()) {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.iv_country_choose, View.VISIBLE);
                } else {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.iv_country_choose, View.INVISIBLE);
                }

                // Header items show their section letter above the row; other rows hide the tag
                // with GONE so it takes no space.
                if (item.isHot()) {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.tv_lv_item_tag, View.VISIBLE);
                    holder.setText(com.obrinex.global.app.R.id.tv_lv_item_tag, item.getPinyin());
                } else {
                    holder.setViewVisibility(com.obrinex.global.app.R.id.tv_lv_item_tag, View.GONE);
                }
            }
        };

        this.list.setAdapter(adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearSelection();
                countryList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置sidebar
     */
    private void setupSideBar() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = getCountryPosition(s);
                // A letter with no matching item gives -1 and leaves the scroll position alone.
                if (position != -1) {
                    list.setSelection(position);
                }
            }
        });
    }

    /**
     * Returns the index of the first item whose section letter equals the touched letter, or -1
     * when no item has it.
     */
    public int getCountryPosition(String name) {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getPinyin() != null && countryList.get(i).getPinyin().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void refreshLanguage() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the configuration to the base context's resources so that later resource lookups
        // use the new locale.
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
    }


    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }
}
