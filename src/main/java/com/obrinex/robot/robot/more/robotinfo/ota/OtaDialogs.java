/*
 * Builds the two OTA prompts. showNoticeDialog shows a one-page notice from notice_update_silence
 * with localized texts and an image, then returns the NoticeView; its action button reaches
 * OtaDialogCallback.onFinish and its tv_skip text reaches onSkip. showUpdateConfirmDialog forwards
 * localized labels, two colors and the caller's two listeners to DialogCreator.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.notice.NoticeView;
import com.obrinex.robot.robot.more.wateryield.notice.WaterYieldNoticePage;
import com.obrinex.robot.view.dialog.MessageDialog;

public class OtaDialogs {

    /**
     * callback may be null; both click paths check it first, so with null they call nothing.
     */
    public static NoticeView showNoticeDialog(Activity activity, FrameLayout frameLayout, final OtaDialogCallback callback) {
        final NoticeCallback noticeCallback = new NoticeCallback() {
            @Override
            public void onActionClick() {
                if (callback!=null){
                    callback.onFinish();
                }
            }

            @Override
            public void onCloseImageClick(int position) {

            }

            @Override
            public void onOverlayClick() {

            }

            @Override
            public void onPageChanged(int position) {

            }
        };
        NoticeView noticeView ;
        // Without a container the NoticeView uses its constructor that takes none; all other
        // arguments are identical in both branches.
        if (frameLayout == null){
            noticeView = new NoticeView( activity, noticeCallback,
                    1, R.layout.notice_update_silence, R.id.vp_notice_pager, R.id.ll_pager_radio );
        }else {
            noticeView = new NoticeView( activity, frameLayout,noticeCallback,
                    1, R.layout.notice_update_silence, R.id.vp_notice_pager, R.id.ll_pager_radio );
        }

        // tv_skip must exist in notice_update_silence; findViewById returns null otherwise, and
        // setText would then throw.
        TextView tv_skip = (TextView) noticeView.getView().findViewById(R.id.tv_skip);
        tv_skip.setText( MultiLangBuilder.getLoader().getString("robotlanid_10224"));
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback !=null){
                    callback.onSkip();
                }
            }
        });
        noticeView.setDefaultButton(MultiLangBuilder.getLoader().getString("robotlanid_10143"));
        noticeView.setCloseOnClick(false);
        WaterYieldNoticePage pushMsgPage = new WaterYieldNoticePage( activity, null );
        pushMsgPage.setImageResId(R.drawable.default_auto_update);
        pushMsgPage.setTitle( MultiLangBuilder.getLoader().getString("robotlanid_10261"));
        pushMsgPage.setContent(MultiLangBuilder.getLoader().getString("robotlanid_10192"));
        noticeView.addItem( pushMsgPage );

        noticeView.show();
        return noticeView;
    }

    public static void showUpdateConfirmDialog(Activity activity, DialogCreator dialogCreator, MessageDialog.OnDialogButtonListener dialogButtonListener, MessageDialog.OnDialogButtonListener cancelDialogButtonListener) {
        // The first button gets the same label key as the notice's default button plus
        // dialogButtonListener. The second gets the ignore label plus cancelDialogButtonListener.
        // The null and the 3 are passed through unchanged.
        dialogCreator.showDialog(null, MultiLangBuilder.getLoader().getString("robotlanid_10142"),
                3,
                MultiLangBuilder.getLoader().getString("robotlanid_10143"),
                activity.getResources().getColor(R.color.color_005eb8), dialogButtonListener ,
                MultiLangBuilder.getLoader().getString("common_ignore"),
                activity.getResources().getColor(R.color.color_e40046),
                cancelDialogButtonListener);
    }

    /**
     * onSkip fires from the tv_skip text, onFinish from the notice's action button.
     */
    public interface OtaDialogCallback{
        void onSkip();
        void onFinish();
    }
}
