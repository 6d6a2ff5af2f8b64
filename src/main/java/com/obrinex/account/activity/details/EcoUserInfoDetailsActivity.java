/*
 * Shows the user's detail profile, lets the user edit it and sends the edited values back through
 * a presenter. doBusiness fetches a UserDetailInfo snapshot. The snapshot fills the labelled
 * strips and builds the family-member and hobby checkbox grids, and the current selections are
 * copied into plain fields. Gender, birthday, region, home area and house type are chosen in
 * lazily built pickers, each of which writes its key into a field and calls markEdited. Saving
 * needs the edited flag, a valid name and valid free text. The back button compares the fields and
 * grids against the snapshot to decide whether to ask before discarding.
 */
package com.obrinex.account.activity.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.EcoAddressSelectorPresenter;
import com.obrinex.account.presenter.UserDetailPresenter;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.base.ui.SimpleTextWatcher;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.econetwork.bean.AreaData;
import com.obrinex.econetwork.bean.SaveUserDetailsResp;
import com.obrinex.econetwork.bean.UserDetailInfo;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.ToolAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EcoUserInfoDetailsActivity extends LoginRedirectActivity {

    /**
     * Created in doBusiness and used again by saveUserInfo, so saving relies on doBusiness having
     * run first.
     */
    private UserDetailPresenter userInfoPresenter;

    /**
     * Server snapshot, null until the fetch succeeds; it is the baseline for the text watchers and
     * hasChanges, and its dictionaries map checkbox positions back to keys.
     */
    private UserDetailInfo userInfo;
    /**
     * Starts loading region data in doBusiness; the location picker is built only when its
     * listener delivers the province, city and area lists.
     */
    private EcoAddressSelectorPresenter addressSelectorPresenter;
    /**
     * Created on the first location tap and shown until the region data arrives.
     */
    private LoadingDialog loadingDialog;
    private OptionsPickerView<String> sexPicker;
    /**
     * Set once by markEdited and never cleared; the save action ignores taps while it is false.
     */
    private boolean edited;

    private OptionsPickerView<AreaData> areaPicker;
    private OptionsPickerView<UserDetailInfo.DictionaryPOJO> homeAreaPicker;
    /**
     * Home-area options from the fetched details; null until the fetch succeeds, which keeps the
     * home-area picker from opening.
     */
    private List<UserDetailInfo.DictionaryPOJO> familyAreaDictionary;
    private OptionsPickerView<UserDetailInfo.DictionaryPOJO> houseTypePicker;
    /**
     * House-type options from the fetched details; like familyAreaDictionary, null disables its
     * picker.
     */
    private List<UserDetailInfo.DictionaryPOJO> houseTypeDictionary;
    private TimePickerView birthdayPicker;

    /**
     * Holds "MALE" or "FEMALE" once picked, or whatever value the server returned.
     */
    private String gender;
    /**
     * Region ids, seeded from the snapshot; a value of "0" is sent as null on save.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    /**
     * Dictionary keys, not display values; the strips show the matching values.
     */
    private String houseType;
    private String familyArea;

    @BindView(R2.id.actionBar) EcoActionBar actionBar;

    @BindView(R2.id.nameStrip) PersonInfoStrip nameStrip;
    @BindView(R2.id.genderStrip) PersonInfoStrip genderStrip;
    @BindView(R2.id.birthdayStrip) PersonInfoStrip birthdayStrip;
    @BindView(R2.id.locationStrip) PersonInfoStrip locationStrip;
    @BindView(R2.id.acreageStrip) PersonInfoStrip acreageStrip;
    @BindView(R2.id.houseTypeStrip) PersonInfoStrip houseTypeStrip;
    @BindView(R2.id.familyMembersTv)  TextView familyMembersTv;
    @BindView(R2.id.hobbiesTv) TextView hobbiesTv;
    @BindView(R2.id.otherLabelTv) TextView otherLabelTv;
    @BindView(R2.id.familyMembersGl) GridLayout familyMembersGl;
    @BindView(R2.id.hobbiesGl) GridLayout hobbiesGl;
    @BindView(R2.id.otherEt) EditText otherEt;
    @BindView(R2.id.promptTv) TextView promptTv;

    /**
     * Any other tap is refused while the name strip is open with invalid text, so the name must be
     * fixed first.
     */
    @OnClick({R2.id.genderStrip, R2.id.birthdayStrip, R2.id.locationStrip, R2.id.acreageStrip, R2.id.houseTypeStrip})
    public void onClick(View view) {
        if(validateName())
            return;
        if(view.getId() == R.id.genderStrip){
            showGenderPicker();
        }else if(view.getId() == R.id.birthdayStrip){
            // The birthday picker opens only while no birthday is set, because a confirmed
            // birthday is locked.
            if(TextUtils.isEmpty(birthdayStrip.getEditingText()))
                showBirthdayPicker();
        }else if(view.getId() == R.id.locationStrip){
            showLocationPicker();
        }else if(view.getId() == R.id.acreageStrip){
            showHomeAreaPicker();
        }else if(view.getId() == R.id.houseTypeStrip){
            showHouseTypePicker();
        }
    }

    @OnClick(R2.id.nameStrip)
    public void onNameStripClick(View view) {
        nameStrip.setEditing(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_user_info_details;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initView(View container) {
        // Binding must come before any bound view is touched; the save text starts in a muted
        // color until markEdited switches it.
        ButterKnife.bind(this);
        actionBar.setRightTextColor(ContextCompat.getColor(getContext(),
                R.color.gray_9fa0a0));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void refreshLanguage() {
        // Every label comes from a localized key with a built-in fallback, and every value strip
        // is reset to the "please set up" text until fillUserInfo writes real values.
        actionBar.setTitle(getLocalizedString("userInfoMainpage_user_info", "详细个人信息"));
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> handleBack());
        actionBar.setRightText(getLocalizedText("birthday_save"));
        nameStrip.setLabel(getLocalizedString("info_nick_name", "姓名"));
        String notSetText = getLocalizedString("info_please_setup", "Please Setup");
        nameStrip.setContent(notSetText);
        genderStrip.setLabel(getLocalizedString("info_sex", "性别"));
        genderStrip.setContent(notSetText);
        birthdayStrip.setLabel(getLocalizedString("info_birthday", "出生日期"));
        birthdayStrip.setContent(notSetText);
        locationStrip.setLabel(getLocalizedString("info_district", "所在地区"));
        locationStrip.setContent(notSetText);
        acreageStrip.setLabel(getLocalizedString("info_home_area", "家庭面积"));
        acreageStrip.setContent(notSetText);
        houseTypeStrip.setLabel(getLocalizedString("nfo_house_type", "家庭户型"));
        houseTypeStrip.setContent(notSetText);
        familyMembersTv.setText(getLocalizedString("info_family_member", "家庭成员"));
        hobbiesTv.setText(getLocalizedString("info_your_interests", "您对那些领域更有兴趣"));
        otherLabelTv.setText(getLocalizedString("interest_other", "其他") + ":");
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initListeners() {
        // The analytics event is sent on every tap, before the edited check, so taps that save
        // nothing are still counted.
        actionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, v -> {
            BigDataEvent.newBuilder(getContext()).setEventId("PERSONINFORMATION_SAVE_BUTTON").send();
            if(!edited)
                return;
            // validateName returns true when the name is invalid, hence the negation; an invalid
            // free-text field also blocks the save.
            if(!validateName() && validateOtherHobbies()){
                saveUserInfo();
            }
        });
        // On the Done action the name is committed only when valid; the action is consumed either
        // way, so an invalid name keeps the strip open.
        nameStrip.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateNameInput(nameStrip.getEditingText().toString())) {
                    nameStrip.setContent(nameStrip.getEditingText().toString());
                    nameStrip.setEditing(false);
                }
                return true;
            }
            return false;
        });
        nameStrip.addEditTextWatcher(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Before the fetch any change counts as an edit; typing back the original name
                // does not clear the flag.
                if (userInfo == null || !s.toString().equals(userInfo.getName())) {
                    markEdited();
                }
            }
        });
        otherEt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (userInfo == null || !s.toString().equals(userInfo.getOtherHobbies())) {
                    markEdited();
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Region loading starts here rather than on first tap, so the data may already be present
        // when the location picker is requested.
        addressSelectorPresenter = new EcoAddressSelectorPresenter(getContext());
        addressSelectorPresenter.loadAreaData();

        userInfoPresenter = new UserDetailPresenter(getContext());
        // The dictionaries are stored and both grids are built before fillUserInfo runs; the
        // prompt appears only when the server sends non-empty completion tips.
        userInfoPresenter.getUserDetails(new DefaultCallback<UserDetailInfo>() {
            @Override
            public void onSuccess2(UserDetailInfo body) {
                userInfo = body;
                if(!TextUtils.isEmpty(body.getCompleteTips())){
                    promptTv.setVisibility(View.VISIBLE);
                    promptTv.setText(body.getCompleteTips());
                }
                familyAreaDictionary = body.getFamilyAreaDictionary();
                houseTypeDictionary = body.getHouseTypeDictionary();
                fillFamilyMembers(body.getFamilyMembersDictionary(), splitToList(body.getFamilyMembers()));
                fillHobbies(body.getHobbiesDictionary(), splitToList(body.getHobbies()));
                fillUserInfo();
            }
        });
    }

    /**
     * The options list is still empty when the selection lambda captures it; fillOptions fills it
     * before setPicker, so options.get(options1) sees the filled list. The returned picker is not
     * shown yet.
     */
    private <T> OptionsPickerView<T> createPicker(PickerCallback<T> callback){
        List<T> options = new ArrayList<>();
        OptionsPickerView<T> picker = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                callback.onOptionSelected(options1, options.get(options1))).setTitleText(callback.getTitle()).setCancelText(
                getLocalizedString("popup_cancel", "Cancel"))
                .setSubmitText(getLocalizedString("area_save", "Save"))
                .build();
        callback.fillOptions(options);
        picker.setPicker(options);
        return picker;
    }

    /**
     * Skips null entries and entries whose key and value are both null; an entry with an empty
     * value shows its key instead, for example key "3" with value "" is listed as "3". This
     * rewrites the dictionary objects themselves.
     */
    private void collectPojos(List<UserDetailInfo.DictionaryPOJO> pojos, List<UserDetailInfo.DictionaryPOJO> options){
        for(UserDetailInfo.DictionaryPOJO pojo: pojos){
            if(pojo == null || (pojo.getKey() == null && pojo.getValue() == null)){
                continue;
            }
            if(TextUtils.isEmpty(pojo.getValue())){
                pojo.setValue(pojo.getKey());
            }
            options.add(pojo);
        }
    }

    /**
     * Returns 0 for an empty key or when nothing matches, so the picker starts on its first
     * option; with keys a, b, c and key "b" the result is 1.
     */
    private int indexOfKey(List<UserDetailInfo.DictionaryPOJO> options, String key){
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        for(int i = 0,m=options.size(); i<m; i++){
            UserDetailInfo.DictionaryPOJO pojo = options.get(i);
            if(pojo.getKey().equals(key)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup as indexOfKey but by area id, used once per level of the region cascade.
     */
    private int indexOfAreaId(List<AreaData> options, String areaId){
        if(TextUtils.isEmpty(areaId)){
            return 0;
        }
        for(int i = 0,m=options.size(); i<m; i++){
            AreaData data = options.get(i);
            if(data.getAreaId().equals(areaId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * The keyboard is hidden so it does not cover the picker; a null picker or one already showing
     * is left alone.
     */
    void showPicker(OptionsPickerView<?> picker){
        if(picker != null && !picker.isShowing()){
            KeyboardUtils.hideKeyboard(this);
            picker.show();
        }
    }

    /**
     * A picker that already exists is shown as it is; a new one is built with male at index 0 and
     * female at index 1.
     */
    private void showGenderPicker(){
        if(sexPicker != null){
            sexPicker.show();
            return;
        }
        sexPicker = createPicker(new PickerCallback<String>() {
            @Override
            public String getTitle() {
                return getLocalizedString("popup_sex_select", "性别");
            }

            @Override
            public void fillOptions(List<String> options) {
                options.add(getLocalizedString("popup_sex_male", "男"));
                options.add(getLocalizedString("popup_sex_female", "女"));
            }

            @Override
            public void onOptionSelected(int index, String option) {
                genderStrip.setContent(option);
                // Picker index 0 maps to "MALE" and every other index to "FEMALE"; the field
                // changes only when the value differs, so re-picking the same gender marks
                // nothing.
                String gender = index == 0 ? "MALE" : "FEMALE";
                if(!ObjectsCompat.equals(gender, EcoUserInfoDetailsActivity.this.gender)){
                    EcoUserInfoDetailsActivity.this.gender =  gender;
                    markEdited();
                }
            }
        });
        // Starts on female only when the current gender is exactly "FEMALE"; a null or male gender
        // starts on index 0.
        sexPicker.setSelectOptions("FEMALE".equals(gender) ? 1 : 0);
        showPicker(sexPicker);
    }

    /**
     * Only year, month and day columns are shown, and the range ends today; a pick opens a
     * confirmation dialog instead of setting the birthday at once.
     */
    private void showBirthdayPicker(){
        if(birthdayPicker != null){
            birthdayPicker.show();
            return;
        }
        //Minimum date: 200 years before now
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Subtracts 200 from the current year and keeps today's month and day, so with current
        // year Y the range starts on this day in year Y-200.
        startDate.set(endDate.get(Calendar.YEAR) - 200, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        birthdayPicker = new TimePickerBuilder(getContext(), (date, v) -> {
            String dateStr = DateFormat.format("yyyy-MM-dd", date).toString();
            showBirthdayConfirm(dateStr);
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setTitleText(getLocalizedString("popup_birthday","出生日期"))
                .setRangDate(startDate, endDate)
                .setCancelText(getLocalizedString("birthday_cancel", "取消"))
                .setSubmitText(getLocalizedString("birthday_save", "保存"))
                .setDate(endDate)
                .build();
        if(birthdayPicker.isShowing()){
            return;
        }
        KeyboardUtils.hideKeyboard(EcoUserInfoDetailsActivity.this);
        birthdayPicker.show();
    }

    /**
     * The listener receives provinces, cities grouped per province, and areas grouped per province
     * and city; the index lookups and the selection callback all rely on that nesting.
     */
    private void showLocationPicker(){
        if(areaPicker != null){
            addressSelectorPresenter.addListener((provinces, cities, areas) -> {
                // Each level is looked up inside the list picked at the level above; an unknown id
                // falls back to 0 at that level and in turn selects the first child list.
                int province = indexOfAreaId(provinces, provinceId);
                int city = indexOfAreaId(cities.get(province), cityId);
                int area = indexOfAreaId(areas.get(province).get(city), areaId);
                areaPicker.setSelectOptions(province, city, area);
            });
            areaPicker.show();
            return;
        }
        // Until the data arrives only the loading dialog is visible; the listener dismisses it
        // before building the picker.
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.create();
        }
        loadingDialog.show(EcoUserInfoDetailsActivity.this);
        addressSelectorPresenter.addListener((provinces, cities, areas) -> {
            loadingDialog.dismissAllowingStateLoss();
            areaPicker = new OptionsPickerBuilder(getContext(),
                    (options1, option2, options3, v) -> {
                        AreaData newProvince = provinces.get(options1);
                        AreaData newCity = cities.get(options1).get(option2);
                        AreaData newArea = areas.get(options1).get(option2).get(options3);
                        // The ids and the label change only when at least one of the three ids
                        // differs; the label joins province, city and area names with spaces.
                        if(!ObjectsCompat.equals(provinceId, newProvince.getAreaId()) ||
                                !ObjectsCompat.equals(cityId, newCity.getAreaId()) ||
                                !ObjectsCompat.equals(areaId, newArea.getAreaId())){
                            provinceId = newProvince.getAreaId();
                            cityId = newCity.getAreaId();
                            areaId = newArea.getAreaId();
                            locationStrip.setContent(newProvince.getAreaName() + " " + newCity.getAreaName() + " " +
                                    newArea.getAreaName());
                            markEdited();
                        }
                    }).setTitleText(LanguageHelper.getTranslationOrDefault("popup_district", "所在地区"))
                    .setCancelText(getLocalizedString("district_cancel", "取消"))
                    .setSubmitText(getLocalizedString("district_save", "保存"))
                    .build();
            // The three nested lists must be set before setSelectOptions, since the selection
            // indexes into them.
            areaPicker.setPicker(provinces, cities, areas);
            int options1=indexOfAreaId(provinces, provinceId);
            int option2=indexOfAreaId(cities.get(options1), cityId);
            int options3=indexOfAreaId(areas.get(options1).get(option2), areaId);
            areaPicker.setSelectOptions(options1,option2,options3);
            showPicker(areaPicker);
        });
    }

    private void showHomeAreaPicker(){
        // Does nothing before the fetch succeeds or when the server sends no home-area options.
        if(familyAreaDictionary == null || familyAreaDictionary.size() == 0){
            return;
        }
        if(homeAreaPicker != null){
            // A reused picker is moved back to the current key each time, so a pick that was
            // cancelled does not stick.
            homeAreaPicker.setSelectOptions(indexOfKey(familyAreaDictionary, familyArea));
            showPicker(homeAreaPicker);
            return;
        }
        homeAreaPicker = createPicker(new PickerCallback<UserDetailInfo.DictionaryPOJO>() {
            @Override
            public String getTitle() {
                return getLocalizedString("popup_home_area", "家庭面积");
            }

            @Override
            public void fillOptions(List<UserDetailInfo.DictionaryPOJO> options) {
                collectPojos(familyAreaDictionary, options);
            }

            @Override
            public void onOptionSelected(int index, UserDetailInfo.DictionaryPOJO option) {
                acreageStrip.setContent(option.getValue());
                if(!ObjectsCompat.equals(option.getKey(), familyArea)){
                    familyArea = option.getKey();
                    markEdited();
                }
            }
        });
        homeAreaPicker.setSelectOptions(indexOfKey(familyAreaDictionary, familyArea));
        showPicker(homeAreaPicker);
    }

    private void showHouseTypePicker(){
        // Same guard as the home-area picker; the house-type strip ignores taps until options
        // exist.
        if(houseTypeDictionary == null || houseTypeDictionary.size() == 0){
            return;
        }
        if(houseTypePicker != null){
            houseTypePicker.setSelectOptions(indexOfKey(houseTypeDictionary, houseType));
            showPicker(houseTypePicker);
            return;
        }
        houseTypePicker = createPicker(new PickerCallback<UserDetailInfo.DictionaryPOJO>() {
            @Override
            public String getTitle() {
                return getLocalizedString("nfo_house_type", "家庭户型");
            }

            @Override
            public void fillOptions(List<UserDetailInfo.DictionaryPOJO> options) {
                collectPojos(houseTypeDictionary, options);
            }

            @Override
            public void onOptionSelected(int index, UserDetailInfo.DictionaryPOJO option) {
                houseTypeStrip.setContent(option.getValue());
                if(!ObjectsCompat.equals(option.getKey(), houseType)){
                    houseType = option.getKey();
                    markEdited();
                }
            }
        });
        houseTypePicker.setSelectOptions(indexOfKey(houseTypeDictionary, houseType));
        showPicker(houseTypePicker);
    }

    /**
     * The click listener runs after the box has already toggled, so every refusal here toggles it
     * back. A blocked name undoes the click, and unchecking the last checked box in a grid
     * re-checks it so each grid keeps at least one.
     */
    private void onCheckBoxClick(View view){
        CheckBox cb = (CheckBox) view;
        if(validateName()){
            cb.setChecked(!cb.isChecked());
            return;
        }
        // At least one box in each group must stay checked
        if(view.getParent() == familyMembersGl){
            if(!cb.isChecked() && noneChecked(familyMembersGl)){
                cb.setChecked(true);
                return;
            }
            markEdited();
        }else if(view.getParent() == hobbiesGl){
            if(!cb.isChecked() && noneChecked(hobbiesGl)){
                cb.setChecked(true);
                return;
            }
            markEdited();
        }
    }

    /**
     * Casts every child to CheckBox, which holds because the grids are filled only by
     * addCheckBoxes.
     */
    private boolean noneChecked(ViewGroup vg){
        for(int i = 0, m = vg.getChildCount(); i<m; i++){
            if(((CheckBox)vg.getChildAt(i)).isChecked()){
                return false;
            }
        }
        return true;
    }

    /**
     * Lays options out four per row: index 5 goes to row 1, column 1. A zero width with weight 1.0
     * and horizontal fill gives each column an equal share. Child order matches dictionary order,
     * which collectCheckedKeys relies on.
     */
    private void addCheckBoxes(GridLayout gl, List<UserDetailInfo.DictionaryPOJO> options,
                               List<String> checked){
        for(int i = 0; i<options.size(); i++){
            CheckBox checkBox = new CheckBox(this);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(i/4, 1.0f),
                    GridLayout.spec(i%4, 1.0f));
            layoutParams.width = 0;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            checkBox.setText(options.get(i).getValue());
            checkBox.setOnClickListener(this::onCheckBoxClick);
            styleCheckBox(checkBox);
            // A box starts checked when its key appears in the split server list; a null list
            // leaves every box unchecked.
            if(checked != null && checked.contains(options.get(i).getKey())){
                checkBox.setChecked(true);
            }
            gl.addView(checkBox, layoutParams);
        }
    }

    /**
     * The default check mark is removed and a selector drawable is placed at the start of the
     * text, relative on API 17 and later so it follows right-to-left layouts; on API 21 and later
     * the press animation is also removed.
     */
    private void styleCheckBox(CheckBox checkBox) {
        checkBox.setButtonDrawable(null);
        checkBox.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.x20));
        checkBox.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.m_account_sl_info_detail_item, 0, 0, 0);
        checkBox.setMaxEms(6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.m_account_sl_info_detail_item, 0, 0, 0);
        }
        checkBox.setPaddingRelative(0, getResources().getDimensionPixelOffset(R.dimen.y30), 0, 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            checkBox.setStateListAnimator(null);
        }
    }

    private void fillHobbies(List<UserDetailInfo.DictionaryPOJO> subjectsDictionary, List<String> hobbies) {
        addCheckBoxes(hobbiesGl, subjectsDictionary, hobbies);
    }

    private void fillFamilyMembers(List<UserDetailInfo.DictionaryPOJO> familyMembersDictionary,
                                   List<String> familyMembers) {
        addCheckBoxes(familyMembersGl, familyMembersDictionary, familyMembers);
    }

    /**
     * Finishes name editing if the name is valid.
     *
     * @return true if the name is being edited and is still invalid
     */
    private boolean validateName() {
        if (nameStrip.isEditing()) {
            if (!validateNameInput(nameStrip.getEditingText().toString())) {
                // Keeps the strip in edit mode so the user can keep fixing the text that the toast
                // flagged.
                nameStrip.setEditing(true);
                return true;
            }
            nameStrip.setEditing(false);
            nameStrip.setContent(nameStrip.getEditingText().toString());
        }
        return false;
    }

    /**
     * Name and birthday are read from the strips' editing text, not the shown content; region ids
     * equal to "0" are sent as null. On success a toast is shown and the screen closes.
     */
    private void saveUserInfo() {
        userInfoPresenter.saveUserDetails(
                nameStrip.getEditingText().toString(),
                gender,
                birthdayStrip.getEditingText().toString(),
                "0".equals(provinceId) ? null : provinceId,
                "0".equals(cityId) ? null : cityId,
                "0".equals(areaId) ? null : areaId,
                familyArea,
                houseType,
                getFamilyMembersValue(),
                getHobbiesValue(),
                otherEt.getText().toString(),
                new DefaultCallback<SaveUserDetailsResp>() {
                    @Override
                    public void onSuccess2(SaveUserDetailsResp body) {
                        ToolAlert.showToast(getContext(),
                                getLocalizedString("common_save_success", "保存成功"));
                        finish();
                    }
                });
    }

    /**
     * Null before the fetch, since checkbox positions can only be mapped to keys through the
     * snapshot's dictionary.
     */
    private String getHobbiesValue() {
        if(userInfo == null){
            return null;
        }
        return collectCheckedKeys(hobbiesGl, userInfo.getHobbiesDictionary());
    }

    private String getFamilyMembersValue() {
        if(userInfo == null){
            return null;
        }
        return collectCheckedKeys(familyMembersGl, userInfo.getFamilyMembersDictionary());
    }

    /**
     * Joins the keys of checked boxes by child index and trims the trailing comma; with keys a, b,
     * c and boxes 0 and 2 checked the result is "a,c". No checked boxes gives "", while a missing
     * or empty dictionary gives null.
     */
    private String collectCheckedKeys(GridLayout gl, List<UserDetailInfo.DictionaryPOJO> options){
        if(options == null || options.size() == 0){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i<gl.getChildCount(); i++){
            CheckBox cb = (CheckBox) gl.getChildAt(i);
            if(cb.isChecked()){
                stringBuilder.append(options.get(i).getKey()).append(',');
            }
        }
        if(stringBuilder.length() > 0){
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Null or empty text yields null; otherwise the pieces are split on commas with no trimming.
     */
    private List<String> splitToList(String source) {
        return !TextUtils.isEmpty(source) ? Arrays.asList(source.split(",")) : null;
    }

    /**
     * The fields are copied from the snapshot so that hasChanges starts out equal. A birthday that
     * is already set locks the strip, matching the one-time rule in showBirthdayConfirm.
     */
    private void fillUserInfo() {
        if(userInfo == null){
            return;
        }
        gender = userInfo.getGender();
        if(!TextUtils.isEmpty(userInfo.getBirthday())){
            birthdayStrip.setArrowVisible(false);
            birthdayStrip.setClickable(false);
        }
        provinceId = userInfo.getProvinceId();
        cityId = userInfo.getCityId();
        areaId = userInfo.getAreaId();
        familyArea = userInfo.getFamilyArea();
        houseType = userInfo.getHouseType();
        setStripValue(nameStrip, userInfo.getName());
        setStripValue(genderStrip, userInfo.getGenderName());
        setStripValue(birthdayStrip, userInfo.getBirthday());
        setStripValue(locationStrip, userInfo.getLocation());
        setStripValue(acreageStrip, userInfo.getFamilyAreaInfo());
        setStripValue(houseTypeStrip, userInfo.getHouseTypeInfo());
        // An empty value from the server leaves the field untouched instead of clearing it.
        if(!TextUtils.isEmpty(userInfo.getOtherHobbies())){
            otherEt.setText(userInfo.getOtherHobbies());
        }
    }

    /**
     * Only a non-empty value also sets the editing text, which save and hasChanges read; an empty
     * value shows the placeholder and leaves the editing text as it was.
     */
    private void setStripValue(PersonInfoStrip strip, String value){
        if(TextUtils.isEmpty(value)){
            strip.setContent(getLocalizedString("info_please_setup", "Please Setup"));
        }else{
            strip.setContentAndEditingText(value);
        }
    }

    /**
     * The checks run in order, and each failure shows its own toast: empty, fewer than two
     * characters, then characters other than text. A single letter such as "A" fails the second
     * check.
     */
    private boolean validateNameInput(String name){
        if(name.length() == 0){
            ToolAlert.showToast(getContext(), getLocalizedString("input_name", "请输入姓名"));
            return false;
        }else if(name.length() < 2){
            ToolAlert.showToast(getContext(), getLocalizedString("length_less_than_2", "至少包含两个字"));
            return false;
        }else if(StringUtils.containsNonTextChars(name)){
            ToolAlert.showToast(getContext(),getLocalizedString("input_word_hint", "仅支持文字输入"));
            return false;
        }
        return true;
    }

    // Compares two delimited lists regardless of item order
    private boolean isCommaListChanged(String s1, String s2, String commaString){
        // Equal strings, including both null, are unchanged.
        if(ObjectsCompat.equals(s1, s2)){
            return false;
        }
        if(s1 == null || s2 == null){
            // When only one side is null, an empty string on the other side still counts as
            // unchanged.
            return !TextUtils.isEmpty(s1) || !TextUtils.isEmpty(s2);
        }
        // Reordering keeps the total length, so a length difference is already a change.
        if(s1.length() != s2.length()){
            return true;
        }
        // The separator is passed to split as a regular expression. "a,b" against "b,a" gives two
        // items each, both found on the other side, so it counts as unchanged.
        String[] s1c = s1.split(commaString);
        String[] s2c = s2.split(commaString);
        if(s1c.length != s2c.length){
            return true;
        }
        for(String item: s1c){
            if(!contains(s2c, item)){
                return true;
            }
        }
        return false;
    }

    private boolean contains(String[] p, String item){
        return Arrays.asList(p).contains(item);
    }

    /**
     * No snapshot means nothing to compare, so the screen closes without asking. Text fields are
     * compared with null server values as "", and the two checkbox lists are compared only when
     * every other field matches.
     */
    private boolean hasChanges() {
        if(userInfo == null){
            return false;
        }
        //unedited
        if(ObjectsCompat.equals(nameStrip.getEditingText().toString(), emptyIfNull(userInfo.getName())) &&
                ObjectsCompat.equals(gender, userInfo.getGender()) &&
                ObjectsCompat.equals(birthdayStrip.getEditingText().toString(), emptyIfNull(userInfo.getBirthday())) &&
                ObjectsCompat.equals(provinceId, userInfo.getProvinceId()) &&
                ObjectsCompat.equals(cityId, userInfo.getCityId()) &&
                ObjectsCompat.equals(areaId, userInfo.getAreaId()) &&
                ObjectsCompat.equals(familyArea, userInfo.getFamilyArea())&&
                ObjectsCompat.equals(houseType, userInfo.getHouseType()) &&
                ObjectsCompat.equals(otherEt.getText().toString(), emptyIfNull(userInfo.getOtherHobbies()))){
            if(familyMembersChanged()){
                return true;
            }
            return hobbiesChanged();
        }
        return true;
    }

    /**
     * Lets a null server value match an empty text field, for example a missing name against an
     * empty name strip.
     */
    private static String emptyIfNull(String value){
        return value == null ? "" : value;
    }

    private boolean familyMembersChanged(){
        // Called only from hasChanges after its null check on userInfo, so reading the server list
        // here is safe from a missing snapshot.
        return isCommaListChanged(getFamilyMembersValue(), userInfo.getFamilyMembers(), ",");
    }

    private boolean hobbiesChanged(){
        return isCommaListChanged(getHobbiesValue(), userInfo.getHobbies(), ",");
    }

    private boolean validateOtherHobbies() {
        // Only the character check applies here, so an empty field passes.
        if(StringUtils.containsNonTextChars(otherEt.getText().toString())){
            ToolAlert.showToast(getContext(),
                    LanguageHelper.getTranslationOrDefault("input_word_hint", "仅支持文字输入"));
            return false;
        }
        return true;
    }

    /**
     * Sets the flag once and switches the save text to its active color; later calls return at
     * once.
     */
    private void markEdited(){
        if(edited){
            return;
        }
        edited = true;
        actionBar.setRightTextColor(ContextCompat.getColor(getContext(),
                R.color.color_005eb8));
    }

    /**
     * The birthday is committed only on confirm, then the strip is locked so the picker cannot
     * reopen; the message shows the lock warning, the confirm prompt and the chosen date on three
     * lines.
     */
    private void showBirthdayConfirm(String date){
        IosDialog dialog = new IosDialog();
        dialog.setMessage(String.format("%s\n%s\n%s",
                getLocalizedString("birthday_unchangeable",
                        "出生日期一经设定，不可修改"),
                getLocalizedString("birthday_confirm",
                        "请确认您的出生日期"),
                date),
                Gravity.CENTER);
        dialog.setRightButton(getLocalizedString("common_confirm", "确认"), () -> {
            birthdayStrip.setContentAndEditingText(date);
            birthdayStrip.setArrowVisible(false);
            birthdayStrip.setClickable(false);
            markEdited();
        });
        // Cancelling does nothing, so the birthday stays unset and can be picked again.
        dialog.setLeftButton(getLocalizedText("common_cannel"),()->{});
        dialog.show(getContext());
    }

    /**
     * Uses hasChanges rather than the edited flag, so an edit later undone by hand closes without
     * the discard prompt. The analytics event is sent before either path.
     */
    private void handleBack() {
        BigDataEvent.newBuilder(getContext()).setEventId("PERSONINFORMATION_RETURN_BUTTON").send();
        if(hasChanges()){
            IosDialog dialog = new IosDialog();
            dialog.resetColors();
            dialog.setMessage(
                    LanguageHelper.getTranslationOrDefault("discard_change", "确认放弃此次编辑"));
            dialog.setLeftButton(
                    LanguageHelper.getTranslationOrDefault("common_cannel", "取消"), null);

            dialog.setRightButton(
                    LanguageHelper.getTranslationOrDefault("common_confirm", "确认"),
                    () -> finish());

            dialog.show(getContext());
        }else{
            finish();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Supplies createPicker with a title, a one-time fill of the options list, and the handler
     * that receives both the picked index and its option.
     */
    interface PickerCallback<T>{
        String getTitle();
        void fillOptions(List<T> options);
        void onOptionSelected(int index, T option);
    }

}
