/*
 * A variant of the record popup view that inflates a second popup layout, draws a rounded-corner
 * bitmap behind the record item and can show a stop reason with a colored indicator. It overrides
 * initViews to bind the extra views and showPopup to build the bitmap once the popup has been laid
 * out. It also overrides setStopReason to fill the reason row. Unlike the base class, it does not
 * resize the records area to a share of the screen and ignores map background resources. The
 * bitmap is built once and reused on later opens.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.BitmapUtils;
import com.obrinex.robot.util.DisplayUtils;

public class CleanRecordPopViewV2 extends CleanRecordPopView {
    private static final String TAG = CleanRecordPopViewV2.class.getSimpleName();
    protected ImageView itemBgView;
    protected RelativeLayout reasonLayout;
    protected View reasonView;
    protected TextView reasonMsgText;
    /**
     * The measured size of itemBgView, captured in the delayed task; the bitmap is scaled to it.
     */
    protected int imageWidth;
    protected int imageHeight;
    /**
     * A cached result, null until the first open at which itemBgView has a non-zero size.
     */
    protected Bitmap gridBitmap;
    public CleanRecordPopViewV2(Context context) {
        super(context);
    }

    public CleanRecordPopViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanRecordPopViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores resId, so callers' map background resources have no effect on this view.
     */
    @Override
    public void setMapBackGround(int resId) {
    }

    /**
     * Called from the base constructor before this class's constructor body runs. The fields it
     * assigns must therefore keep having no initializers, or those initializers would reset them
     * to null.
     */
    @Override
    protected void initViews() {
        recordView = (TextView) findViewById(R.id.record);
        newRecordIcon = findViewById(R.id.red_icon);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.clean_record_popup_v2, null);
        popView = view.findViewById(R.id.popView);
        recordTargetView = view.findViewById(R.id.record_target);
        cleanAreasText = view.findViewById(R.id.areas_num);
        cleanTimesText = view.findViewById(R.id.minutes);
        mapFrame = view.findViewById(R.id.map_frame);
        moreRecordView = view.findViewById(R.id.more_record);
        recordsContainer = view.findViewById(R.id.fl_records);
        cleanDateText = view.findViewById(R.id.clean_date);
        cleanAreaLabel = view.findViewById(R.id.tv_cleanarea);
        cleanTimeLabel = view.findViewById(R.id.tv_cleantime);
        hasLogsLayout = view.findViewById(R.id.ll_hascleanlogs);
        noLogsLayout = view.findViewById(R.id.rl_nocleanlogs);
        noRecordText = view.findViewById(R.id.tv_norecord);
        topLineView = view.findViewById(R.id.view_topline);

        itemBgView = view.findViewById(R.id.iv_item_bg);

        reasonLayout = view.findViewById(R.id.rl_reason);
        reasonView = view.findViewById(R.id.v_reason);
        reasonMsgText = view.findViewById(R.id.tv_reason_msg);

        // Unlike the base version, this leaves the records container height as the layout defines
        // it.
        cleanAreaLabel.setText(MultiLangBuilder.getLoader().getString("clean_area_sum"));
        cleanTimeLabel.setText(MultiLangBuilder.getLoader().getString("clean_time_sum"));
        moreRecordView.setText(MultiLangBuilder.getLoader().getString("clean_log_check_more"));
        noRecordText.setText(MultiLangBuilder.getLoader().getString("clean_log_nolog"));
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.rl_pop_head).setOnClickListener(this);
        recordView.setOnClickListener(this);
        recordTargetView.setOnClickListener(this);
        moreRecordView.setOnClickListener(this);
    }

    @Override
    public void showPopup() {
        // The base call shows the popup and picks the records or empty layout first, so itemBgView
        // is attached before the bitmap work below.
        super.showPopup();
        if (popupWindow != null) {
            if (gridBitmap == null) {
                // The 100 ms delay gives the newly shown popup time to lay out, because itemBgView
                // reports 0 width and height before that.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageWidth = itemBgView.getWidth();
                        imageHeight = itemBgView.getHeight();
                        // gridBitmap is checked again because two opens within 100 ms can queue
                        // two tasks. If the size is still 0, nothing is built and the next
                        // showPopup tries again.
                        if (imageWidth > 0 && imageHeight > 0 && gridBitmap == null) {
                            Bitmap originBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_lds_deebot_map_grid);
                            Bitmap scaleBitmap = BitmapUtils.scaleBitmap(originBitmap, imageWidth, imageHeight);
                            // Scales the decoded resource to the measured view size, then rounds
                            // its corners with a 20 dp radius converted to pixels, e.g. 60 px at
                            // density 3.
                            gridBitmap = BitmapUtils.roundCorners(scaleBitmap, DisplayUtils.dpToPx(getContext(), 20.0F));
                        }
                        if (gridBitmap != null) {
                            itemBgView.setImageBitmap(gridBitmap);
                        }
                    }
                }, 100);
            } else {
                itemBgView.setImageBitmap(gridBitmap);
            }
        }
    }

    @Override
    public void setStopReason(int stopReason) {
        // 0 hides the row. Any other value, negatives included, shows it, but only positive values
        // update the indicator and the text.
        reasonLayout.setVisibility(stopReason == 0 ? View.GONE : View.VISIBLE);
        if (stopReason > 0) {
            // 1 and 2 get the green indicator; every other positive value gets the yellow one.
            reasonView.setBackgroundResource(stopReason == 1 || stopReason == 2 ? R.drawable.circle_green : R.drawable.circle_yellow);
            String reason = "";
            // Values 1 to 4 each pick a localized message. Values above 4 keep the yellow
            // indicator with an empty message, e.g. 5 leaves reason as "".
            switch (stopReason) {
                case 1:
                    reason = MultiLangBuilder.getLoader().getString("robotlanid_10361");
                    break;
                case 2:
                    reason = MultiLangBuilder.getLoader().getString("robotlanid_10362");
                    break;
                case 3:
                    reason = MultiLangBuilder.getLoader().getString("robotlanid_10363");
                    break;
                case 4:
                    reason = MultiLangBuilder.getLoader().getString("robotlanid_10364");
                    break;
            }
            reasonMsgText.setText(reason);
        }
    }
}
