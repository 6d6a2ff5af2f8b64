/*
 * Renders the do-not-disturb settings screen, with an on/off switch, a start time row, an end time
 * row and a bottom popup TimePicker for editing either time. Each time is kept as a two-element
 * [hour, minute] array that the setters fill and the OK button updates. Tapping a time row records
 * in timeType which end is being edited, presets the picker from that array and dims the activity
 * window; any popup dismiss restores full opacity. OK refuses a start equal to the end by showing
 * a message dialog; otherwise it stores the time, shows it as HH:mm, closes the popup and calls
 * the OnConfirmListener. The switch state is a boolean kept apart from the Switch widget, and
 * toggle events go to whatever listener setSwitchOnClickListener installs.
 */
package com.obrinex.robot.robot.more.dnd;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.MessageDialog;

public class DndMianView extends RelativeLayout implements View.OnClickListener {
    private TextView tvStartTime;
    private TextView tvEndTime;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView hintText;
    private TextView startTimeLabel;
    private Switch switchButton;
    private TextView intervalText;
    private TextView endTimeLabel;
    private TextView cancelButton;
    private TextView okButton;
    private PopupWindow timePopup;
    private TimePicker timePicker;
    /**
     * Must be an Activity, because setBackgroundAlpha casts it to reach the window; any other
     * Context throws ClassCastException when a time row is tapped or the popup is dismissed.
     */
    private Context context;
    /**
     * Mirrors the picker's latest change through the time-changed listener; the OK handler reads
     * the picker itself.
     */
    private int pickedHour;
    private int pickedMinute;
    private TextView modeText;
    private TextView descriptionText;
    private View rootView;
    private ProgressBar startProgress;
    private ProgressBar endProgress;
    private LinearLayout switchLayout;
    private View contentView;
    /**
     * Tracked apart from switchButton: setSwitch updates both, setSwitchState and setSwitchLayout
     * change only this field, and setSwitchChecked changes only the widget.
     */
    private boolean switchState;
    /**
     * Set by setLoading and setSwitchLoading and read through isLoading; only setLoading also
     * changes the views.
     */
    private boolean loading;
    private ProgressBar loadingBar;
    private TilteBarView titleBar;

    public DndMianView(Context context) {
        this(context, null);
    }

    public DndMianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DndMianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills this RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.disturb_moude_view, null, true);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Starting at {0, 0} lets the picker be preset to 00:00 when a row is tapped before any
        // setter has run.
        startDisturbTime = new int[2];
        endDisturbTime = new int[2];

        contentView = rootView.findViewById(R.id.contentt);

        titleBar = (TilteBarView) rootView.findViewById(R.id.titlebarview);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("dnd_mode"));

        modeText = (TextView) rootView.findViewById(R.id.tv);
        modeText.setText(MultiLangBuilder.getLoader().getString("dnd_mode"));

        descriptionText = (TextView) rootView.findViewById(R.id.dnd_description);
        descriptionText.setText(MultiLangBuilder.getLoader().getString("dnd_description"));

        intervalText = (TextView) rootView.findViewById(R.id.dnd_interval);
        intervalText.setText(MultiLangBuilder.getLoader().getString("dnd_interval"));

        startTimeLabel = (TextView) rootView.findViewById(R.id.disturb_start_time);
        startTimeLabel.setText(MultiLangBuilder.getLoader().getString("dnd_start_time"));

        endTimeLabel = (TextView) rootView.findViewById(R.id.disturb_end_time);
        endTimeLabel.setText(MultiLangBuilder.getLoader().getString("dnd_end_time"));

        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_time);
        endTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_end_time);
        tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        switchButton = (Switch) rootView.findViewById(R.id.dnd_toggle_btn);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.ll_seleteTime);

        startProgress = (ProgressBar) rootView.findViewById(R.id.pb_start_time);
        endProgress = (ProgressBar) rootView.findViewById(R.id.pb_end_time);

        // Looked up on this view rather than rootView; both find it because rootView is a child of
        // this view.
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);

        hintText = (TextView) findViewById(R.id.tv_home_hint);

        hintText.setText(MultiLangBuilder.getLoader().getString("dnd_icon_description"));

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        startTimeLayout.setEnabled(true);
        endTimeLayout.setEnabled(true);

        // The popup content is inflated once and reused for both start and end edits; timeType
        // tells the OK handler which time is being edited.
        View view = LayoutInflater.from(context).inflate(R.layout.popu_time_selection,
                null);
        cancelButton = (TextView) view.findViewById(R.id.ib_cancel);
        okButton = (TextView) view.findViewById(R.id.ib_ok);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        okButton.setText(MultiLangBuilder.getLoader().getString("common_save"));
        cancelButton.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Stops the picker's child fields from taking focus, so the time changes only through the
        // picker's own controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        // A focusable popup that is touchable outside closes when the user taps beyond it, and
        // that path also goes through the dismiss listener below.
        timePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        timePopup.setFocusable(true);
        timePopup.setOutsideTouchable(true);
        // Runs for every close, whether by cancel, by a valid OK or by an outside tap, so the
        // dimming set on open is always undone.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                pickedHour = hour;
                pickedMinute = minute;
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Called only after a valid OK has stored a new time and closed the popup; a null listener is
     * skipped.
     */
    public OnConfirmListener listener;

    public void setOnClick(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Only an alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value, such as the 0.5 used on
     * open, adds it. The changed attributes take effect only when passed back through
     * setAttributes.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();

        lp.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Keeps the caller's arrays themselves, not copies, so later picks and setDisturbTimes write
     * into them. Each array needs at least two elements. The progress spinners are hidden and the
     * rows are re-enabled. Example: {22, 5} is shown as "22:05".
     */
    public void setDisturbTime(int[] startDisturbTime, int[] endDisturbTime) {
        startProgress.setVisibility(GONE);
        endProgress.setVisibility(GONE);
        tvStartTime.setVisibility(VISIBLE);
        tvEndTime.setVisibility(VISIBLE);
        startTimeLayout.setEnabled(true);
        endTimeLayout.setEnabled(true);
        this.startDisturbTime = startDisturbTime;
        this.endDisturbTime = endDisturbTime;
        tvStartTime.setText(String.format("%02d", startDisturbTime[0]) + ":" + String.format("%02d",startDisturbTime[1]));
        tvEndTime.setText(String.format("%02d", endDisturbTime[0]) + ":" + String.format("%02d", endDisturbTime[1]));
    }

    /**
     * Splits each "H:M" string on ':' and parses both parts into the arrays already held, but
     * shows the strings exactly as given; "7:5" is stored as 7 and 5 and displayed as "7:5". Input
     * without a colon throws ArrayIndexOutOfBoundsException, and a part that is not a number
     * throws NumberFormatException.
     */
    public void setDisturbTimeText(String startDisturbTime, String endDisturbTime) {
        startProgress.setVisibility(GONE);
        endProgress.setVisibility(GONE);
        tvStartTime.setVisibility(VISIBLE);
        tvEndTime.setVisibility(VISIBLE);
        startTimeLayout.setEnabled(true);
        endTimeLayout.setEnabled(true);
        String[] startStr = startDisturbTime.split(":");
        this.startDisturbTime[0] = Integer.parseInt(startStr[0]);
        this.startDisturbTime[1] = Integer.parseInt(startStr[1]);
        String[] endStr = endDisturbTime.split(":");
        this.endDisturbTime[0] = Integer.parseInt(endStr[0]);
        this.endDisturbTime[1] = Integer.parseInt(endStr[1]);
        tvStartTime.setText(startDisturbTime);
        tvEndTime.setText(endDisturbTime);
    }

    /**
     * Overwrites the elements of the arrays currently held, which may be arrays a caller passed to
     * setDisturbTime; the times are shown zero-padded, so 8 and 0 become "08:00".
     */
    public void setDisturbTimes(int sh,int sm,int eh,int em) {
        startProgress.setVisibility(GONE);
        endProgress.setVisibility(GONE);
        tvStartTime.setVisibility(VISIBLE);
        tvEndTime.setVisibility(VISIBLE);
        startTimeLayout.setEnabled(true);
        endTimeLayout.setEnabled(true);
        startDisturbTime[0] = sh;
        startDisturbTime[1] = sm;
        endDisturbTime[0] = eh;
        endDisturbTime[1] = em;
        tvStartTime.setText(String.format("%02d", sh) + ":" + String.format("%02d", sm));
        tvEndTime.setText(String.format("%02d", eh) + ":" + String.format("%02d", em));
    }

    public void setSwitchChecked(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

    /**
     * Turning loading on hides the time rows and the hint along with the switch. Turning it off
     * brings back only the switch and hides the bar; setSwitchLayout must be called to show the
     * rows again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            loadingBar.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.INVISIBLE);
            switchLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
        }
    }

    public int[] getStartDisturbTime() {
        return startDisturbTime;
    }

    public int[] getEndDisturbTime() {
        return endDisturbTime;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    /**
     * The time rows and the hint are shown together when the switch is on and hidden together when
     * it is off.
     */
    public void setSwitchLayout(boolean swtichState) {
        this.switchState = swtichState;
        switchLayout.setVisibility(swtichState ? View.VISIBLE : View.GONE);
        hintText.setVisibility(!swtichState ? View.GONE : View.VISIBLE);
    }

    /**
     * Both arrays hold [hour, minute] in 24-hour form; they are also returned by reference from
     * the getters, so a caller's changes to them show up here.
     */
    private int[] startDisturbTime;
    private int[] endDisturbTime;

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the content area.
     */
    public int getMainContentVisible() {
        return contentView.getVisibility();
    }

    public void setContentViewState(int state) {
         contentView.setVisibility(state);
    }

    public void setSwitch(boolean state){
        this.switchState = state;
        switchButton.setChecked(state);
    }

    public void setSwitchState(boolean state) {
        this.switchState = state;
    }

    /**
     * Changes only the flag; no view is shown or hidden.
     */
    public void setSwitchLoading(boolean state){
        loading = state;
    }
    /**
     * Replaces the array reference without updating the shown text.
     */
    public void setStartDisturbTime(int[] startDisturbTime) {
        this.startDisturbTime = startDisturbTime;
    }

    public void setEndDisturbTime(int[] endDisturbTime) {
        this.endDisturbTime = endDisturbTime;
    }

    public void setSwitchOnClickListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Set when a time row is tapped; it stays null until then, in which case OK stores nothing.
     */
    private TimeType timeType;

    @Override
    public void onClick(View v) {
        // Presets the picker from the stored start before showing the popup, so cancelling leaves
        // the stored time as it was.
        if (v.getId() == R.id.rl_start_time) {
            timeType = TimeType.START;
            setBackgroundAlpha(0.5f);
            timePicker.setCurrentHour(startDisturbTime[0]);
            timePicker.setCurrentMinute(startDisturbTime[1]);
            // The popup is anchored on the layout's rootView id and appears at the bottom of the
            // window, centred horizontally.
            timePopup.showAtLocation((View) rootView.findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.rl_end_time) {
            timeType = TimeType.END;
            timePicker.setCurrentHour(endDisturbTime[0]);
            timePicker.setCurrentMinute(endDisturbTime[1]);
            setBackgroundAlpha(0.5f);
            timePopup.showAtLocation((View) rootView.findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.ib_cancel) {
            if (timePopup.isShowing()) {
                timePopup.dismiss();
            }
        } else if (v.getId() == R.id.ib_ok) {
            // Equal start and end are rejected. For example, with the end at 07:00, picking 07:00
            // as the start shows the message and returns with the popup still open and no listener
            // call.
            if (timeType == TimeType.START) {
                if (timePicker.getCurrentHour() == endDisturbTime[0] && timePicker.getCurrentMinute() == endDisturbTime[1]) {
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setContentText(MultiLangBuilder.getLoader().getString("disturb_setTime_alike"), Gravity.CENTER);
                    messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                        }
                    });
                    messageDialog.show();
                    return;
                }
                // The picker's values are written into the existing start array, so a caller
                // holding that array sees the change.
                startDisturbTime[0] = timePicker.getCurrentHour();
                startDisturbTime[1] = timePicker.getCurrentMinute();
                tvStartTime.setText(String.format("%02d", timePicker.getCurrentHour()) + ":" +
                        String.format("%02d", timePicker.getCurrentMinute()));
            } else if (timeType == TimeType.END) {
                if (startDisturbTime[0] == timePicker.getCurrentHour() && startDisturbTime[1] == timePicker.getCurrentMinute()) {
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setContentText(MultiLangBuilder.getLoader().getString("disturb_setTime_alike"), Gravity.CENTER);
                    messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                    messageDialog.show();
                    return;
                }
                endDisturbTime[0] = timePicker.getCurrentHour();
                endDisturbTime[1] = timePicker.getCurrentMinute();
                tvEndTime.setText(String.format("%02d", timePicker.getCurrentHour()) + ":"
                        + String.format("%02d", timePicker.getCurrentMinute()));
            }
            // Reached only when the chosen time passes the equality check or when timeType is
            // neither value.
            if (timePopup.isShowing()) {
                timePopup.dismiss();
            }
            if(null != listener){
                listener.onConfirm();
            }
        }
    }

    private enum TimeType {
        START,
        END
    }
}
