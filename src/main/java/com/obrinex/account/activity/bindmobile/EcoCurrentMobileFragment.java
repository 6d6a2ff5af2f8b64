/*
 * Displays the user's current mobile number with the area code in bold, and starts a number
 * change. onCreate reads the newInstance arguments, onCreateView inflates and binds the view, and
 * onViewCreated localizes it and draws the number. The change button logs an event and opens
 * EcoVerifyIdentityActivity for a result. When that result returns under
 * REQUEST_CODE_CHANGE_MOBILE with RESULT_OK, the new area code and number replace the fields, are
 * redrawn, and are saved to UserSession and preferences.
 */
package com.obrinex.account.activity.bindmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.configuration.UserSession;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.PreferenceUtils;

public class EcoCurrentMobileFragment extends Fragment {

    /**
     * onActivityResult matches this request code to tell this change flow apart from other
     * results.
     */
    public static final int REQUEST_CODE_CHANGE_MOBILE = 300;

    // 当前手机号
    private String mobileAreaNo;
    /**
     * Both fields start from the fragment arguments and are replaced after a successful change.
     */
    private String mobile;

    @BindView(R2.id.current_phone_tv)
    TextView currentPhoneTv;
    /**
     * These two fields carry FieldBinding rather than BindView, so
     * LocalizerFragment.bindWithCallback handles them by id string and text key.
     */
    @FieldBinding(idString = "btn_confirm", key = "binding_mobile_change")
    TextView changeMobileBtn;
    @FieldBinding(idString = "phone_label_tv", key = "binding_mobile_number")
    TextView phoneLabelTv;

    private Unbinder unbinder;

    public static EcoCurrentMobileFragment newInstance(String mobileAreaNo, String mobile) {
        EcoCurrentMobileFragment fragment = new EcoCurrentMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobileAreaNo", mobileAreaNo);
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileAreaNo = getArguments().getString("mobileAreaNo");
            mobile = getArguments().getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_account_fragment_current_mobile, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalizerFragment.bindWithCallback(this, view, null);

        updatePhoneDisplay();
    }

    private void updatePhoneDisplay() {
        // Example: area code "+86" and number "12345" give "+86 12345", and the bold span covers
        // indices 0 to 3, which is the area code only.
        String phone = String.format("%s %s", mobileAreaNo, mobile);
        SpannableString span = new SpannableString(phone);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, mobileAreaNo.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        currentPhoneTv.setText(span);
    }

    @OnClick(R2.id.btn_confirm)
    public void onClick(View view) {
        BigDataEvent.newBuilder(getContext())
                .setEventId("CHANGEPHONE_CHANGE_BUTTON")
                .send();
        // Passes the current area code and number to the identity check; the outcome returns to
        // onActivityResult under REQUEST_CODE_CHANGE_MOBILE.
        Intent intent = new Intent(getContext(), EcoVerifyIdentityActivity.class);
        intent.putExtra("MobileAreaNo", mobileAreaNo);
        intent.putExtra("CurrentMobile", mobile);
        intent.putExtra("AnimationType", 1);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_MOBILE);
        // getActivity() returns null while the fragment is detached, so the slide transition is
        // applied only when it is attached.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the shown number unchanged.
        if (requestCode == REQUEST_CODE_CHANGE_MOBILE && resultCode == Activity.RESULT_OK) {
            mobileAreaNo = data.getStringExtra("NewMobileAreaNo");
            mobile = data.getStringExtra("NewMobile");
            updatePhoneDisplay();
            saveMobile();
        }
    }

    private void saveMobile() {
        // Without a context the preference cannot be written, so neither store is updated.
        if (getContext() == null) {
            return;
        }
        // Joins the two parts with a hyphen: "+86" and "12345" become "+86-12345". The same string
        // goes into UserSession.mobileAreaNo and the "mobile" preference.
        UserSession.mobileAreaNo = mobileAreaNo + "-" + mobile;
        PreferenceUtils.putString(getContext(),"mobile", UserSession.mobileAreaNo);
    }
}
