/*
 * Shows a robot's share link as a QR code in a frameless dialog, and refreshes the code while the
 * dialog's view exists. show() puts the robot's fields into the arguments Bundle. onViewCreated
 * binds the views, fills in localized texts, reads the arguments and posts the first refresh
 * message. Each time refreshHandler handles the message, it asks the server for a new share URL,
 * draws it as a bitmap, and schedules the next message after refreshInterval. onDestroyView clears
 * isViewCreated and removes pending messages, which ends that loop.
 */
package com.obrinex.robot.robot.module.robotshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.robot.R;
import com.obrinex.robot.ecoiotnet.IotNetListener;
import com.obrinex.robot.ecoiotnet.IotRequest;
import com.obrinex.robot.ecoiotnet.data.GetShareUrl;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.google.zxing.encoding.EncodingHandler;

public class QrShareDialog extends DialogFragment implements View.OnClickListener {
    private static String TAG = "QrShareDialog";

    /**
     * Argument keys written by show() and read back in onViewCreated; both sides must use the same
     * constants.
     */
    private static String KEY_ROBOT_NAME = "robot_name";
    private static String KEY_ROBOT_DID = "robot_did";
    private static String KEY_ROBOT_MID = "robot_mid";
    private static String KEY_ROBOT_ICON = "robot_icon";

    private TextView titleView;
    private TextView subtitleView;
    private ImageView qrImageView;
    private TextView shareToView;
    private TextView wechatView;
    private TextView qqView;
    private View wechatLayout;
    private View qqLayout;
    private View closeView;

    private int refreshInterval = 180000;//ms，3分钟
    /**
     * The only message "what" code this handler uses; pending messages are removed all at once
     * with removeCallbacksAndMessages(null).
     */
    private int refreshMsg = 0;
    /**
     * Lets a message that is already queued find out that the view is gone, so it neither requests
     * nor reschedules.
     */
    private boolean isViewCreated = false;
    private String robotName;
    private String robotDid;
    private String robotMid;
    private String robotIcon;
    /**
     * Latest URL returned by the server; each successful refresh overwrites it.
     */
    private String shareUrl;

    /**
     * The no-argument Handler runs on the looper of the thread that builds the fragment. Each
     * message reschedules itself, so one refresh stays pending at a time.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning here without sending a new message is what stops the refresh loop.
            if (!isViewCreated) return;

            requestShareUrl();
            refreshHandler.sendEmptyMessageDelayed(refreshMsg, refreshInterval);
        }
    };

    private void updateTexts() {
        titleView.setText(MultiLangBuilder.getInstance().getString("robot_share_invite_friend"));
        subtitleView.setText(MultiLangBuilder.getInstance().getString("robot_share_invite_scanqr"));
        // Puts the localized label between dashes, giving "----- label -----".
        String shareToStr = String.format("----- %s -----", MultiLangBuilder.getInstance().getString("robot_share_link"));
        shareToView.setText(shareToStr);
        wechatView.setText(MultiLangBuilder.getInstance().getString("robot_share_wechat"));
        qqView.setText(MultiLangBuilder.getInstance().getString("robot_share_qq"));
    }

    private void requestShareUrl() {
        IotRequest iotRequest = new IotRequest(getActivity());
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("did", robotDid);
        String API_PATH = "/api/appsvr/app.do";
        map.put("todo", "GetShareUrl");
        iotRequest.start(API_PATH, map, false, new IotNetListener<GetShareUrl>() {
            @Override
            public void onSuccess(GetShareUrl data) {
                // Encodes the URL into a 500 by 500 pixel bitmap; if encoding returns null, the
                // previous image stays on screen.
                shareUrl = data.getShareUrl();
                Bitmap qrBitmap = EncodingHandler.createQRCode(data.getShareUrl(), 500, 500);
                if (qrBitmap != null) qrImageView.setImageBitmap(qrBitmap);
            }

            @Override
            public void onFail(int errorCode, String error) {
                // A failure is only logged; the old QR image stays and the next scheduled refresh
                // tries again.
                CommonLogger.e(TAG, String.format("error :%d, %s", errorCode, error));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_No_Frame);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before the
        // layout is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_robot_qr_share, container, false);
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        // Removes the pending refresh before the view is torn down, so no later message touches
        // the destroyed views.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the first message is posted, so the handler's guard lets it through.
        isViewCreated = true;

        titleView = view.findViewById(R.id.share_qr_title);
        subtitleView = view.findViewById(R.id.share_qr_subtitle);
        qrImageView = view.findViewById(R.id.share_qr_image);
        shareToView = view.findViewById(R.id.share_qr_shareto);
        wechatView = view.findViewById(R.id.share_qr_wechat);
        qqView = view.findViewById(R.id.share_qr_qq);
        wechatLayout = view.findViewById(R.id.share_qr_wechat_layout);
        qqLayout = view.findViewById(R.id.share_qr_qq_layout);
        closeView = view.findViewById(R.id.dialog_close);

        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        updateTexts();
        // Assumes the dialog was built by show(); without arguments, getArguments() returns null
        // and these calls throw.
        robotName = getArguments().getString(KEY_ROBOT_NAME);
        robotDid = getArguments().getString(KEY_ROBOT_DID);
        robotMid = getArguments().getString(KEY_ROBOT_MID);
        robotIcon = getArguments().getString(KEY_ROBOT_ICON);

        // Sent with no delay, so the first QR code loads at once and later ones follow every
        // refreshInterval.
        refreshHandler.sendEmptyMessage(refreshMsg);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the dialog with its arguments and shows it under the tag "QrShareDialog".
     */
    public static void show(FragmentActivity fragmentActivity, String robotName, String robotDid, String robotMid, String robotIcon) {
        QrShareDialog qrShareDialog = new QrShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ROBOT_NAME, robotName);
        bundle.putString(KEY_ROBOT_DID, robotDid);
        bundle.putString(KEY_ROBOT_MID, robotMid);
        bundle.putString(KEY_ROBOT_ICON, robotIcon);
        qrShareDialog.setArguments(bundle);
        qrShareDialog.show(fragmentActivity.getSupportFragmentManager(), "QrShareDialog");
    }
}
