/*
 * Binds a list of goods into a RecyclerView, one item_hot_goods row per entry, showing the name,
 * price, product image and label image. setGoods only stores the list and does not notify the
 * adapter. onBindViewHolder reads the list directly by position, so the caller must trigger a
 * refresh after replacing it.
 */
package com.elnolor.store.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.store.GoodsItemDetail;
import com.elnolor.store.R;

import java.util.List;

public class HotGoodsAdapter extends RecyclerView.Adapter<HotGoodsAdapter.HotGoodsViewHolder> {

  private List<GoodsItemDetail> goods;

  public void setGoods(List<GoodsItemDetail> goods) {
    this.goods = goods;
  }

  @Override
  public int getItemCount() {
    // A null list, before setGoods is called, counts as zero rows, so onBindViewHolder is never
    // reached without a list.
    return goods != null ? goods.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull HotGoodsViewHolder holder, int position) {
    GoodsItemDetail item = goods.get(position);
    // The name is parsed as HTML, so markup in it renders as styled text instead of showing as
    // literal tags.
    holder.name.setText(Html.fromHtml(item.getNameHtml()));
    // The price is shown to two decimals after the fullwidth yen sign, for example 12.5 becomes
    // ￥12.50.
    holder.price.setText(String.format("\uffe5%.2f", Double.valueOf(item.getPrice())));
    // The square placeholder shows while the image loads and stays in place if the load fails. The
    // label image below sets neither.
    com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(item.getImgUrl())
        .placeholder(R.drawable.image_replace_square).error(R.drawable.image_replace_square).into(holder.image);
    com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(item.getLabelImgUrl()).into(holder.labelImage);
  }

  @NonNull
  @Override
  public HotGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_goods, parent, false);
    return new HotGoodsViewHolder(view);
  }

  /**
   * Looks up the four views of an inflated row once, so that binding does not repeat the lookups.
   */
  class HotGoodsViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private ImageView labelImage;
    private TextView name;
    private TextView price;

    public HotGoodsViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.goods_img);
      labelImage = itemView.findViewById(R.id.goods_label);
      name = itemView.findViewById(R.id.goods_name);
      price = itemView.findViewById(R.id.goods_price);
    }
  }
}
