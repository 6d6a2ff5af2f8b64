/*
 * Feeds a RecyclerView with feedback records plus an optional closing footer row. getItemCount and
 * getItemViewType share one rule: when the list is non-empty and hasMore is false, one extra
 * position at index items.size() is a footer of type 1, bound to NoMoreViewHolder, and every other
 * position is a record of type 0. Each record row stores its item as the view tag while binding.
 * Every row click goes through onClick, which hands a closure to BigDataAspect; that closure calls
 * handleItemClick, which reads the tag back and passes it to the registered ItemBinder.
 */
package com.obrinex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.econetwork.bean.FeedbackListResponse;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.view.ItemBinder;
import com.obrinex.utils.StringUtils;

import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class FeedbackRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
   /**
    * Static description of the onClick execution, built once in the static block and reused to
    * create each click's JoinPoint.
    */
   private static JoinPoint.StaticPart clickJoinPoint;
   private Context context;
   /**
    * Starts true, so no footer row shows until setHasMore(false) is called.
    */
   private boolean hasMore = true;
   private ItemBinder<FeedbackListResponse.FeedbackListItem> itemClickListener;
   /**
    * Kept as the reference passed in; adapter positions index straight into this list.
    */
   private List<FeedbackListResponse.FeedbackListItem> items;

   static {
      initJoinPoints();
   }

   public FeedbackRecyclerListAdapter(Context context, List<FeedbackListResponse.FeedbackListItem> items) {
      this.context = context;
      this.items = items;
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("FeedbackRecyclerListAdapter.java", FeedbackRecyclerListAdapter.class);
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.adapter.FeedbackRecyclerListAdapter", "android.view.View", "v", "", "void"), 109);
   }

   @Override
   public int getItemCount() {
      int size = this.items.size();
      int count = size;
      // An empty list yields 0 even when hasMore is false, so the footer never shows on its own.
      // Example: 5 items with hasMore false give 6 rows, and the footer sits at position 5.
      if (size > 0) {
         count = size;
         if (!this.hasMore) {
            // extra footer row telling that everything is loaded
            count = size + 1;
         }
      }

      return count;
   }

   @Override
   public int getItemViewType(int position) {
      byte type;
      // Only the position just past the last item is the footer, and only when hasMore is false;
      // with 5 items, position 5 is type 1 and positions 0 to 4 are type 0.
      if (!this.hasMore && position == this.items.size()) {
         type = 1;
      } else {
         type = 0;
      }

      return type;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // Footer holders get their text in their constructor, so binding skips them and only record
      // rows read from items.
      if (viewHolder instanceof FeedbackRecyclerListAdapter.RecordViewHolder) {
         FeedbackRecyclerListAdapter.RecordViewHolder holder = (FeedbackRecyclerListAdapter.RecordViewHolder)viewHolder;
         FeedbackListResponse.FeedbackListItem item = this.items.get(position);
         // Any status other than exactly "Y", including null, is shown in red as waiting for a
         // reply.
         if ("Y".equals(item.getReplyStatus())) {
            holder.replyStatusText.setTextColor(this.context.getResources().getColor(R.color.color_005eb8));
            holder.replyStatusText.setText(this.translate("myFeedback_state_replied_text"));
            holder.statusIcon.setImageResource(com.obrinex.global.app.R.drawable.feedback_statues_blue);
         } else {
            holder.replyStatusText.setTextColor(this.context.getResources().getColor(R.color.color_e40046));
            holder.replyStatusText.setText(this.translate("myFeedback_state_wating_reply_text"));
            holder.statusIcon.setImageResource(com.obrinex.global.app.R.drawable.feedback_statues_red);
         }

         holder.feedbackTimeText.setText(item.getCreateTime());
         // Entries whose model equals this fixed literal show the translated other-robot label
         // instead of the raw model text.
         if ("其他机器人".equals(item.getRobotModel())) {
            holder.deviceModelText.setText(this.translate("service_other_robot_text"));
         } else {
            holder.deviceModelText.setText(item.getRobotModel());
         }

         holder.titleText.setText(item.getContent());
         // handleItemClick reads this tag to know which record was clicked, so it has to be set on
         // every bind because holders are recycled.
         holder.itemView.setTag(item);
      }

   }

   @Override
   public void onClick(View view) {
      try {
         // Wraps the click in a JoinPoint and a FeedbackClickAction closure holding this adapter,
         // the view and the join point; BigDataAspect.aroundClickAsync decides when the closure
         // runs, and running it calls handleItemClick.
         JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
         BigDataAspect aspect = BigDataAspect.getAspect();
         Object[] state = new Object[]{this, view, joinPoint};
         aspect.aroundClickAsync((new FeedbackClickAction(state)).linkClosureAndJoinPoint(69648), view);
      } catch (Throwable throwable) {
         // Rethrows whatever the aspect throws without wrapping it.
         throw sneakyThrow(throwable);
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      View view;
      // viewType comes from getItemViewType: 1 inflates the footer layout, and any other value
      // inflates a record row.
      if (viewType == 1) {
         view = LayoutInflater.from(this.context).inflate(com.obrinex.global.app.R.layout.item_feedback_record_nomore, parent, false);
         holder = new FeedbackRecyclerListAdapter.NoMoreViewHolder(view);
      } else {
         view = LayoutInflater.from(this.context).inflate(com.obrinex.global.app.R.layout.item_feedback_record, parent, false);
         holder = new FeedbackRecyclerListAdapter.RecordViewHolder(view);
      }

      return holder;
   }

   /**
    * Only stores the flag; nothing here tells the RecyclerView to redraw.
    */
   public void setHasMore(boolean hasMore) {
      this.hasMore = hasMore;
   }

   public void setItemClickListener(ItemBinder<FeedbackListResponse.FeedbackListItem> listener) {
      this.itemClickListener = listener;
   }

   /**
    * Looks the key up in the current LanguageManager translation map and passes the result through
    * StringUtils.safeText.
    */
   public String translate(String key) {
      return StringUtils.safeText(LanguageManager.getInstance().getTranslations().get(key));
   }

   static final void handleItemClick(FeedbackRecyclerListAdapter adapter, View view, JoinPoint joinPoint) {
      // With no listener set, clicks are dropped.
      if (adapter.itemClickListener != null) {
         FeedbackListResponse.FeedbackListItem item = (FeedbackListResponse.FeedbackListItem)view.getTag();
         adapter.itemClickListener.onItemClick(view, item);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked throwable escape a method that declares none.
      throw (T) thrown;
   }

   class NoMoreViewHolder extends RecyclerView.ViewHolder {
      private TextView emptyText;

      public NoMoreViewHolder(View view) {
         super(view);
         this.emptyText = view.findViewById(com.obrinex.global.app.R.id.feedback_reocrd_nomore);
         this.emptyText.setText(FeedbackRecyclerListAdapter.this.translate("myFeedback_all_loaded_text"));
      }
   }

   class RecordViewHolder extends RecyclerView.ViewHolder {
      private TextView deviceModelText;
      private TextView feedbackTimeLabel;
      private TextView feedbackTimeText;
      private TextView replyStatusText;
      private TextView robotModelLabel;
      private ImageView statusIcon;
      private TextView titleText;

      public RecordViewHolder(View view) {
         super(view);
         this.statusIcon = view.findViewById(com.obrinex.global.app.R.id.red_dot);
         this.replyStatusText = view.findViewById(com.obrinex.global.app.R.id.tv_reply_status);
         this.robotModelLabel = view.findViewById(com.obrinex.global.app.R.id.robot_model_desc);
         this.deviceModelText = view.findViewById(com.obrinex.global.app.R.id.tv_device_model);
         this.feedbackTimeLabel = view.findViewById(com.obrinex.global.app.R.id.feedback_time_desc);
         this.feedbackTimeText = view.findViewById(com.obrinex.global.app.R.id.tv_feedback_time);
         this.titleText = view.findViewById(com.obrinex.global.app.R.id.tv_feeback_title);
         // The two labels don't depend on the record, so they are translated once when the holder
         // is created rather than on every bind.
         this.robotModelLabel.setText(FeedbackRecyclerListAdapter.this.translate("myFeedback_robto_type_text") + ": ");
         this.feedbackTimeLabel.setText(FeedbackRecyclerListAdapter.this.translate("myFeedback_record_time_text") + ": ");
         // Every record row shares the adapter as its click listener; handleItemClick tells rows
         // apart by their tag.
         view.setOnClickListener(FeedbackRecyclerListAdapter.this);
      }
   }
}
