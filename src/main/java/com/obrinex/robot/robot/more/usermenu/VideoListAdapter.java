/*
 * Backs a ListView of help videos, one row per ProductData, each with a cover image, title,
 * description and a no-Wi-Fi warning text. setData swaps in the list and refreshes the view.
 * getView reuses rows through a holder stored in each row's tag and loads covers asynchronously
 * with Glide.
 */
package com.obrinex.robot.robot.more.usermenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.elnolor.lib_iot_client.ProductData;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from setData. getCount treats null as an empty list.
     */
    private List<ProductData> productList;

    /**
     * Caches a row's child views in the row's tag, so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvWarnTips;
        TextView tvSubTitle;
        ImageView ivPlay;
        ImageView ivCover;
        ImageView ivPlayConfirm;
        RelativeLayout llWarning;
    }

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProductData> productList) {
        this.productList = productList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (productList == null) {
            return 0;
        } else {
            return productList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ProductData. VideoListFragment reads its own videos
        // list by position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder stored as the tag. Otherwise the holder from that earlier inflation is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.more_v1_listitem_video, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvWarnTips = (TextView) view.findViewById(R.id.tv_warn_tips);
            holder.tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
            holder.ivPlay = (ImageView) view.findViewById(R.id.iv_play);
            holder.ivPlayConfirm = (ImageView) view.findViewById(R.id.iv_play_confirm);
            holder.ivCover = (ImageView) view.findViewById(R.id.video);
            holder.llWarning = (RelativeLayout) view.findViewById(R.id.ll_warning);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ProductData productData = productList.get(position);
        // Each bind sets the warning text from the current language strings.
        holder.tvWarnTips.setText(MultiLangBuilder.getInstance().getString("dialog_nonwifi_vedio_hint"));
        // The same loading drawable is used as the placeholder and on error. into() replaces any
        // earlier request for this recycled ImageView.
        com.bumptech.glide.Glide.with(context)
                .load(productData.imageUrl)
                .centerCrop()
                .placeholder(R.drawable.pic_loading)
                .error(R.drawable.pic_loading)
                .into(holder.ivCover);
        // The title and subtitle are cleared when the value is empty.
        if (!TextUtils.isEmpty(productData.title)) {
            holder.tvTitle.setText(productData.title);
        } else {
            // The explicit empty string is needed because a recycled row would otherwise keep the
            // previous item's title; the subtitle below works the same way.
            holder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(productData.desc)) {
            holder.tvSubTitle.setText(productData.desc);
        } else {
            holder.tvSubTitle.setText("");
        }
        return view;
    }
}
