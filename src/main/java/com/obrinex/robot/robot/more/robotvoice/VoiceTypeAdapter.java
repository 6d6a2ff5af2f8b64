/*
 * Binds VoiceBean rows to recycled item views through a holder. Each row shows a Glide-loaded
 * icon, a name and a description. It also shows a use button whose text and colours follow
 * isHighLight, a progress bar that takes the button's place while that row is downloading, and a
 * Lottie animation while isAudioPlaying is set. A tap on the button reports onSelectVoice, and a
 * tap on the row or play icon reports onPlaySample, each with the row position. setSelectedVoiceId
 * updates highlight flags and redraws. setDownloadingVoiceId only stores the id.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.elnolor.lib_iot_client.ApiHandle.Voice;

import java.util.ArrayList;

public class VoiceTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is used directly, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<VoiceBean> voices;
    private VolumeListener itemListener;
    /**
     * Only stored and returned. The highlight itself lives in each bean's isHighLight.
     */
    private String selectedVoiceId;
    /** 正在下载的语音包 ID，用于进度条展示 */
    private String downloadingVoiceId;

    public VoiceTypeAdapter(Context context, ArrayList<VoiceBean> voices) {
        this.context = context;
        this.voices = voices;
    }

    public String getSelectedVoiceId() {
        return selectedVoiceId;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return voices != null ? voices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view brings its holder along in its tag, which is set when it is inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.deebot_activity_robotvoice_type_item, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.voice_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.voice_name);
            holder.descView = (TextView) convertView.findViewById(R.id.voice_description);
            holder.useButton = (TextView) convertView.findViewById(R.id.use_btn);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.voice_play);
            holder.itemLayout = convertView.findViewById(R.id.voice_lay);
            holder.progressBar = convertView.findViewById(R.id.download_progress);
            holder.playAnim = (LottieAnimationView) convertView.findViewById(R.id.play_anim);
            convertView.setTag(holder);
        }

        VoiceBean bean = voices.get(position);
        Voice voice = bean.voice;
        // Content is bound only when the bean has a voice. The click listeners below are set
        // either way.
        if (voice != null) {
            Glide.with(context).load(voice.iconUrl).into(holder.picView);
            holder.nameView.setText(voice.name);
            holder.descView.setText(voice.desc);

            // 高亮/可用状态
            if (bean.isHighLight) {
                holder.useButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10014"));
                holder.useButton.setBackgroundResource(R.drawable.voice_type_use_sharp_green);
                holder.useButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.useButton.setText(MultiLangBuilder.getLoader().getString("robot_voice_use"));
                holder.useButton.setBackgroundResource(R.drawable.voice_type_use_sharp_blue);
                holder.useButton.setTextColor(context.getResources().getColor(R.color.color_253746));
            }


            // 当前 item 在下载中：显示进度条，进度字段 = progressValue
            if (voice.id.equals(downloadingVoiceId) && bean.progressValue >= 0 && bean.progressValue <= 100) {
                holder.useButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(bean.progressValue);

            } else {
                holder.useButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }

            // 播放动画
            if (bean.isAudioPlaying) {
                holder.playAnim.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                holder.playAnim.playAnimation();
            } else {
                holder.playAnim.cancelAnimation();
                holder.playAnim.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are created again on each bind so that they report this row's position rather
        // than the position the recycled view last held.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSelectVoice(position);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPlaySample(position);
                }
            }
        });

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPlaySample(position);
                }
            }
        });

        return convertView;
    }

    public String getDownloadingVoiceId() {
        return downloadingVoiceId;
    }

    /**
     * Exactly the rows whose voice id equals voiceId are highlighted. voiceId and every bean's
     * voice must be non-null, because equals is called on the argument and bean.voice.id is read.
     */
    public void setSelectedVoiceId(String voiceId) {
        this.selectedVoiceId = voiceId;
        for (int i = 0; i < voices.size(); i++) {
            VoiceBean bean = voices.get(i);
            if(voiceId.equals(bean.voice.id)){
                bean.isHighLight = true;
            }else{
                bean.isHighLight = false;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * 设置正在下载的语音包 ID，null 表示取消进度展示
     */
    public void setDownloadingVoiceId(String voiceId) {
        // No redraw happens here. The bar changes the next time notifyDataSetChanged runs or a row
        // rebinds.
        this.downloadingVoiceId = voiceId;
    }

    public void setItemListener(VolumeListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * One holder per inflated view, kept as its tag so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        ImageView picView;
        ImageView playIcon;
        TextView nameView;
        TextView descView;
        TextView useButton;
        RelativeLayout itemLayout;
        ProgressBar progressBar;
        LottieAnimationView playAnim;
    }
}
