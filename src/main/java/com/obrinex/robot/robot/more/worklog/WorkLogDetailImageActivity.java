/*
 * Shows one cleaning record, read from the launching intent, as a map image with its date, area
 * and duration. In share mode it also builds a share card with lifetime totals and a QR code.
 * onCreate reads the extras, then setupViews fills the on-screen views. When sharing,
 * fillShareView inflates the card, fillDetailInfo fills it, and initRobot asks the IoT client for
 * share info. That request's callbacks store the outcome in shareState and post message 1, so the
 * QR image and tip are updated by the handler on the thread that created the activity, not inside
 * the callback.
 */
package com.obrinex.robot.robot.more.worklog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.BitmapUtils;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.QrCodeUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.autofittextview.AlignTextView;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.ProductShareInfo;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.io.File;

public class WorkLogDetailImageActivity extends BaseRobotActivity {

    /**
     * Key for the CleanDetailImage record; onCreate reads it through getExtras(), so the intent
     * must carry extras.
     */
    public static final String EXTRA_CLEANLOG = "extra_cleanlog";
    public static final String EXTRA_SHARE = "extra_share";
    public static final String EXTRA_SHARENAME = "extra_sharename";
    public static final String EXTRA_CLEANSUM = "extra_cleansum"; // 传总计量的数据

    protected CleanDetailImage cleanLog;
    protected boolean shareMode;

    protected ImageView mapView;
    protected TextView cleanDateView;
    protected TextView cleanAreaView;
    protected TextView cleanTimeView;
    private TextView cleanAreaUnitView;

    private CleanSumData cleanSum;
    private String shareName;

    private View shareView;
    TextView totalAreaView;
    TextView totalTimeView;
    TextView totalCountView;
    TextView totalTimeUnitView;
    ImageView mapImageView;
    TextView robotNameView;
    ImageView itemBackgroundView;
    TextView itemTimeView;
    TextView itemCleanTypeView;
    TextView shareCleanAreaView;
    TextView areaNameLabel;
    TextView shareCleanTimeView;
    TextView timeNameLabel;
    private ImageView qrCodeView;
    private TextView qrTipView;
    private TextView cleanAreaTypeView;
    /**
     * Starts at 0 before the share-info request returns. It becomes 1 when share info arrived and
     * -1 when the result was null or an error came back; the handler acts only on 1 and -1.
     */
    private int shareState;
    private ProductShareInfo shareInfo;
    private boolean imageLoaded;
    /**
     * Edge of the square QR code in pixels, set in fillShareView to 15% of screen height; for
     * example, a 1920 px tall screen gives 288.
     */
    private int qrSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worklog_activity_imagedetail);
        cleanLog = (CleanDetailImage) getIntent().getExtras().get(EXTRA_CLEANLOG);
        shareMode = getIntent().getBooleanExtra(EXTRA_SHARE, false);
        shareName = getIntent().getStringExtra(EXTRA_SHARENAME);
        cleanSum = (CleanSumData) getIntent().getSerializableExtra(EXTRA_CLEANSUM);
        // A missing totals extra becomes all zeros, so the share card shows 0 instead of failing
        // on null.
        if (cleanSum == null) {
            cleanSum = new CleanSumData(0, 0, 0L);
        }
        // Must run after the extras are read, because it dereferences cleanLog at once.
        setupViews();
    }

    /**
     * Message 1 is the only one handled; it turns the outcome left by initRobot's callbacks into
     * the QR image and tip text.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (shareState == 1) {
                    qrTipView.setText(Html.fromHtml(shareInfo.shareDesc));
                    // The timestamp in the name makes each request write a new file in the
                    // external storage root; setImageURI then loads the QR code back from that
                    // file.
                    File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "qr_" + System.currentTimeMillis() + ".png");
                    String filename = imgFile.getPath();
                    boolean success = QrCodeUtils.createQrImage(shareInfo.shareUrl, qrSize, qrSize, null, filename);
                    // If QR generation reports failure, the bundled fallback image is used, while
                    // the tip text from the share info is kept.
                    if (success) {
                        qrCodeView.setImageURI(Uri.fromFile(imgFile));
                    } else {
                        // 兜底二维码
                        showFallbackQrCode();
                    }
                } else if (shareState == -1) {
                    // With no share info there is no URL to encode, so the fallback image and a
                    // fixed tip are shown.
                    showFallbackQrCode();
                    qrTipView.setText(Html.fromHtml("生活总有忙碌的一面<br/>示例扫地机器人<br/>给我不忙碌的洁净"));
                }
            }
        }
    };

    @Override
    public boolean isRobotRequired() {
        return false;
    }

    private void initRobot() {
        // Asks for share info for the device class held by WorkLogManager. Both callbacks only set
        // state and post to the handler rather than touching views themselves.
        IOTClient.getInstance(this).GetProductShareInfo(WorkLogManager.getInstance().deviceClass, new EcoRobotResponseListener<ProductShareInfo>() {
            @Override
            public void onResult(ProductShareInfo productShareInfo) {
                if (productShareInfo != null) {
                    shareInfo = productShareInfo;
                    shareState = 1;
                } else {
                    shareState = -1;
                }
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onErr(int i, String s) {
                shareState = -1;
                messageHandler.sendEmptyMessage(1);
            }
        });
    }

    private void fillShareView() {
        // Inflated without a parent, so this card is not part of the activity's content view.
        // Every field below is looked up in it, not in the activity layout.
        shareView = LayoutInflater.from(this).inflate(R.layout.activity_share_lay_v3, null);
        totalAreaView = (TextView) shareView.findViewById(R.id.total_area);
        totalTimeView = (TextView) shareView.findViewById(R.id.total_time);
        totalCountView = (TextView) shareView.findViewById(R.id.total_times);
        totalTimeUnitView = (TextView) shareView.findViewById(R.id.total_time_unit);
        mapImageView = (ImageView) shareView.findViewById(R.id.map_imgview);
        robotNameView = (TextView) shareView.findViewById(R.id.robot_name);
        itemBackgroundView = (ImageView) shareView.findViewById(R.id.iv_item_bg);
        itemTimeView = (TextView) shareView.findViewById(R.id.tv_item_time);
        itemCleanTypeView = (TextView) shareView.findViewById(R.id.tv_item_cleantype);
        shareCleanAreaView = (TextView) shareView.findViewById(R.id.tv_cleanarea);
        cleanAreaTypeView = (TextView) shareView.findViewById(R.id.tv_cleanarea_type);
        areaNameLabel = (TextView) shareView.findViewById(R.id.tv_areaname);
        shareCleanTimeView = (TextView) shareView.findViewById(R.id.tv_cleantime);
        timeNameLabel = (TextView) shareView.findViewById(R.id.tv_timename);
        // label的翻译
        areaNameLabel.setText(MultiLangBuilder.getInstance().getText("clean_area_sum"));
        timeNameLabel.setText(MultiLangBuilder.getInstance().getText("clean_time_sum"));
        // 缩放背景
        int w = (int) (DisplayUtils.getScreenWidth(this) * 0.810);
        int h = (int) (DisplayUtils.getScreenHeight(this) * 0.8);
        Bitmap bgBG = BitmapFactory.decodeResource(getResources(), R.drawable.bg_lds_deebot_map_grid);
        bgBG = BitmapUtils.scaleBitmap(bgBG, w, h);
        // 添加圆角
        bgBG = BitmapUtils.toRoundCorner(bgBG, DisplayUtils.dpToPx(this, 20.0F));
        itemBackgroundView.setImageBitmap(bgBG);
        // 二维码
        qrCodeView = (ImageView) shareView.findViewById(R.id.qr_code);
        qrTipView = (TextView) shareView.findViewById(R.id.qr_tip3);
        qrSize = (int) (DisplayUtils.getScreenHeight(this) * 0.15);
        // Forces the QR view to a qrSize square, aligned right and centred vertically. qr_tip1
        // gets the same width so its caption spans the code.
        RelativeLayout.LayoutParams qrParams = new RelativeLayout.LayoutParams(qrSize, qrSize);
        qrParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        qrParams.addRule(RelativeLayout.CENTER_VERTICAL);
        qrCodeView.setLayoutParams(qrParams);
        AlignTextView qrTip1View = (AlignTextView) shareView.findViewById(R.id.qr_tip1);
        RelativeLayout.LayoutParams qrTip1Params = (RelativeLayout.LayoutParams) qrTip1View.getLayoutParams();
        qrTip1Params.width = qrSize;
        qrTip1View.setLayoutParams(qrTip1Params);
        qrTip1View.setText("扫码拥有同款");
    }

    private void fillDetailInfo() {
        // Loads the same URL into the card's map view; fillShareView must have run first, since
        // mapImageView is assigned there.
        Glide.with(this).load(cleanLog.imageUrl).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadFailed(Exception exception, Drawable drawable) {
                imageLoaded = false;
            }

            @Override
            public void onResourceReady(GlideDrawable resource,
                          GlideAnimation<? super GlideDrawable> glideAnimation) {
                mapImageView.setImageDrawable(resource);
                imageLoaded = true;
            }
        });

        // 设备昵称
        if (!TextUtils.isEmpty(shareName)) {
            robotNameView.setText(shareName);
        } else {
            robotNameView.setText("");
        }
        // Any clean type other than the three checked below keeps the auto label.
        String cleanType = MultiLangBuilder.getInstance().getText("clean_mode_hint_auto");
        if (CleanType.AUTO == cleanLog.cleanType) {
            cleanType = MultiLangBuilder.getInstance().getText("clean_mode_hint_auto");
        } else if (CleanType.SPOT_AREA == cleanLog.cleanType) {
            cleanType = MultiLangBuilder.getInstance().getText("clean_mode_hint_area");
        } else if (CleanType.CUSTOM_AREA == cleanLog.cleanType) {
            cleanType = MultiLangBuilder.getInstance().getText("clean_mode_hint_custom");
        }
        itemTimeView.setText(formatCleanDate(cleanLog.ts));
        itemCleanTypeView.setText(cleanType);
        shareCleanAreaView.setText(AreaUtil.formatArea(cleanLog.area) + "");
        cleanAreaTypeView.setText(AreaUtil.getAreaUnit());
        // The duration is divided by 60 and truncated to whole minutes; for example, 754 becomes
        // 12.
        shareCleanTimeView.setText((int) (cleanLog.lastTime / 60) + "");
        totalAreaView.setText(cleanSum.cleanedArea + "");
        totalCountView.setText(cleanSum.count + "");
        // Picks the total-time format. Under one hour it shows minutes with "min". From one hour
        // up to under 100 it shows "XhY" with unit "m", so 5400 gives "1h30". At 100 hours or more
        // it shows whole hours, capped at 999, with "h", so 400000 gives 111.
        long time_h = cleanSum.lastTime / 3600;
        long time = cleanSum.lastTime;
        if (time >= 100 * 3600) {// 100小时以上显示h单位
            long max_time = cleanSum.lastTime / 3600;
            if (max_time > 999) {
                max_time = 999;
            }
            totalTimeView.setText(max_time + "");
            totalTimeUnitView.setText("h");
        } else {
            if (time_h == 0) {
                totalTimeView.setText((int) (cleanSum.lastTime / 60) + "");
                totalTimeUnitView.setText("min");
            } else {
                totalTimeUnitView.setText("m");
                String tpmTime = cleanSum.lastTime / 3600 + "h" + cleanSum.lastTime % 3600 / 60;
                SpannableString timeText = new SpannableString(tpmTime);
                // Only the "h" separator is drawn in the smaller unit style; indexOf finds it
                // because the digits before it contain no h.
                timeText.setSpan(new TextAppearanceSpan(this, R.style.lds_time_unit_small), tpmTime.indexOf("h"),
                        tpmTime.indexOf("h") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalTimeView.setText(timeText, TextView.BufferType.SPANNABLE);
            }


        }
    }

    private void setupViews() {

        TilteBarView tilteBarView = (TilteBarView) findViewById(R.id.tbv_head);
        Button shareButton = (Button) findViewById(R.id.btn_share);
        tilteBarView.setTitle(MultiLangBuilder.getInstance().getText("clean_log_detail"));

        mapView = (ImageView) findViewById(R.id.iv_map);
        TextView tvAreaName = (TextView) findViewById(R.id.tv_areaname);
        TextView tvTimeName = (TextView) findViewById(R.id.tv_timename);
        ImageView ivWorklogLogo = (ImageView) findViewById(R.id.iv_worklog_logo);
        cleanDateView = (TextView) findViewById(R.id.tv_cleandate);
        cleanAreaView = (TextView) findViewById(R.id.tv_cleanarea);
        cleanAreaUnitView = (TextView) findViewById(R.id.tv_cleanarea_unit);
        cleanTimeView = (TextView) findViewById(R.id.tv_cleantime);
        // These on-screen views are filled in both modes; only the share path below builds the
        // card.
        cleanDateView.setText(formatCleanDate(cleanLog.ts));
        cleanAreaView.setText(AreaUtil.formatArea(cleanLog.area) + "");
        cleanAreaUnitView.setText(AreaUtil.getAreaUnit());
        cleanTimeView.setText((int) (cleanLog.lastTime / 60) + "");
        tvAreaName.setText(MultiLangBuilder.getInstance().getText("clean_area_sum"));
        tvTimeName.setText(MultiLangBuilder.getInstance().getText("clean_time_sum"));
        Glide.with(this).load(cleanLog.imageUrl).into(mapView);
        // The order matters: the card's views must exist before fillDetailInfo, and initRobot
        // comes last so the handler later finds qrCodeView and qrTipView set.
        if (shareMode) {
            fillShareView();
            fillDetailInfo();
            initRobot();
            shareButton.setVisibility(View.VISIBLE);
            ivWorklogLogo.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            ivWorklogLogo.setVisibility(View.VISIBLE);
        }
    }

    private void showFallbackQrCode() {
        // dn5和dn3兜底二维码
        if ("DN_3".equals(appLogicId)) {
            qrCodeView.setImageResource(R.drawable.qr_code_dn33);
        } else if ("DN_5".equals(appLogicId)) {
            qrCodeView.setImageResource(R.drawable.qr_code_dn55);
        }
    }

    public void title_left(View view) {
        finish();
    }

    protected String formatCleanDate(long timestamp) {
        // The record timestamp is in seconds, so it is multiplied by 1000 for milliseconds. The
        // localized "today" word and date format plus an "HH:mm" time pattern go to DateUtils.
        return DateUtils.formatDate(timestamp * 1000L,
                MultiLangBuilder.getInstance().getText("today"),
                MultiLangBuilder.getInstance().getText("worklog_date_format"), "HH:mm");
    }
}
