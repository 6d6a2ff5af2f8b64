/*
 * Drives a shipping-address form that either creates a new address or edits one passed in through
 * the fragment arguments under the key "address". The lifecycle callbacks fill the rows from that
 * item, wire the text, focus and switch listeners, and create the two presenters; the selector
 * presenter starts loading region data at once. Field edits update two shared flags: saveEnabled,
 * which gates submit() and tints the save text, and changed, which decides whether a back request
 * asks before closing. Saving or deleting goes through the addresses presenter, and on success the
 * host activity finishes with RESULT_OK, while leaving without saving finishes it with
 * RESULT_CANCELED.
 */
package com.obrinex.main.fragment;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obrinex.account.presenter.EcoAddressSelectorPresenter;
import com.obrinex.account.utils.PhoneUtils;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.base.ui.SimpleTextWatcher;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.utils.ToolAlert;
import com.obrinex.econetwork.bean.AreaData;
import com.obrinex.econetwork.bean.UserReceiveInfoItem;
import com.obrinex.econetwork.bean.UserSaveReceiveInfoResp;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.main.activity.EcoAddressEditActivity;
import com.obrinex.main.presenter.MyAddressesPresenter;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.StringUtils;
import com.suke.widget.SwitchButton;

/**
 * Form for adding or editing a shipping address.
 *
 * <ul>
 *   <li>Edit mode (an address was passed in): the screen header is "edit address" and the
 *       "delete address" button is shown under the form.</li>
 *   <li>New mode (no address passed in): the screen header is "add address"; the delete button is hidden.</li>
 *   <li>Save enabled (right text in color_005eb8, otherwise gray_9fa0a0) only when receiver, phone,
 *       region and detail address are all filled.</li>
 * </ul>
 */
public class EcoAddressEditFragment extends Fragment {
    @BindView(R.id.actionBar)
    EcoActionBar actionBar;           // Page header with back button and right "save" button

    @BindView(R.id.receiverStrip)
    PersonInfoStrip receiverStrip;    // Receiver name row

    @BindView(R.id.mobileStrip)
    PersonInfoStrip mobileStrip;      // Mobile number row

    @BindView(R.id.areaStrip)
    PersonInfoStrip areaStrip;        // Region (province-city-area) row

    @BindView(R.id.addressDetailLabelTv)
    TextView addressDetailLabelTv;

    @BindView(R.id.addressDetailEt)
    EditText addressDetailEt;         // Multiline detail input box

    @BindView(R.id.defaultTv)
    TextView defaultTv;

    @BindView(R.id.switchButton)
    SwitchButton switchButton;

    @BindView(R.id.deleteAddressTv)
    TextView deleteAddressTv;         // Only visible in edit mode

    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which clears
     * the bound views and their click listeners.
     */
    Unbinder unbinder;

    private UserReceiveInfoItem receiveInfo;      // Non-null means edit mode

    private MyAddressesPresenter addressesPresenter;
    private EcoAddressSelectorPresenter selectorPresenter;
    private OptionsPickerView<AreaData> areaPicker;
    /**
     * Starts false and is written only by setSaveEnabled; submit() returns early while it is
     * false.
     */
    private boolean saveEnabled;      // current state of the right save button
    /**
     * Once true it stays true; onBackRequested uses it to choose between a discard dialog and an
     * immediate close.
     */
    private boolean changed;          // user modified any field
    /**
     * Filled from the passed-in item in edit mode or by the area picker; all three must be
     * non-null for isFormComplete to pass, and they are sent as they are to saveAddress.
     */
    private String provinceId, cityId, areaId;      // selected province, city and area ids

    /**
     * Passing null gives new mode, because onCreate then reads a null receiveInfo back from the
     * arguments.
     */
    public static EcoAddressEditFragment newInstance(UserReceiveInfoItem item) {
        EcoAddressEditFragment fragment = new EcoAddressEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("address", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here, before any view exists, so receiveInfo is already set when onViewCreated
            // picks the title and fills the form.
            receiveInfo = getArguments().getParcelable("address");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen header title
        if (receiveInfo == null) {
            actionBar.setTitle(LanguageHelper.getTranslationOrDefault("add_address", "新增地址"));
            deleteAddressTv.setVisibility(View.GONE);                 // edit mode only
        } else {
            actionBar.setTitle(LanguageHelper.getTranslationOrDefault("edit_address", "编辑地址"));
            deleteAddressTv.setVisibility(View.VISIBLE);
        }
        // The back icon uses the same onBackRequested path as the listener registered in onAttach,
        // so unsaved changes are confirmed either way.
        actionBar.setLeftIcon(com.obrinex.base.R.drawable.selector_actionbar_back_button, v -> onBackRequested());

        // Right save button
        actionBar.setRightTextWithListener(
                LanguageHelper.getTranslationOrDefault("area_save", "保存"), v -> submit());

        // Row labels
        receiverStrip.setLabel(LanguageHelper.getTranslationOrDefault("address_consignee", "收货人"));
        mobileStrip.setLabel(LanguageHelper.getTranslationOrDefault("address_mobileNumber", "手机号码"));
        areaStrip.setLabel(LanguageHelper.getTranslationOrDefault("address_region", "所在地区"));
        addressDetailEt.setHint(LanguageHelper.getTranslationOrDefault("address_detail_explain",
                "如街道、门牌号、小区、楼栋号、单元室等"));
        addressDetailLabelTv.setText(LanguageHelper.getTranslationOrDefault("address_detail", "详细地址"));
        defaultTv.setText(LanguageHelper.getTranslationOrDefault("address_default", "设为默认地址"));
        deleteAddressTv.setText(LanguageHelper.getTranslationOrDefault("address_delete_button", "删除收货地址"));

        // Order matters: fillForm sets the rows and region ids first so refreshSaveState sees the
        // edit-mode data, and the listeners are bound last so that filling the form does not fire
        // them and mark it changed.
        fillForm();
        refreshSaveState();
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so both presenters exist only from this point on; submit,
        // delete and the area picker all rely on them.
        addressesPresenter = new MyAddressesPresenter(getContext());
        selectorPresenter = new EcoAddressSelectorPresenter(getContext());
        // Starts the region load early; showAreaPicker later registers a listener that receives
        // the province, city and district lists.
        selectorPresenter.loadAreaData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Let the host activity route back requests to this fragment
        if (context instanceof EcoAddressEditActivity) {
            ((EcoAddressEditActivity) context).setBackPressedListener(this::onBackRequested);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * In new mode every row shows the placeholder text and the region ids stay null, so save
     * starts disabled; in edit mode the rows, detail box, region ids and switch copy the item, and
     * the region row shows its combined region text.
     */
    private void fillForm() {
        if (receiveInfo == null) {
            String defHint = LanguageHelper.getTranslationOrDefault("common_set", "请设定");
            receiverStrip.setContent(defHint);
            mobileStrip.setContent(defHint);
            areaStrip.setContent(defHint);
            switchButton.setChecked(false);
        } else {
            receiverStrip.setContentAndEditingText(receiveInfo.getReceiverName());
            mobileStrip.setContentAndEditingText(receiveInfo.getReceiverMobile());
            areaStrip.setContent(receiveInfo.getPcaInfo());
            addressDetailEt.setText(receiveInfo.getAddress());
            provinceId = receiveInfo.getProvinceId();
            cityId = receiveInfo.getCityId();
            areaId = receiveInfo.getAreaId();
            switchButton.setChecked(receiveInfo.isDefault());
        }
    }

    /**
     * Wires two kinds of watcher: empty-state watchers that recompute the save button, and change
     * watchers that set the changed flag when a value differs from the original item, or on any
     * edit in new mode.
     */
    private void bindListeners() {
        addressDetailEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Leave editing mode on the single-line rows
                setReceiverDefaultHint();
                setMobileDefaultHint();
            }
        });

        // Re-evaluate the save state whenever any required field becomes empty / non-empty
        addressDetailEt.addTextChangedListener(new SimpleTextWatcher() {
            // Seeded from the current text, which fillForm has already set, so that, for example,
            // emptying a prefilled box reports empty=true exactly once.
            boolean wasEmpty = addressDetailEt.length() == 0;

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                // Only flips are forwarded: typing "a" then "b" into an empty box reports
                // non-empty once, not twice.
                if (wasEmpty != empty) {
                    wasEmpty = empty;
                    onEmptyStateChanged(empty);
                }
            }
        });
        receiverStrip.setEmptyListener(this::onEmptyStateChanged);
        receiverStrip.addEditTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // New mode counts every edit; edit mode counts only text that differs from the
                // stored name, so retyping the original name adds nothing, though an earlier
                // change stays recorded.
                if (receiveInfo == null || !s.toString().equals(receiveInfo.getReceiverName())){
                    markChanged();
                }
            }
        });
        mobileStrip.setEmptyListener(this::onEmptyStateChanged);
        mobileStrip.addEditTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (receiveInfo == null || !s.toString().equals(receiveInfo.getReceiverMobile())){
                    markChanged();
                }
            }
        });
        addressDetailEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (receiveInfo == null || !s.toString().equals(receiveInfo.getAddress())){
                    markChanged();
                }
            }
        });
        // Default-address switch toggled
        switchButton.setOnCheckedChangeListener((v, isChecked) -> markChanged());
    }

    /**
     * Emptying a field turns save off at once without checking the others; a field becoming
     * non-empty re-runs the full check, since other fields may still be blank.
     */
    private void onEmptyStateChanged(boolean empty) {
        if (empty) {
            setSaveEnabled(false);
        } else {
            refreshSaveState();
        }
    }

    private void refreshSaveState() {
        boolean enabled = isFormComplete();
        setSaveEnabled(enabled);
    }

    /** Receiver, phone, region and detail address must all be filled before save is enabled. */
    private boolean isFormComplete() {
        // Reads the rows' editing text rather than their displayed content, so the placeholder
        // shown in new mode does not count as filled.
        return receiverStrip.getEditingText().length() > 0
                && mobileStrip.getEditingText().length() > 0
                && provinceId != null && cityId != null && areaId != null
                && addressDetailEt.length() > 0;
    }

    /**
     * Only the text colour changes; the click listener stays attached, and submit() checks
     * saveEnabled to ignore taps while save is off.
     */
    private void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        if (enabled) {
            actionBar.setRightTextColor(ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_005eb8));
        } else {
            actionBar.setRightTextColor(ContextCompat.getColor(getContext(), com.obrinex.base.R.color.gray_9fa0a0));
        }
    }

    /**
     * Only one of the receiver and mobile rows edits at a time: opening one closes the other. The
     * area row closes both and hides the keyboard before it shows the picker.
     */
    @OnClick({R.id.receiverStrip, R.id.mobileStrip, R.id.areaStrip, R.id.deleteAddressTv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.receiverStrip:
                setMobileDefaultHint();
                receiverStrip.setEditing(true);
                break;
            case R.id.mobileStrip:
                setReceiverDefaultHint();
                mobileStrip.setEditing(true);
                break;
            case R.id.areaStrip:
                hideInputs();
                showAreaPicker();
                break;
            case R.id.deleteAddressTv:
                showDeleteConfirm();
                break;
        }
    }

    /** Saves the address; the receive id is null for a new address. */
    private void submit() {
        // A tap while save is off does nothing; the three validators then run in order and stop at
        // the first failure, each showing its own toast.
        if (!saveEnabled) return;

        // Local validation before saving
        if (!validateReceiver()) return;
        if (!validateMobile()) return;
        if (!validateDetail()) return;

        // A null id tells the presenter this is a new address; edit mode sends the existing id.
        String receiveId = receiveInfo == null ? null : receiveInfo.getReceiveId();

        addressesPresenter.saveAddress(receiveId, switchButton.isChecked(),
                receiverStrip.getEditingText().toString(),
                mobileStrip.getEditingText().toString(),
                provinceId, cityId, areaId, addressDetailEt.getText().toString(),
                new DefaultCallback<UserSaveReceiveInfoResp>() {
                    @Override
                    public void onSuccess2(UserSaveReceiveInfoResp resp) {
                        // On success the host finishes with RESULT_OK and no data intent.
                        finishWithResult(true);
                    }
                });
    }

    private boolean validateReceiver() {
        if (StringUtils.containsInvalidText(receiverStrip.getEditingText().toString())){
            ToolAlert.showToast(getContext(),
                    LanguageHelper.getTranslationOrDefault("input_word_hint", "仅支持文字输入"));
            return false;
        }
        return true;
    }

    /**
     * Length is checked first, so a 10-digit entry gets the invalid-number toast; an entry of 11
     * or more characters is then checked by PhoneUtils against the +86 country code.
     */
    private boolean validateMobile() {
        String mobile = mobileStrip.getEditingText().toString();
        if (mobile.length() < 11) {
            ToolAlert.showToast(getContext(),
                    LanguageHelper.getTranslation("dQuickLogin_mobile_invalid"));
            return false;
        } else if (!PhoneUtils.isValidPhone("+86", mobile)) {
            ToolAlert.showToast(getContext(),
                    LanguageHelper.getTranslation("dQuickLogin_sms_send_error"));
            return false;
        }
        return true;
    }

    private boolean validateDetail() {
        if (StringUtils.containsInvalidText(addressDetailEt.getText().toString())){
            ToolAlert.showToast(getContext(),
                    LanguageHelper.getTranslationOrDefault("input_word_hint", "仅支持文字输入"));
            return false;
        }
        return true;
    }

    /**
     * Builds the picker once. On the first tap it shows a loading dialog and registers a listener
     * on the selector presenter; when the three lists arrive, the picker is built, filled and
     * shown. Later taps reuse the cached picker.
     */
    private void showAreaPicker() {
        if (areaPicker != null) {
            areaPicker.show();
            return;
        }
        // Created on first use and kept in the field declared further down, so later taps reuse
        // the same dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create();
        }
        // Show the loading dialog
        if (getActivity() != null) {
            loadingDialog.show(getActivity());
        }
        selectorPresenter.addListener((provinces, cities, districts) -> {
            // Dismiss the loading dialog
            loadingDialog.dismissAllowingStateLoss();
            areaPicker = new OptionsPickerBuilder(getContext(),
                    (options1, options2, options3, v)->{
                        // options1 to options3 are the selected column indexes; for example 0, 2,
                        // 1 picks the first province, its third city and that city's second
                        // district.
                        AreaData province = selectorPresenter.getProvince(options1);
                        AreaData city = selectorPresenter.getCity(options1, options2);
                        AreaData district = selectorPresenter.getDistrict(options1, options2, options3);

                        provinceId = province.getAreaId();
                        cityId = city.getAreaId();
                        areaId = district.getAreaId();

                        // The row shows the three AreaData objects joined by spaces, using their
                        // toString text; the region ids are now non-null, so the following
                        // refreshSaveState can turn save on if the text fields are filled.
                        areaStrip.setContent(province + " " + city + " " + district);
                        markChanged();
                        refreshSaveState();
                    })
                    .setTitleText(LanguageHelper.getTranslationOrDefault("address_region", "所在地区"))
                    .build();
            // Fills the three linked columns from the province, city and district lists the
            // listener received.
            areaPicker.setPicker(provinces, cities, districts);
            // Shows the picker when it is not already showing, hiding the keyboard first.
            showPicker(areaPicker);
        });
    }

    /**
     * Reachable only in edit mode, since the delete button is hidden otherwise; the left button
     * has no action and the right one calls deleteAddress.
     */
    private void showDeleteConfirm() {
        IosDialog dialog = new IosDialog();
        dialog.setMessage(LanguageHelper.getTranslationOrDefault("delete_address", "确认删除此收货地址"));
        dialog.setLeftButton(LanguageHelper.getTranslation("common_cannel"), null);
        dialog.setRightButton(LanguageHelper.getTranslation("common_confirm"), this::deleteAddress);
        dialog.show(getActivity());
    }

    /**
     * On success the result intent carries the deleted id under "receiveId", together with
     * RESULT_OK.
     */
    private void deleteAddress(){
        addressesPresenter.deleteAddress(receiveInfo.getReceiveId(),
                new DefaultCallback<Void>() {
                    @Override
                    public void onSuccess2(Void aVoid) {
                        Intent intent = new Intent();
                        intent.putExtra("receiveId", receiveInfo.getReceiveId());
                        finishWithResult(true, intent);
                    }
                });
    }

    /**
     * Acts only while the row is editing, handing finishEditing the placeholder text.
     */
    private void setReceiverDefaultHint() {
        if (receiverStrip.isEditing()) {
            receiverStrip.finishEditing(LanguageHelper.getTranslationOrDefault("info_please_setup", "请设定"));
        }
    }

    private void setMobileDefaultHint() {
        if (mobileStrip.isEditing()) {
            mobileStrip.finishEditing(LanguageHelper.getTranslationOrDefault("info_please_setup", "请设定"));
        }
    }

    /**
     * Closes both inline editors and hides the keyboard tied to the detail box before the picker
     * opens.
     */
    private void hideInputs() {
        setReceiverDefaultHint();
        setMobileDefaultHint();
        KeyboardUtils.hideKeyboard(getActivity(), addressDetailEt);
    }

    /** Confirm before discarding an in-progress edit, otherwise close directly. */
    public void onBackRequested() {
        if (changed) {
            IosDialog dialog = new IosDialog();
            dialog.setMessage(LanguageHelper.getTranslationOrDefault("discard_change", "确认放弃此次编辑"));
            // Cancel keeps the user on the form; confirm finishes with RESULT_CANCELED.
            dialog.setLeftButton(LanguageHelper.getTranslationOrDefault("common_cannel", "取消"), () -> {});
            dialog.setRightButton(LanguageHelper.getTranslationOrDefault("common_confirm", "确认"),
                    () -> finishWithResult(false));
            dialog.show(getActivity());
        } else {
            finishWithResult(false);
        }
    }

    /**
     * One-way: nothing resets changed, so a value that is edited and then restored still counts as
     * changed.
     */
    private void markChanged() {
        if (changed) return;
        changed = true;
    }

    private void finishWithResult(boolean refresh) {
        finishWithResult(refresh, null);
    }

    /**
     * refresh=true maps to RESULT_OK and false to RESULT_CANCELED, and the intent may be null; if
     * the fragment has no activity, nothing happens.
     */
    private void finishWithResult(boolean refresh, Intent intent) {
        if (getActivity() != null) {
            if (refresh) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Created by the first showAreaPicker call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * The isShowing check keeps a repeated call from showing the picker twice; the keyboard is
     * hidden first so it does not cover the wheels.
     */
    void showPicker(OptionsPickerView picker) {
        if (picker != null && !picker.isShowing()) {
            KeyboardUtils.hideKeyboard(getActivity());
            picker.show();
        }
    }

    // Bodies of the back, save and field clicks, as the around-advice closures run them.
    static final void dispatchBack(EcoAddressEditFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onBackRequested();
    }

    static final void dispatchSubmit(EcoAddressEditFragment fragment, View view, JoinPoint joinPoint) {
        fragment.submit();
    }

    /**
     * Passes the clicked view through so that onClick can switch on its id.
     */
    static final void onClickBody(EcoAddressEditFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onClick(view);
    }
}
