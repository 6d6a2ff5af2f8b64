/*
 * Shows a list of IoT product entries, each with an icon, a name, and a tip image that appears
 * only when the entry's isHas flag is set. The list arrives later through setProducts and is null
 * until then, which getItemCount treats as empty. Binding stores each entry as the row's tag. A
 * row click passes through BigDataAspect inside a ProductClickAction closure that calls
 * handleItemClick, which reads the tag and hands the entry to the ItemBinder if one is set.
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
import com.obrinex.global.app.R;
import com.obrinex.main.view.ItemBinder;
import com.elnolor.lib_iot_client.IOTProductInfo;

import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> implements View.OnClickListener {
   private static JoinPoint.StaticPart clickJoinPoint;
   private Context context;
   private ItemBinder<IOTProductInfo> itemClickListener;
   /**
    * Null until setProducts is called; stored by reference.
    */
   private List<IOTProductInfo> products;

   static {
      initJoinPoints();
   }

   public ProductListAdapter(Context context) {
      this.context = context;
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("ProductListAdapter.java", ProductListAdapter.class);
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.adapter.ProductListAdapter", "android.view.View", "v", "", "void"), 72);
   }

   @Override
   public int getItemCount() {
      List<IOTProductInfo> list = this.products;
      // A null list counts as zero rows, so the adapter can be attached before any data arrives.
      return list == null ? 0 : list.size();
   }

   @Override
   public void onClick(View view) {
      try {
         JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
         BigDataAspect aspect = BigDataAspect.getAspect();
         Object[] state = new Object[]{this, view, joinPoint};
         // The aspect receives a closure that, when run, calls handleItemClick with this adapter
         // and the clicked view.
         aspect.aroundClickAsync((new ProductClickAction(state)).linkClosureAndJoinPoint(69648), view);
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @Override
   public ProductListAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates with the parent's context, while image loading in onBindViewHolder uses the
      // context given to the constructor.
      return new ProductListAdapter.ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.obrinex.global.app.R.layout.item_product_info, parent, false));
   }

   @Override
   public void onBindViewHolder(ProductListAdapter.ProductViewHolder holder, int position) {
      IOTProductInfo info = this.products.get(position);
      // Glide loads the icon URL as a bitmap and shows the other-robot drawable both while loading
      // and if loading fails.
      com.bumptech.glide.Glide.with(this.context).load(info.icon).asBitmap().placeholder(this.context.getResources().getDrawable(R.drawable.icon_other_robot)).error(this.context.getResources().getDrawable(R.drawable.icon_other_robot)).into(holder.picImage);
      holder.nameText.setText(info.deviceName);
      // Both branches set visibility explicitly because a recycled holder keeps the previous
      // entry's state.
      if (info.isHas) {
         holder.tipImage.setVisibility(View.VISIBLE);
      } else {
         holder.tipImage.setVisibility(View.GONE);
      }

      // Read back by handleItemClick to find the clicked entry.
      holder.itemView.setTag(info);
   }

   public void setItemClickListener(ItemBinder<IOTProductInfo> listener) {
      this.itemClickListener = listener;
   }

   public void setProducts(List<IOTProductInfo> products) {
      // Only replaces the reference; nothing here notifies the RecyclerView of the change.
      this.products = products;
   }

   static final void handleItemClick(ProductListAdapter adapter, View view, JoinPoint joinPoint) {
      if (adapter.itemClickListener != null) {
         IOTProductInfo info = (IOTProductInfo)view.getTag();
         adapter.itemClickListener.onItemClick(view, info);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   class ProductViewHolder extends RecyclerView.ViewHolder {
      public TextView nameText;
      public ImageView picImage;
      public ImageView tipImage;

      public ProductViewHolder(View view) {
         super(view);
         this.nameText = view.findViewById(com.obrinex.global.app.R.id.product_name);
         this.picImage = view.findViewById(com.obrinex.global.app.R.id.product_pic);
         this.tipImage = view.findViewById(com.obrinex.global.app.R.id.product_tip);
         view.setOnClickListener(ProductListAdapter.this);
      }
   }
}
