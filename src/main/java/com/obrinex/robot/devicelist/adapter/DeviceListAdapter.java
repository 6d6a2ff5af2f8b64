/*
 * Shows each device as a card in a RecyclerView. A full bind sets the name, icon, state, margins,
 * sharer text and listeners. A payload bind from DeviceDiffCallback refreshes only the views named
 * in its Bundle. Taps and delete presses go back to DeviceListFragment by row position, with taps
 * passed only when CallThrottle allows. The card shrinks on press and restores on release, or once
 * the finger moves past a small vertical slop.
 */
package com.obrinex.robot.devicelist.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.obrinex.common_ui.ui.SwipeItemLayout;
import com.obrinex.robot.R;
import com.obrinex.robot.devicelist.DeviceListFragment;
import com.obrinex.robot.devicelist.entry.Device;
import com.obrinex.robot.devicelist.entry.RobotState;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.CallThrottle;

import java.util.List;

/**
 * Adapter for the RecyclerView displaying the list of Deebot devices.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    private static final String TAG = "c";
    /**
     * This is the vertical move, in the view's pixel coordinates, that cancels the pressed look;
     * e.g. down at y=100 and a move to y=105 gives 5 > 4, so the card scales back.
     */
    private static final int TOUCH_SLOP = 4;

    /**
     * Looks up the row's child views once per inflated item, so binds reuse them.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private View robotView;
        private CheckBox statusCheck;
        private TextView nameText;
        private ImageView iconImage;
        private TextView sharedFromText;
        private LottieAnimationView progressView;
        private View deleteButton;
        private SwipeItemLayout swipeLayout;

        DeviceViewHolder(final View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_delete);
            robotView = itemView.findViewById(R.id.robot_view);
            nameText = itemView.findViewById(R.id.robot_name);
            statusCheck = itemView.findViewById(R.id.robot_status);
            iconImage = itemView.findViewById(R.id.robot_image);
            sharedFromText = itemView.findViewById(R.id.robot_sharedfrom);
            progressView = itemView.findViewById(R.id.progress_status);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * These touch positions are adapter fields, so all rows' listeners share them, and the last
     * ACTION_DOWN on any row is the baseline for the slop test.
     */
    private float downY;
    private float currentY;

    private Context context;
    private List<Device> devices;
    /**
     * Receives row clicks and delete requests, addressed by position.
     */
    private DeviceListFragment fragment;

    public DeviceListAdapter(Context context, DeviceListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(
                parent.getContext()).
                inflate(R.layout.devicelist_listitem_robot, parent, false);

        return new DeviceViewHolder(itemView);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // The list is stored by reference and every row is redrawn, so no payload bind happens on
        // this path.
        notifyDataSetChanged();
    }

    public List<Device> getDevices() {
        return devices;
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        // devices is non-null here, because getItemCount returns zero for a null list.
        final Device device = devices.get(position);

        holder.nameText.setText(getDisplayName(device));

        Glide.with(context)
                .load(device.getIcon())
                .into(holder.iconImage);

        updateState(holder, device);

        // Set margins
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.robotView.getLayoutParams();
        // x60 is read in pixels. The sides and bottom get half of it, and only row 0 gets the full
        // top margin; e.g. mar = 60 gives 30,60,30,30 for row 0 and 30,0,30,30 for the others.
        int mar = (int) context.getResources().getDimension(R.dimen.x60);
        if (position == 0) {
            layoutParams.setMargins(mar / 2, mar, mar / 2, mar / 2);
        } else {
            layoutParams.setMargins(mar / 2, 0, mar / 2, mar / 2);
        }
        holder.robotView.setLayoutParams(layoutParams);

        // Press animation
        holder.robotView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                    animatePress(holder.robotView);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    animateRelease(holder.robotView);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentY = event.getY();
                    if (Math.abs(currentY - downY) > TOUCH_SLOP) {
                        animateRelease(holder.robotView);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and the click listener below can fire.
                return false;
            }
        });

        holder.robotView.setOnClickListener(view -> {
            if (CallThrottle.isIntervalElapsed()) {
                fragment.onDeviceClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(view -> {
            // Closing the swiped row first leaves it closed whatever the dialog's outcome.
            holder.swipeLayout.close();
            fragment.showDeleteConfirmDialog(position);
        });

        if (!TextUtils.isEmpty(device.getSharedFrom())) {
            holder.sharedFromText.setVisibility(View.VISIBLE);
            // The localized template's "[mobile]" placeholder is replaced with the sharer's
            // account.
            String shareName = MultiLangBuilder.getInstance().getString("robot_share_from_account").replace("[mobile]", TextUtils.isEmpty(device.getSharedFrom()) ? "" : device.getSharedFrom());
            holder.sharedFromText.setText(shareName);
        } else {
            holder.sharedFromText.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    /**
     * RecyclerView passes an empty list when there is no payload, and that case falls through to
     * the full bind.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read. DeviceDiffCallback puts all changed fields of one
            // diff into a single Bundle.
            Bundle bundle = (Bundle) payloads.get(0);
            // Values are reread from the current device rather than from the Bundle, so the
            // Bundle's keys act only as flags.
            Device device = devices.get(position);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case DeviceDiffCallback.KEY_NAME:
                        holder.nameText.setText(getDisplayName(device));
                        break;
                    case DeviceDiffCallback.KEY_STATUS:
                        updateState(holder, device);
                        break;
                    case DeviceDiffCallback.KEY_SHARED_FROM:
                        int visibility = TextUtils.isEmpty(device.getSharedFrom()) ? View.GONE : View.VISIBLE;
                        holder.sharedFromText.setVisibility(visibility);
                        if (visibility == View.VISIBLE) {
                            holder.sharedFromText.setText(MultiLangBuilder.getInstance().getString("robot_share_from_account").replace("[mobile]", device.getSharedFrom()));
                        }
                        break;
                }
            }
        }
    }

    /**
     * A nickname is used unless it is empty or the text "null" in any case, then the device name
     * unless empty, then "DEEBOT"; e.g. nickname "NULL" with device name "X5" shows "X5".
     */
    private String getDisplayName(Device device) {
        if (!TextUtils.isEmpty(device.getNickName()) && !"null".equalsIgnoreCase(device.getNickName())) {
            return device.getNickName();
        } else if (!TextUtils.isEmpty(device.getDeviceName())) {
            return device.getDeviceName();
        } else {
            return "DEEBOT";
        }
    }

    /**
     * The check box is first set from isOnline, then the ONLINE and OFFLINE branches override it.
     * For UNKNOWN the check box is hidden and the Lottie animation plays instead. Any other
     * RobotState leaves visibility as the recycled view had it.
     */
    private void updateState(DeviceViewHolder holder, Device device) {
        holder.statusCheck.setChecked(device.isOnline());
        if (device.getRobotState() == RobotState.UNKNOWN) {
            holder.progressView.playAnimation();
            holder.progressView.setVisibility(View.VISIBLE);
            holder.statusCheck.setVisibility(View.GONE);
        } else if (device.getRobotState() == RobotState.ONLINE) {
            holder.progressView.cancelAnimation();
            holder.progressView.setVisibility(View.GONE);
            holder.statusCheck.setChecked(true);
            holder.statusCheck.setVisibility(View.VISIBLE);
            holder.statusCheck.setText(MultiLangBuilder.getInstance().getString("deviceList_robot_online_text"));
        } else if (device.getRobotState() == RobotState.OFFLINE) {
            holder.progressView.cancelAnimation();
            holder.progressView.setVisibility(View.GONE);
            holder.statusCheck.setChecked(false);
            holder.statusCheck.setVisibility(View.VISIBLE);
            holder.statusCheck.setText(MultiLangBuilder.getInstance().getString("deviceList_robot_offline_text"));
        }
    }

    /**
     * Scales the card from full size to 96% on both axes over 200 ms. animateRelease runs the
     * reverse, always starting from 96% even if the press animation has not finished.
     */
    private void animatePress(View view) {
        float immediateScale = 0.96f;
        float start = 1.0f;
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", start, immediateScale);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", start, immediateScale);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator);
        animatorSet.start();
    }

    private void animateRelease(View view) {
        float immediateScale = 0.96f;
        float end = 1.0f;
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", immediateScale, end);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", immediateScale, end);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator);
        animatorSet.start();
    }
}
