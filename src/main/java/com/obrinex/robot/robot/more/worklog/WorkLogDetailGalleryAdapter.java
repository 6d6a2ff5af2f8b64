/*
 * Feeds a Gallery on the log detail screen with one card per log, showing start time, clean type,
 * area, duration, map image, obstacle info and an optional reason row. Each getView first sizes
 * the cards from the parent and builds the shared grid background once. It then reuses or inflates
 * a card, sizes it by whether it sits at the selected position, and fills it from the ParCleanLog.
 * The owning WorkLogDetailV2Activity supplies obstacle binding and clean-type names, and
 * setSelectedPosition moves which card is drawn at full size.
 */
package com.obrinex.robot.robot.more.worklog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.BitmapUtils;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkLogDetailGalleryAdapter extends BaseAdapter {
    private static String timeFormat = "HH:mm";
    private static String dateFormat = "yyyy/MM/dd";
    protected WorkLogDetailV2Activity activity;
    protected ArrayList<ParCleanLog> items;
    /**
     * Index drawn at full size; every other card is shrunk.
     */
    protected int selectedPosition = 0;
    protected OnShareListener shareListener;
    protected boolean showShare;
    protected int itemWidth;
    protected int itemHeight;
    protected final int itemPadding = 40;
    /**
     * Decoded once and shared by every card; it stays null until the parent has been laid out with
     * a positive size.
     */
    protected Bitmap background;

    public interface OnShareListener {
        void onShareClick(int position);
    }

    public WorkLogDetailGalleryAdapter(WorkLogDetailV2Activity activity, ArrayList<ParCleanLog> items, boolean showShare, OnShareListener shareListener) {
        this.activity = activity;
        this.items = items;
        this.showShare = showShare;
        this.shareListener = shareListener;
    }

    /**
     * Runs on every getView, so the item size follows the parent's current size, with the width
     * reduced by 40 dp. The grid bitmap is decoded, scaled to that size and given corners rounded
     * with a 20 dp radius only while background is null, so later size changes keep the first
     * bitmap.
     */
    protected void prepareBackground(View v) {
        this.itemWidth = v.getWidth() - DisplayUtils.dpToPx(this.activity, 40.0f);
        this.itemHeight = v.getHeight();
        if (this.itemWidth > 0 && this.itemHeight > 0 && this.background == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bg_lds_deebot_map_grid);
            this.background = BitmapUtils.scaleBitmap(bitmap, this.itemWidth, this.itemHeight);
            this.background = BitmapUtils.roundCorners(this.background, DisplayUtils.dpToPx(this.activity, 20.0f));
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryItemHolder holder;
        // Sized from the parent rather than the card, because every card's size is derived from
        // it.
        prepareBackground(parent);
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.worklog_detail_gallery_item, null);
            holder = new GalleryItemHolder();
            holder.rootLayout = (FrameLayout) convertView.findViewById(R.id.fl_item_root);
            holder.mapBackground = (ImageView) convertView.findViewById(R.id.iv_item_bg);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
            holder.cleanTypeView = (TextView) convertView.findViewById(R.id.tv_item_cleantype);
            holder.areaView = (TextView) convertView.findViewById(R.id.tv_cleanarea);
            holder.areaTypeView = (TextView) convertView.findViewById(R.id.tv_cleanarea_type);
            holder.areaNameView = (TextView) convertView.findViewById(R.id.tv_areaname);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_cleantime);
            holder.durationNameView = (TextView) convertView.findViewById(R.id.tv_timename);
            holder.mapView = (ImageView) convertView.findViewById(R.id.iv_map);
            holder.shareButton = (Button) convertView.findViewById(R.id.btn_share);
            holder.avoidMsgView = convertView.findViewById(R.id.worklog_935_avoid_msg);
            // The kind and count views are looked up inside the obstacle block, not in the whole
            // card.
            holder.kindRadio = (RadioButton) holder.avoidMsgView.findViewById(R.id.rb_935_log_card_kind);
            holder.timesView = (TextView) holder.avoidMsgView.findViewById(R.id.tv_935_log_card_times);
            holder.reasonLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reason);
            holder.reasonDot = convertView.findViewById(R.id.v_reason);
            holder.reasonMsg = (TextView) convertView.findViewById(R.id.tv_reason_msg);
            // The background is set at inflation and again when a view is reused, since the
            // bitmap may not exist yet when the first card is inflated.
            holder.mapBackground.setImageBitmap(this.background);
            holder.areaNameView.setText(MultiLangBuilder.getInstance().getString("clean_area_sum"));
            holder.durationNameView.setText(MultiLangBuilder.getInstance().getString("clean_time_sum"));
            holder.shareButton.setText(MultiLangBuilder.getInstance().getString("common_share"));
            convertView.setTag(holder);
        } else {
            holder = (GalleryItemHolder) convertView.getTag();
            holder.mapBackground.setImageBitmap(this.background);
        }
        int width = this.itemWidth;
        int height = this.itemHeight;
        // Cards that are not selected use 85% of each side, truncated: 1000 x 600 becomes 850 x
        // 510.
        if (this.selectedPosition != position) {
            width = (int) (width * 0.85d);
            height = (int) (height * 0.85d);
        }
        // Gallery.LayoutParams is used because the card goes into a Gallery; it is reset on each
        // bind since the selected position may have changed.
        convertView.setLayoutParams(new Gallery.LayoutParams(width, height));
        ParCleanLog item = (ParCleanLog) getItem(position);
        // The timestamp is in seconds and is turned into milliseconds for DateUtils. When the
        // formatted date equals today's, the card shows the word for today plus the time instead
        // of the date.
        String dateString = DateUtils.format(item.startCleanTimestamp * 1000L, dateFormat);
        String now = DateUtils.format(Calendar.getInstance().getTimeInMillis(), dateFormat);
        String timeString = DateUtils.format(item.startCleanTimestamp * 1000L, timeFormat);
        if (dateString.equals(now)) {
            holder.timeView.setText(MultiLangBuilder.getInstance().getString("today") + " " + timeString);
        } else {
            holder.timeView.setText(dateString + " " + timeString);
        }
        this.activity.bindCardObstacles(holder.avoidMsgView, holder.kindRadio, holder.timesView, item);
        holder.areaView.setText(AreaUtil.formatArea(item.cleanedArea) + "");
        holder.areaTypeView.setText(AreaUtil.getAreaUnit());
        // Seconds become whole minutes, truncated: 150 shows 2.
        holder.durationView.setText(((int) (item.lastTime / 60)) + "");
        holder.cleanTypeView.setText(this.activity.getCleanTypeName(item.cleanType));
        // Glide loads the map image into the card's view, replacing whatever a reused view showed.
        Glide.with(this.activity).load(item.imageUrl).into(holder.mapView);
        holder.shareButton.setVisibility(this.showShare ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind and captures this position, so a reused card reports
        // the log it now shows.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                OnShareListener onShareListener = WorkLogDetailGalleryAdapter.this.shareListener;
                if (onShareListener != null) {
                    onShareListener.onShareClick(position);
                }
            }
        });
        // The value of getCleanDuration is used as a reason code here. 0 hides the reason row,
        // 1 and 2 get a green dot, and other positive codes get a yellow one.
        holder.reasonLayout.setVisibility(item.getCleanDuration() == 0 ? View.GONE : View.VISIBLE);
        // Codes above 4 get the yellow dot with empty text. A negative code shows the row but sets
        // neither dot nor text, so a reused card keeps its earlier ones.
        if (item.getCleanDuration() > 0) {
            holder.reasonDot.setBackgroundResource((item.getCleanDuration() == 1 || item.getCleanDuration() == 2) ? R.drawable.circle_green : R.drawable.circle_yellow);
            String reason = "";
            switch (item.getCleanDuration()) {
                case 1:
                    reason = MultiLangBuilder.getInstance().getString("robotlanid_10361");
                    break;
                case 2:
                    reason = MultiLangBuilder.getInstance().getString("robotlanid_10362");
                    break;
                case 3:
                    reason = MultiLangBuilder.getInstance().getString("robotlanid_10363");
                    break;
                case 4:
                    reason = MultiLangBuilder.getInstance().getString("robotlanid_10364");
                    break;
            }
            holder.reasonMsg.setText(reason);
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes the Gallery call getView again, so the new selection is drawn at
     * full size and the old one shrinks.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps a card's child views in its tag so reuse skips findViewById.
     */
    protected class GalleryItemHolder {
        TextView areaView;
        TextView areaNameView;
        TextView areaTypeView;
        ImageView mapBackground;
        ImageView mapView;
        TextView timeView;
        TextView cleanTypeView;
        TextView durationView;
        TextView durationNameView;
        Button shareButton;
        FrameLayout rootLayout;
        View avoidMsgView;
        RadioButton kindRadio;
        TextView timesView;
        RelativeLayout reasonLayout;
        View reasonDot;
        TextView reasonMsg;

        protected GalleryItemHolder() {
        }
    }
}
