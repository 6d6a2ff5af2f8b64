/*
 * Shows a swipeable gallery of the clean logs passed in the intent, and when the gallery adapter
 * reports a share tap through onShareClick, builds an off-screen share card and sends it as a PNG.
 * Once storage permission is granted, sharing starts two independent loads: the log's map image
 * through Glide and the product share info through IOTClient. sharePartsPending counts these two
 * loads down. Each finished load, whether it succeeded or not, calls onSharePartReady. When both
 * have reported, shareCard measures, draws and saves the card and opens the system chooser. The
 * share info result reaches the views through the main-thread handler, which also turns it into a
 * QR code file.
 */
package com.obrinex.robot.robot.more.worklog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.permissions.request.BasePermissionRequester;
import com.obrinex.permissions.request.PermissionActionListener;
import com.obrinex.permissions.request.PermissionRequester;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.appointment.AppointCleanType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.BitmapUtils;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.QrCodeUtils;
import com.obrinex.robot.view.autofittextview.AlignTextView;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.ProductShareInfo;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkLogDetailV2Activity extends BaseRobotActivity implements WorkLogDetailGalleryAdapter.OnShareListener {

    /**
     * Intent extra keys read in onCreate: a parcelable list of ParCleanLog, a serializable
     * CleanSumData, a share flag defaulting to false, a start index defaulting to 0, and a robot
     * name shown on the share card.
     */
    public static final String EXTRA_CLEANLOGS = "extra_cleanlogs";
    public static final String EXTRA_CLEANSUM = "extra_cleansum";
    public static final String EXTRA_SHARE = "extra_share";
    public static final String EXTRA_CURRENT = "extra_current";
    public static final String EXTRA_ROBOTNAME = "extra_robotname";

    protected Gallery gallery;
    protected WorkLogDetailGalleryAdapter adapter;
    protected ArrayList<ParCleanLog> cleanLogs;
    protected boolean shareEnabled;
    /**
     * Index of the log the gallery shows; it starts from EXTRA_CURRENT and follows every gallery
     * selection.
     */
    protected int currentIndex = 0;
    protected CleanSumData cleanSum;
    protected String robotName2;
    protected View contentView;

    // 分享图背景
    protected ImageView backgroundImage;
    // 分享图显示地图
    protected ImageView mapImage;
    /**
     * Set by the Glide callbacks in bindLog: true after the map image loaded, false after it
     * failed.
     */
    protected boolean imageLoaded;
    protected TextView totalArea, totalTime, totalTimes, totalTimeUnit;
    private TextView totalAreaUnit;
    protected TextView areaName, timeName;
    protected TextView robotNameView;

    protected TextView itemTime;
    protected TextView itemCleanType;
    protected TextView cleanArea;
    protected TextView cleanTime;
    protected ImageView qrImage;
    protected TextView qrTip3;
    /**
     * Side of the square QR image in pixels, 15% of the screen height (a screen 2340 px tall gives
     * 351). It is used both for the view's layout params and for the generated QR bitmap.
     */
    protected int qrSize;
    /**
     * Stays 0 until the share info request answers. It becomes 1 when the request returned a
     * ProductShareInfo, and -1 when it returned null or an error. The handler reads it to choose
     * between drawing the QR and clearing it.
     */
    protected int shareState;
    protected ProductShareInfo shareInfo;
    // the parts of the share card still loading (its map and its QR)
    private int sharePartsPending;
    protected View avoidMsgView;
    private RadioButton cardKind;
    protected TextView cardTimes;
    /**
     * True when appLogicId is exactly DR_935; only shouldShowCard reads it.
     */
    private boolean isDr935 = false;

    // 分享卡片视图
    private void initShareView() {
        // The card is inflated with no parent and never attached to the window, so shareCard has
        // to measure and lay it out itself before drawing it.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_share_lay_v3, null);
        totalArea = (TextView) contentView.findViewById(R.id.total_area);
        totalTime = (TextView) contentView.findViewById(R.id.total_time);
        totalTimes = (TextView) contentView.findViewById(R.id.total_times);
        totalTimeUnit = (TextView) contentView.findViewById(R.id.total_time_unit);
        mapImage = (ImageView) contentView.findViewById(R.id.map_imgview);
        robotNameView = (TextView) contentView.findViewById(R.id.robot_name);
        itemTime = (TextView) contentView.findViewById(R.id.tv_item_time);
        itemCleanType = (TextView) contentView.findViewById(R.id.tv_item_cleantype);
        cleanArea = (TextView) contentView.findViewById(R.id.tv_cleanarea);
        totalAreaUnit = (TextView) contentView.findViewById(R.id.total_area_unit);
        areaName = (TextView) contentView.findViewById(R.id.tv_areaname);
        cleanTime = (TextView) contentView.findViewById(R.id.tv_cleantime);
        timeName = (TextView) contentView.findViewById(R.id.tv_timename);
        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_item_bg);
        areaName.setText(MultiLangBuilder.getLoader().getString("clean_area_sum"));
        timeName.setText(MultiLangBuilder.getLoader().getString("clean_time_sum"));
        avoidMsgView = contentView.findViewById(R.id.worklog_935_avoid_msg);
        cardKind = (RadioButton) avoidMsgView.findViewById(R.id.rb_935_log_card_kind);
        cardTimes = (TextView) avoidMsgView.findViewById(R.id.tv_935_log_card_times);
        // The background is the grid drawable scaled to 81% of screen width and 80% of screen
        // height, truncated to whole pixels (a width of 1080 gives 874), then given 20 dp rounded
        // corners.
        int bgWidth = (int) (DisplayUtils.getScreenWidth(this) * 0.81);
        int bgHeight = (int) (DisplayUtils.getScreenHeight(this) * 0.8);
        Bitmap background = BitmapUtils.toRoundCorner(BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_lds_deebot_map_grid), bgWidth, bgHeight), DisplayUtils.dp2px(this, 20.0F));
        backgroundImage.setImageBitmap(background);
        qrImage = (ImageView) contentView.findViewById(R.id.qr_code);
        qrTip3 = (TextView) contentView.findViewById(R.id.qr_tip3);
        qrSize = (int) (DisplayUtils.getScreenHeight(this) * 0.15);
        RelativeLayout.LayoutParams qrParams = new RelativeLayout.LayoutParams(qrSize, qrSize);
        // The QR sits at the right edge, vertically centred, and the first tip is made exactly as
        // wide as the QR.
        qrParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        qrParams.addRule(RelativeLayout.CENTER_VERTICAL);
        qrImage.setLayoutParams(qrParams);
        TextView qrTip1 = (AlignTextView) contentView.findViewById(R.id.qr_tip1);
        RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) qrTip1.getLayoutParams();
        tipParams.width = qrSize;
        qrTip1.setLayoutParams(tipParams);
        qrTip1.setText("扫码拥有同款");
    }

    /**
     * Asks IOTClient for the product's share info for robotName. Whether the request returns info,
     * null or an error, it posts MSG_INIT_DEFAULT_VIEW, so the handler updates the QR views on the
     * main thread and counts the QR part of the share as done.
     */
    protected void initRobot() {
        IOTClient.getInstance(this).GetProductShareInfo(robotName, new EcoRobotResponseListener<ProductShareInfo>() {
            @Override
            public void onResult(ProductShareInfo productShareInfo) {
                if (productShareInfo != null) {
                    shareInfo = productShareInfo;
                    shareState = 1;
                } else {
                    shareState = -1;
                }
                handler.sendEmptyMessage(MSG_INIT_DEFAULT_VIEW);
            }

            @Override
            public void onErr(int i, String s) {
                shareState = -1;
                handler.sendEmptyMessage(MSG_INIT_DEFAULT_VIEW);
            }
        });
    }

    protected void clearQrCode() {
        qrImage.setImageDrawable(null);
    }

    protected void initViews() {
        gallery = (Gallery) findViewById(R.id.gl_clean_log);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                currentIndex = position;
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Returns the localized mode hint for a clean-type string. An empty string, or one that
     * CleanType.getEnum does not recognise, falls back to the generic current_state_cleaning text.
     * A known type goes through AppointCleanType.findWithCleanType before AppointmentActivity
     * supplies the hint.
     */
    public String getCleanTypeName(String cleantype) {
        String typeHint = MultiLangBuilder.getLoader().getString("current_state_cleaning");
        if (TextUtils.isEmpty(cleantype)) {
            return typeHint;
        }
        CleanType type = CleanType.getEnum(cleantype);
        if (type != null) {
            typeHint = AppointmentActivity.getCleanModeHint(AppointCleanType.findWithCleanType(type));
        }
        return typeHint;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worklog_v2_activity_detail);
        // appLogicId comes from BaseRobotActivity, and the comparison is case-sensitive.
        isDr935 = "DR_935".equals(appLogicId);
        cleanLogs = getIntent().getParcelableArrayListExtra(EXTRA_CLEANLOGS);
        shareEnabled = getIntent().getBooleanExtra(EXTRA_SHARE, false);
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT, 0);
        cleanSum = (CleanSumData) getIntent().getSerializableExtra(EXTRA_CLEANSUM);
        robotName2 = getIntent().getStringExtra(EXTRA_ROBOTNAME);
        // A missing sum becomes all zeros so that bindLog can read its fields without a null
        // check.
        if (cleanSum == null) {
            cleanSum = new CleanSumData(0, 0, 0);
        }
        initViews();
        showLoadingDialogSafely();
        // The adapter is built and bound 500 ms after onCreate, behind the loading dialog, and the
        // same runnable dismisses that dialog.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new WorkLogDetailGalleryAdapter(WorkLogDetailV2Activity.this, cleanLogs, shareEnabled, WorkLogDetailV2Activity.this);
                gallery.setAdapter(adapter);
                gallery.setSelection(currentIndex, true);
                // Marks the starting item in the adapter directly as well as through setSelection,
                // so the first item is highlighted whether or not the gallery reports that
                // selection to the listener.
                adapter.setSelectedPosition(currentIndex);
                // 隐藏图片加载加载框
                dismissLoadingDialog();

            }
        }, 500);

    }

    protected static final int MSG_INIT_DEFAULT_VIEW = 1;
    /**
     * Handles MSG_INIT_DEFAULT_VIEW after initRobot: with share info it shows the info's
     * description and a QR for its URL, otherwise it clears both. Either way it dismisses the
     * loading dialog, reports ROBOT_CLEAN_LOG_SHARE and counts one of the two share parts as
     * ready. A shareState of 0 matches neither branch, but initRobot sets 1 or -1 before sending.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DEFAULT_VIEW:
                    if (shareState == 1) {
                        qrTip3.setText(Html.fromHtml(shareInfo.shareDesc));
                        // The QR is written as qr_<current millis>.png in the root of external
                        // storage, so each share adds a new file. If createQrImage returns false,
                        // the view is left empty.
                        File cacheQr = new File(Environment.getExternalStorageDirectory() + File.separator + "qr_" + System.currentTimeMillis() + ".png");
                        if (QrCodeUtils.createQrImage(shareInfo.shareUrl, qrSize, qrSize, null, cacheQr.getPath())) {
                            qrImage.setImageURI(Uri.fromFile(cacheQr));
                        } else {
                            clearQrCode();
                        }
                    } else if (shareState == -1) {
                        clearQrCode();
                        qrTip3.setText(Html.fromHtml(""));
                    }
                    dismissLoadingDialog();
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_SHARE");
                    onSharePartReady();
                    break;
            }
        }
    };

    public void title_left(View view) {
        finish();
    }

    /**
     * Fills the share card with the tapped log, loads its map and the product's QR, then shares
     * the card.
     */
    @Override
    public void onShareClick(final int position) {
        // Nothing happens unless WRITE_EXTERNAL_STORAGE is granted, since both the QR file and the
        // card image are written to external storage; a denial leaves the screen unchanged.
        permissionChecker.request(this, new PermissionActionListener() {
            @Override
            public void onGranted() {
                showLoadingDialogSafely();
                // The share view is inflated on the first share only and reused for later ones,
                // with bindLog overwriting its texts and images.
                if (contentView == null) {
                    initShareView();
                }
                // The counter is set before either load starts because Glide can deliver a cached
                // image within bindLog itself. Setting it afterwards would let that early callback
                // decrement the old value.
                sharePartsPending = 2;
                bindLog(cleanLogs.get(position));
                initRobot();
            }

            @Override
            public void onDenied() {
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Called once by the Glide callback and once by the handler. The pre-decrement takes the count
     * from 2 to 1 on the first call and from 1 to 0 on the second, and only the call that reaches
     * 0 draws and shares the card.
     */
    private void onSharePartReady() {
        if (--sharePartsPending == 0) {
            shareCard();
        }
    }

    /**
     * Draws the share card at the screen's size into an image file and hands it, through the
     * app's FileProvider, to the system's share sheet.
     */
    private void shareCard() {
        // Exact screen-sized measure specs give the detached card the full screen's dimensions.
        // Layout has to come between measure and draw so that every child has a size and position
        // when draw renders the tree into the ARGB_8888 bitmap.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(this), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(this), View.MeasureSpec.EXACTLY));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        Bitmap card = Bitmap.createBitmap(contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(card));
        // Saved as worklog_<current millis>.png in the external storage root at PNG quality 100.
        // If writing fails, the stack trace is printed and no share sheet opens.
        File file = new File(Environment.getExternalStorageDirectory(), "worklog_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // FileProvider turns the file into a content URI under the authority
        // <package>.fileprovider, which needs a matching provider declared by the app whose paths
        // include this file. The read grant flag lets the receiving app open it.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, null));
    }

    /**
     * True only on a DR_935 robot and only for position 1.
     */
    public boolean shouldShowCard(int position) {
        return isDr935 && 1 == position;
    }

    protected PermissionRequester permissionChecker = new BasePermissionRequester();

    /**
     * Fills the share card for one log. It first starts the map load, whose callback reports one
     * share part ready. It then sets the robot name, this log's time, type, area and duration, and
     * the totals from cleanSum.
     */
    private void bindLog(ParCleanLog log) {

        // 加载地图
        Glide.with(this).load(log.imageUrl).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                mapImage.setImageDrawable(null);
                imageLoaded = false;
                onSharePartReady();
            }

            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mapImage.setImageDrawable(drawable);
                imageLoaded = true;
                onSharePartReady();
            }
        });

        if (!TextUtils.isEmpty(robotName2)) {
            robotNameView.setText(robotName2);
        } else {
            robotNameView.setText("");
        }

        // This local robotName holds the clean-type hint and hides the inherited robotName field
        // inside this method.
        String robotName = getCleanTypeName(log.cleanType);
        itemTime.setText(formatTime(log.getStartCleanTimestamp()));
        itemCleanType.setText(robotName);
        cleanArea.setText("" + AreaUtil.convertArea(log.getCleanedArea()));
        totalAreaUnit.setText(AreaUtil.getAreaUnit());
        // The duration is divided by 60 and truncated, so 1500 gives 25.
        cleanTime.setText((int)(log.getLastTime()/60) + "");
        totalArea.setText(cleanSum.cleanedArea + "");
        totalTimes.setText(cleanSum.count + "");
        // Total time has three forms. Under 3600 it shows whole minutes with unit min (1800 gives
        // 30 min). From 3600 to 359999 it shows hours and minutes with unit m (5400 gives 1h30 m).
        // From 360000 up it shows whole hours capped at 999 with unit h (400000 gives 111 h).
        if (cleanSum.lastTime < 360000) {
            if (cleanSum.lastTime / 3600 == 0) {
                totalTime.setText((int) (cleanSum.lastTime / 60) + "");
                totalTimeUnit.setText("min");
            } else {
                totalTimeUnit.setText("m");
                String time = cleanSum.lastTime / 3600 + "h" + cleanSum.lastTime % 3600 / 60;
                SpannableString builder = new SpannableString(time);
                // The smaller time-unit style covers only the single h character between the hours
                // and the minutes.
                builder.setSpan(new TextAppearanceSpan(this, R.style.lds_time_unit_small), time.indexOf("h"), time.indexOf("h") + 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalTime.setText(builder, TextView.BufferType.SPANNABLE);
            }
        } else {
            int time = (int) (cleanSum.lastTime / 3600);
            if (time > 999) {
                time = 999;
            }
            totalTime.setText(time + "");
            totalTimeUnit.setText("h");
        }

        bindCardObstacles(avoidMsgView, cardKind, cardTimes, log);
    }

    /**
     * Multiplies the timestamp by 1000 before formatting it with the localized worklog_date_format
     * pattern followed by HH:mm.
     */
    protected String formatTime(long time) {
        return DateUtils.formatDate(time * 1000, MultiLangBuilder.getLoader().getString("worklog_date_format") + " HH:mm");
    }

    /**
     * Fills the obstacle texts for a log; a null log changes nothing. Otherwise the parent is set
     * GONE every time, and the texts are still filled. With no obstacle types it shows a fixed
     * message and count 0. Otherwise the localized prefix is followed by each type's name and a 、
     * separator, and the count text replaces [number] with getAiavoid().
     */
    public void bindCardObstacles(View parent, RadioButton cardKindView, TextView cardTimesView, ParCleanLog log) {
        if (log == null) {
            return;
        }
        parent.setVisibility(View.GONE);
        List<Integer> obstacles = log.getAitypes();
        if (obstacles == null || obstacles.size() == 0) {
            cardKindView.setText("未识别到障碍物");
            cardTimesView.setText("0");
            return;
        }
        // Codes 1 to 6 map to names, most of them localized. A code without an entry makes get
        // return null, which StringBuilder appends as the text null.
        HashMap<Integer, String> kindCn = new HashMap<Integer, String>() {
            {
                put(1, MultiLangBuilder.getLoader().getString("robotlanid_10129"));
                put(2, MultiLangBuilder.getLoader().getString("robotlanid_10125"));
                put(3, MultiLangBuilder.getLoader().getString("robotlanid_10257"));
                put(4, "地毯");
                put(5, MultiLangBuilder.getLoader().getString("robotlanid_10258"));
                put(6, MultiLangBuilder.getLoader().getString("robotlanid_10126"));
            }
        };
        StringBuilder cardKindStr = new StringBuilder(MultiLangBuilder.getLoader().getString("robotlanid_10256"));
        for (Integer kind : log.getAitypes()) {
            cardKindStr.append(kindCn.get(kind));
            cardKindStr.append("、");
        }
        // Removes the separator left after the last name, so types [1, 3] give prefix + name1 + 、
        // + name3.
        cardKindStr.deleteCharAt(cardKindStr.length() - 1);
        cardKindView.setText(cardKindStr.toString());
        cardTimesView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10255").replace("[number]", String.valueOf(log.getAiavoid())));
    }

}
