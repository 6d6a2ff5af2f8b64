package com.obrinex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.CommerceMessage;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.activity.message.EcoCommerceMessageActivity;
import com.obrinex.main.view.ItemBinder;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.TimeZoneUtils;

import java.util.List;

/**
 * Message list that ends in one "all loaded" footer row, shown once paging is finished.
 */
public class CommerceMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommerceMessage> messages;
    private Context context;
    private boolean hasMore = true;
    private EcoCommerceMessageActivity activity;

    public CommerceMessageAdapter(Context context, List<CommerceMessage> messages, EcoCommerceMessageActivity
            activity) {
        this.context = context;
        this.messages = messages;
        this.activity = activity;
    }

    public void setMessages(List<CommerceMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Empties the same list instance the caller passed in.
     */
    public synchronized void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count;
        count = messages.size();
        // The footer is added only when there are messages and no more pages. With 5 messages and
        // hasMore false there are 6 rows, and row 5 is the footer. An empty list has no footer.
        if (count > 0 && !hasMore) {
            count = count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the footer at index messages.size(). Everything else is type 0.
        if (!hasMore && position == messages.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Footer rows hold no message, and messages.get(size) would be out of range.
        if (!(holder instanceof MessageViewHolder)) {
            return;
        }

        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        final CommerceMessage message = messages.get(position);
        if (viewHolder != null) {
            viewHolder.titleText.setText(message.getTitle());
            viewHolder.descText.setText(message.getContent());
            // Time and date are written only for positive timestamps.
            if (message.getMsgTime() > 0) {
                viewHolder.timeText.setText(TimeZoneUtils.formatTime(message.getMsgTime(), "HH:mm"));
                viewHolder.dateText.setText(TimeZoneUtils.formatTime(message.getMsgTime(), "yyyy/MM/dd"));
            }
            // The check is case-insensitive. Any value other than "UNREAD" gets the read colour.
            if (message.getReadFlag().equalsIgnoreCase("UNREAD")) {
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.title_color));
            } else {
                viewHolder.titleText.setTextColor(context.getResources().getColor(com.obrinex.base.R.color.color_a7a9ac));
            }
        }
        viewHolder.container.setOnClickListener((View v) -> {
            activity.onMessageClick(message);
        });
        viewHolder.deleteText.setText(translate("service_feedback_delete_img_btn"));
        viewHolder.deleteText.setOnClickListener(v -> {
            // Passes the position captured at bind time.
            activity.deleteMessage(position);
        });
        viewHolder.itemView.setTag(message);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View empty = LayoutInflater.from(context).inflate(R.layout.item_feedback_record_nomore, parent, false);
            return new EmptyViewHolder(empty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_commerce_message, parent, false);

        return new MessageViewHolder(view);
    }

    /**
     * Changes the row count without notifying, so callers must refresh the list afterwards.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private ItemBinder<CommerceMessage> listener;

    public void setListener(ItemBinder<CommerceMessage> listener) {
        this.listener = listener;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView nomoreText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            nomoreText = itemView.findViewById(R.id.feedback_reocrd_nomore);
            nomoreText.setText(translate("myFeedback_all_loaded_text"));
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView descText;
        TextView titleText;
        TextView timeText;
        TextView dateText;
        TextView deleteText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_message);
            descText = itemView.findViewById(R.id.tv_message_desc);
            titleText = itemView.findViewById(R.id.tv_message_title);
            timeText = itemView.findViewById(R.id.tv_message_time);
            dateText = itemView.findViewById(R.id.tv_message_date);
            deleteText = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * A missing translation key yields an empty string instead of null.
     */
    public String translate(String key) {
        return StringUtils.emptyIfNull(LanguageManager.getInstance().getTranslations().get(key));
    }
}
