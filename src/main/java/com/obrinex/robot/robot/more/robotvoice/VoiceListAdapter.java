/*
 * Shows one ListView row per LanguageOption, each with the language name, a use button and a
 * download progress bar. Rows reuse views through ViewHolder tags. The use button's click passes
 * the row position to the VolumeListener's onSelectVoice.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.util.ArrayList;

public class VoiceListAdapter extends BaseAdapter {

    private ArrayList<LanguageOption> languageItems;
    private Context context;
    private VolumeListener listener;

    private class ViewHolder {
        TextView languageName;
        TextView useButton;
        ProgressBar downloadProgress;
    }

    public VoiceListAdapter(Context context, ArrayList<LanguageOption> languageItems) {
        this.context = context;
        this.languageItems = languageItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView do not check for null themselves.
        return languageItems != null ? languageItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return languageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so no lookups are repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.deebot_activity_robotvoice_list_item, null);

            holder.languageName = (TextView) convertView.findViewById(R.id.tv_left);
            holder.useButton = (TextView) convertView.findViewById(R.id.use_btn);
            holder.downloadProgress = convertView.findViewById(R.id.download_progress);

            convertView.setTag(holder);
        }

        LanguageOption option = languageItems.get(position);
        holder.languageName.setText(option.language.getLanguageName());

        // The active option gets a different label, a green background and white text; other
        // options get a blue style.
        if (option.active) {

            holder.useButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10014"));
            holder.useButton.setBackgroundResource(R.drawable.voice_type_use_sharp_green);
            holder.useButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.useButton.setText(MultiLangBuilder.getLoader().getString("robot_voice_use"));
            holder.useButton.setBackgroundResource(R.drawable.voice_type_use_sharp_blue);
            holder.useButton.setTextColor(context.getResources().getColor(R.color.color_253746));
        }

        // A row counts as downloading when its language code equals option.label. Its index is
        // then used as the progress: 40 shows the bar at 40 in place of the button, while -1 or
        // 101 shows the button.
        if (option.language.getLanguageCode().equals(option.label)) {
            // 正在下载
            int progress = option.index;
            if (progress >= 0 && progress <= 100) {
                holder.useButton.setVisibility(View.INVISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(option.index);
            } else {
                holder.useButton.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        } else {
            holder.useButton.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled row reports its current position.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectVoice(position);
                }
            }
        });
        return convertView;
    }

    /**
     * With no listener set, taps on the use button are ignored.
     */
    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }
}
