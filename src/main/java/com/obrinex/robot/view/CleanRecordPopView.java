/*
 * A compound view that shows a record button and, when it is tapped, a dropdown PopupWindow with a
 * cleaning summary, a map area and a link to more records. The constructor inflates the button
 * layout into this view. initViews then inflates a separate popup layout and builds the
 * PopupWindow around it, and XML attributes are applied last. Callers fill the popup through the
 * setters, and hasRecords is read only when the popup opens. While the popup shows, the host
 * Activity window is dimmed, and any dismiss restores full opacity.
 */
package com.obrinex.robot.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class CleanRecordPopView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "CleanRecordPopView";
    protected Context context;
    protected View popView;
    //弹出框 ： start
    protected TextView cleanAreasText;
    protected TextView cleanDateText;
    protected TextView cleanTimesText;
    protected ImageView newRecordIcon;
    protected TextView moreRecordView;
    protected FrameLayout recordsContainer;
    /**
     * Holds the popup layout inflated in initViews; its dismiss listener undoes the dimming
     * applied by showPopup.
     */
    protected PopupWindow popupWindow;
    //initViews
    protected TextView recordView;
    protected ImageView recordTargetView;
    protected FrameLayout mapFrame;
    protected TextView cleanAreaLabel;
    protected TextView cleanTimeLabel;

    protected OnClickListener recordClickListener, recordMoreClickListener;//点击监听；
    /**
     * When true, tapping the record button no longer toggles the popup, but recordClickListener is
     * still notified.
     */
    protected boolean noPopupFlag;
    protected boolean hasRecords;//是否有历史记录；
    /**
     * Started from the more-records link when non-null; a null value just skips the launch.
     */
    protected Intent moreRecordIntent;
    protected LinearLayout hasLogsLayout;
    protected RelativeLayout noLogsLayout;
    protected TextView noRecordText;
    protected View topLineView;

    public CleanRecordPopView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CleanRecordPopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * context must be set before initViews runs, because initViews inflates the popup layout with
     * it. Attributes are applied last because setTimesBackground writes to recordView, which
     * initViews looks up.
     */
    public CleanRecordPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.clean_record_pop, this, true);
        initViews();
        applyAttributes(attrs, defStyleAttr);
    }


    /**
     * Subclasses override this to use another popup layout. It runs inside the base constructor,
     * before any subclass constructor body.
     */
    protected void initViews() {
        recordView = (TextView) findViewById(R.id.record);
        newRecordIcon = findViewById(R.id.red_icon);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because it becomes the PopupWindow's content rather than a
        // child of this view.
        View view = layoutInflater.inflate(R.layout.clean_record_popup, null);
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

        int screenHeight = ViewUtils.getScreenHeight(context);
        RelativeLayout.LayoutParams recordsViewParams = (RelativeLayout.LayoutParams) recordsContainer.getLayoutParams();
        // The records area gets two thirds of the screen height, fixed at construction, e.g. a
        // 1920 px screen gives 1280 px. setPopViewHeight can change it later.
        recordsViewParams.height = screenHeight * 2 / 3;
        recordsContainer.setLayoutParams(recordsViewParams);

        cleanAreaLabel.setText(MultiLangBuilder.getLoader().getString("clean_area_sum"));
        cleanTimeLabel.setText(MultiLangBuilder.getLoader().getString("clean_time_sum"));
        moreRecordView.setText(MultiLangBuilder.getLoader().getString("clean_log_check_more"));
        noRecordText.setText(MultiLangBuilder.getLoader().getString("clean_log_nolog"));
        // The PopupWindow is created with this view, but setContentView below replaces its content
        // with the inflated popup layout.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Restores full opacity however the popup is closed, so every dismiss path undoes the 0.5
        // dimming from showPopup.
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

    public boolean isNoPopup() {
        return noPopupFlag;
    }

    /**
     * Resource id 0 removes the map frame's background.
     */
    public void clearMapBackground() {
        mapFrame.setBackgroundResource(0);
    }

    /**
     * Does nothing if the popup is already showing. hasRecords is read here, so a later
     * setHasRecords call takes effect only on the next open.
     */
    public void showPopup() {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {//弹出框；
                Logger.debug(TAG, "popupWindow.show");
                int[] w_h = new int[2];
                recordView.getLocationOnScreen(w_h);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // INVISIBLE rather than GONE keeps each hidden layout's space reserved in its
                // parent.
                hasLogsLayout.setVisibility(hasRecords ? VISIBLE : INVISIBLE);
                noLogsLayout.setVisibility(hasRecords ? INVISIBLE : VISIBLE);
                topLineView.setVisibility(hasRecords ? INVISIBLE : VISIBLE);
                setBackgroundAlpha(0.5f);
                // showAsDropDown anchors below the button. A y offset of minus the button height
                // lifts the popup so its top lines up with the button's top, e.g. a 120 px button
                // gives an offset of -120.
                popupWindow.showAsDropDown(recordView, 0, -recordView.getHeight());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The record button toggles the popup unless noPopupFlag is set. The external listener
        // runs in both cases, after the toggle.
        if (id == R.id.record) {
            if (!noPopupFlag) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        Logger.debug(TAG, "popupWindow.dismiss");
                    } else {
                        showPopup();
                    }
                }
            }
            if (recordClickListener != null) {
                recordClickListener.onClick(v);
            }
        } else if (id == R.id.more_record) {
            if (moreRecordIntent != null) {
                context.startActivity(moreRecordIntent);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (recordMoreClickListener != null) {
                recordMoreClickListener.onClick(v);
            }
        } else if (id == R.id.record_target) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.rl_pop_head) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Acts only when the view was created with an Activity context; otherwise the call is ignored.
     * A value of exactly 1 clears FLAG_DIM_BEHIND and any other value adds it, e.g. 0.5 from
     * showPopup dims the window and 1 from the dismiss listener undoes it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha;//0.0-1.0
            if (bgAlpha == 1) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void setCleanAreas(String cleanAreas) {
        cleanAreasText.setText(cleanAreas);
    }

    public void setCleanDate(String cleanDate) {
        cleanDateText.setText(cleanDate);
    }

    public void setCleanTimes(String cleanTimes) {
        cleanTimesText.setText(cleanTimes);
    }

    public void setHasNewRecordIcon(int visibility) {
        newRecordIcon.setVisibility(visibility);
    }

    /**
     * Read only in showPopup, to choose between the records layout and the empty-state layout.
     */
    public void setHasRecords(boolean records) {
        this.hasRecords = records;
    }

    public void setMapBackGround(int resId) {
        mapFrame.setBackgroundResource(resId);
    }

    /**
     * 是否显示去详情
     *
     * @param visibility GONE or VISIBLE
     */
    public void setMoreRecord(int visibility) {
        if (moreRecordView != null) {
            moreRecordView.setVisibility(visibility);
        }
    }

    public void setMoreRecordIntent(Intent intent) {
        moreRecordIntent = intent;
    }

    public void setNoPopupFlag(boolean flag) {
        noPopupFlag = flag;
    }

    /**
     * Sets the records area height in pixels, replacing the two-thirds-of-screen value set in
     * initViews.
     */
    public void setPopViewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordsContainer.getLayoutParams();
        params.height = height;
        requestLayout();
    }

    public void setRecodListener(OnClickListener listener) {
        recordClickListener = listener;
    }

    public void setRecodMoreListener(OnClickListener listener) {
        recordMoreClickListener = listener;
    }

    /**
     * Has no effect in this class; CleanRecordPopViewV2 overrides it to show a stop reason.
     */
    public void setStopReason(int stopReason) {

    }

    public void setTimesBgImg(int resId) {
        recordView.setBackgroundResource(resId);
    }

    /**
     * Clears mapFrame first so it holds only the latest map view.
     */
    public void addMapView(View v, ViewGroup.LayoutParams params) {
        mapFrame.removeAllViews();
        mapFrame.addView(v, params);
    }

    /**
     * Only the srcImg attribute of CleanTimesPickerAttrs is handled, and any other attribute is
     * ignored. The TypedArray is recycled after the loop, so it must not be used afterwards.
     */
    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CleanTimesPickerAttrs, defStyleAttr, 0);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CleanTimesPickerAttrs_srcImg) {
                setTimesBackground(a, attr);
            }
        }
        a.recycle();
    }

    private void setRadioText(TypedArray a, int attr, RadioButton radioButton) {
        String radioClickText = a.getString(attr);
        if (!TextUtils.isEmpty(radioClickText)) {
            radioButton.setVisibility(VISIBLE);
            radioButton.setText(radioClickText);
        }
    }

    private void setTextSizeFromAttr(TypedArray a, int attr, TextView text) {
        int defaultValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        int textSize = a.getDimensionPixelSize(attr, defaultValue);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Bounds are set to the drawable's minimum size, and recordView becomes visible whenever the
     * attribute is present. From API 16 on setBackground is used; below that, the older
     * setBackgroundDrawable.
     */
    private void setTimesBackground(TypedArray a, int attr) {
        Drawable drawable = a.getDrawable(attr);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        recordView.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recordView.setBackground(drawable);
        } else {
            recordView.setBackgroundDrawable(drawable);
        }
    }
}
