/*
 * Lets the user change their nickname. initExtras stores the current nickname, and initView uses
 * it to prefill the field, so initExtras has to run first. initView also wires the action bar's
 * cancel and save buttons and the keyboard Done key. Save and Done both end in saveNickname, which
 * filters the input and then calls the presenter that doBusiness created. The activity closes only
 * when the name is unchanged or the server call succeeds.
 */
package com.obrinex.account.activity.setnickname;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.StringUtils;

/**
 * Des：设置小名界面
 */
public class EcoNickNameActivity extends LoginRedirectActivity {


    @BindView(R2.id.actionBar)
    EcoActionBar actionBar;
    @BindView(R2.id.lengthPromptTv)
    TextView lengthPromptTv;
    @BindView(R2.id.nickEt)
    EditText nickEt;

    /**
     * Created in doBusiness and used only by saveNickname, so a save before doBusiness runs would
     * have no presenter to call.
     */
    private AccountPresenter presenter;
    /**
     * The name as it was on entry, kept both to prefill the field and to spot an unchanged save,
     * which then closes without a request.
     */
    private String nickname;

    @Override
    public void initExtras(Bundle extras) {
        // 取出用户的小名
        nickname = extras.getString("nickname");
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_nick_name;
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter = new AccountPresenter(mContext);
    }

    @Override
    public void initView(View mainView) {
        // Binding must come first, because the annotated view fields stay null until it runs and
        // every following line uses them.
        ButterKnife.bind(this);
        actionBar.setPositionClickListener(EcoActionBar.Position.LEFT, v -> onCancelClick());
        actionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, v -> onSaveClick());

        nickEt.setText(nickname);
        // The Done key saves without sending the analytics event that the action bar's save button
        // sends first.
        nickEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 保存名字
                saveNickname();
                // Returning true consumes Done, and any other IME action returns false so the
                // default handling still applies.
                return true;
            }
            return false;
        });

        // The TextWatcher added in initListeners reacts only to later edits, so the colour for the
        // prefilled text is set here once, e.g. a prefilled "Bo" starts blue.
        updateRightTextColor(nickEt.length() == 0);
    }

    @Override
    public void initListeners() {
        // 监听输入文字改变
        nickEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text turns the save text grey and any text turns it blue. This changes
                // only the colour, so an empty save is still clickable and gets ignored in
                // saveNickname.
                updateRightTextColor(s.length() == 0);
            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshLanguage() {
        // Each string is looked up by key, and the Chinese text is the fallback when no localized
        // value comes back.
        actionBar.setTitle(getLocalizedString("userInfoMainpage_nick_name", "昵称"));
        actionBar.setLeftText(getLocalizedString("common_cancel", "取消"));
        actionBar.setRightText(getLocalizedString("sex_save", "保存"));
        lengthPromptTv.setText(getLocalizedString("nick_name_limit_hint","最多输入20位字符"));
    }

    @Override
    public void destroy() {

    }

    private void updateRightTextColor(boolean isEmpty) {
        actionBar.setRightTextColor(getResources().getColor(isEmpty ? R.color.color_a7a9ac : R.color.color_005eb8));
    }

    /**
     * The checks run in order and stop at the first match: empty does nothing, equal to the
     * original closes, invalid characters show a toast, and only then is a request sent. The text
     * is not trimmed, so with an original "Bo" the input " Bo" is not equal and goes to the
     * server.
     */
    private void saveNickname() {
        String name = nickEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (name.equals(nickname)) {
            finish();
            return;
        }
        if (StringUtils.containsInvalidChars(name)) {
            ToolAlert.showToast(getContext(), getLocalizedString("input_word_hint", "仅支持文字输入"));
            return;
        }
        // The activity closes only on success, while on error the toast appears and the edited
        // text stays for another try.
        presenter.modifyNickname(name, new DefaultCallback<Void>() {
            @Override
            public void onSuccess2(Void data) {
                finish();
            }

            @Override
            public void onError2(ApiError error) {
                ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }
        });
    }

    /**
     * The event is sent before validation, so it is recorded even when saveNickname returns early
     * on empty or invalid input.
     */
    private void onSaveClick() {
        BigDataEvent.newBuilder(getContext()).setEventId("PETNAME_SAVE_BUTTON").send();
        saveNickname();
    }

    /**
     * Cancel discards any edits, because nothing is sent to the presenter.
     */
    private void onCancelClick() {
        BigDataEvent.newBuilder(getContext()).setEventId("PETNAME_CANCEL_BUTTON").send();
        finish();
    }
}
