/*
 * Backs a list widget with feedback records, showing reply state, creation time, robot model and
 * content text for each FeedbackListItem. getView reuses recycled views through a holder kept in
 * the view tag. It also stores the item itself under the R.id.data tag, so a click can recover the
 * record from the view alone. Every row's root view shares this adapter as its click listener.
 * onClick builds an AspectJ join point and hands the call to BigDataAspect, which reaches
 * dispatchClick through FeedbackListClickClosure and then the item listener.
 */
package com.obrinex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.econetwork.bean.FeedbackListResponse;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.view.ItemBinder;
import com.obrinex.utils.StringUtils;

import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class FeedbackListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Built once in the static initializer, before any click happens, and reused for every runtime
     * join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;
    private Context context;
    private List<FeedbackListResponse.FeedbackListItem> items;
    private ItemBinder<FeedbackListResponse.FeedbackListItem> itemClickListener;

    static {
        initJoinPoints();
    }

    /**
     * The list is held by reference and must not be null, because getCount reads its size
     * directly.
     */
    public FeedbackListAdapter(Context context, List<FeedbackListResponse.FeedbackListItem> items) {
        this.context = context;
        this.items = items;
    }

    // Static join point describing onClick for the click aspect
    private static void initJoinPoints() {
        Factory factory;
        clickStaticPart = (factory = new Factory("FeedbackListAdapter.java", FeedbackListAdapter.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obrinex.main.adapter.FeedbackListAdapter", "android.view.View", "v", "", "void"),
                92);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedbackListResponse.FeedbackListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackListResponse.FeedbackListItem item = getItem(position);

        FeedbackItemViewHolder itemViewHolder;
        // A new row gets a holder stored as its tag. A recycled row reuses that holder, so
        // findViewById runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_record, parent, false);
            itemViewHolder = new FeedbackItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (FeedbackItemViewHolder) convertView.getTag();
        }

        // Only an exact "Y" counts as replied. Null or any other value shows the waiting colour,
        // text and marker.
        if ("Y".equals(item.getReplyStatus())) {
            itemViewHolder.replyStatusText.setTextColor(context.getResources().getColor(com.obrinex.base.R.color.color_005eb8));
            itemViewHolder.replyStatusText.setText(translate("myFeedback_state_replied_text"));
            itemViewHolder.redDot.setImageResource(R.mipmap.feedback_statues_blue);
        } else {
            itemViewHolder.replyStatusText.setTextColor(context.getResources().getColor(com.obrinex.base.R.color.color_e40046));
            itemViewHolder.replyStatusText.setText(translate("myFeedback_state_wating_reply_text"));
            itemViewHolder.redDot.setImageResource(R.mipmap.feedback_statues_red);
        }

        itemViewHolder.feedbackTimeText.setText(item.getCreateTime());
        itemViewHolder.deviceModelText.setText(item.getRobotModel());
        itemViewHolder.titleText.setText(item.getContent());
        // The item is stored on the root view so the shared click handler can tell which record
        // was tapped.
        itemViewHolder.itemView.setTag(R.id.data, item);

        return convertView;
    }

    public void setItemClickListener(ItemBinder<FeedbackListResponse.FeedbackListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    class FeedbackItemViewHolder {

        private View itemView;
        private ImageView redDot;
        private TextView replyStatusText;
        private TextView robotTypeLabel;
        private TextView deviceModelText;
        private TextView feedbackTimeLabel;
        private TextView feedbackTimeText;
        private TextView titleText;

        public FeedbackItemViewHolder(View convertView) {
            this.itemView = convertView;
            redDot = convertView.findViewById(R.id.red_dot);
            replyStatusText = convertView.findViewById(R.id.tv_reply_status);
            robotTypeLabel = convertView.findViewById(R.id.robot_model_desc);
            deviceModelText = convertView.findViewById(R.id.tv_device_model);
            feedbackTimeLabel = convertView.findViewById(R.id.feedback_time_desc);
            feedbackTimeText = convertView.findViewById(R.id.tv_feedback_time);
            titleText = convertView.findViewById(R.id.tv_feeback_title);

            // The labels do not depend on the item, so they are set once per holder rather than on
            // every bind.
            robotTypeLabel.setText(translate("myFeedback_robto_type_text") + ":");
            feedbackTimeLabel.setText(translate("myFeedback_record_time_text") + ":");
            // All rows share one listener instead of one lambda per row; the tapped record comes
            // from the R.id.data tag.
            itemView.setOnClickListener(FeedbackListAdapter.this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The closure state is packed as adapter, view, join point, in the same order that
            // FeedbackListClickClosure.run reads it by index.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClickAsync(new FeedbackListClickClosure(state).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Original onClick body, run by the click aspect
    static final void dispatchClick(FeedbackListAdapter adapter, View view, JoinPoint joinPoint) {
        // With no listener set, the click is dropped.
        if (adapter.itemClickListener == null) {
            return;
        }
        FeedbackListResponse.FeedbackListItem tag = (FeedbackListResponse.FeedbackListItem) view.getTag(R.id.data);
        adapter.itemClickListener.onItemClick(view, tag);
    }

    public String translate(String key) {
        // The key is looked up on every call, so the result follows the translations
        // LanguageManager currently holds.
        return StringUtils.emptyIfNull(LanguageManager.getInstance().getTranslations().get(key));
    }

    /**
     * An unchecked generic cast lets any Throwable, checked or not, be thrown as it is. The
     * RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
