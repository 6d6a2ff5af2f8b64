/*
 * Shows a list of receiving addresses in a RecyclerView, one row per UserReceiveInfoItem with
 * name, mobile, a default badge, the full address and edit/delete controls. setItems replaces the
 * list, appendItems grows it, and removeItem or removeItemById shrinks it. Each of these sends the
 * matching RecyclerView change notice, so rows update without a full redraw where possible. Edit
 * and delete taps reach the listeners with the row's current adapter position and its item. Set
 * the listeners before rows are bound, because binding attaches a click handler only when a
 * listener exists.
 */
package com.obrinex.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.UserReceiveInfoItem;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.language.LanguageHelper;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserReceiveInfoItem> items;
    private EditClickListener editListener;
    private DeleteClickListener deleteListener;

    /**
     * Both labels are looked up once, when the adapter is built, and reused for every row.
     */
    private String deleteLabel = LanguageHelper.getTranslation("message_Center_delete");
    private String defaultLabel = LanguageHelper.getTranslation("myAddress_default_text");

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems supplies
        // data.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserReceiveInfoItem item = items.get(position);
        final AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        addressViewHolder.deleteText.setText(deleteLabel);
        addressViewHolder.defaultText.setText(defaultLabel);
        addressViewHolder.bindItem(item);
        if (editListener != null) {
            // getAdapterPosition is read at tap time instead of capturing position, so the index
            // stays correct after earlier rows have been removed.
            addressViewHolder.editIcon.setOnClickListener(v -> {
                editListener.onItemClick(addressViewHolder.getAdapterPosition(), item);
            });
        }

        if (deleteListener != null) {
            addressViewHolder.deleteText.setOnClickListener(v -> {
                deleteListener.onItemClick(addressViewHolder.getAdapterPosition(), item);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View addressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_address, parent, false);
        return new AddressViewHolder(addressView);
    }

    /**
     * The index must be within the current list. The list is changed before the notice so the
     * RecyclerView sees the new size.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void appendItems(List<UserReceiveInfoItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        // The start index is the old size: 5 existing rows plus 3 new ones give an insert notice
        // for positions 5 to 7. setItems must have supplied a list first, because this.items is
        // appended to.
        int startIndex = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(startIndex, items.size());
    }

    public void setItems(List<UserReceiveInfoItem> items) {
        // The list is kept by reference, so appendItems and removeItem later change the caller's
        // list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditListener(EditClickListener editListener) {
        this.editListener = editListener;
    }

    public void setDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Linear search for the first item whose receiveId matches. Only that first match is removed,
     * and an unknown id does nothing.
     */
    public void removeItemById(String receiveId) {
        if (receiveId == null || items == null) {
            return;
        }

        int removeIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (receiveId.equals(items.get(i).getReceiveId())) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1) {
            removeItem(removeIndex);
        }
    }

    public interface DeleteClickListener {
        void onItemClick(int position, UserReceiveInfoItem item);
    }

    public interface EditClickListener {
        void onItemClick(int position, UserReceiveInfoItem item);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView mobileText;
        TextView addressText;
        TextView defaultText;
        ImageView editIcon;
        TextView deleteText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTv);
            mobileText = itemView.findViewById(R.id.mobileTv);
            addressText = itemView.findViewById(R.id.addressTv);
            defaultText = itemView.findViewById(R.id.defaultTv);
            editIcon = itemView.findViewById(R.id.editIv);
            deleteText = itemView.findViewById(R.id.deleteTv);
        }

        public void bindItem(UserReceiveInfoItem item) {
            nameText.setText(item.getReceiverName());
            mobileText.setText(item.getReceiverMobile());
            if (item.isDefault()) {
                defaultText.setVisibility(View.VISIBLE);
            } else {
                defaultText.setVisibility(View.GONE);
            }

            // Every space is removed from getPcaInfo, and getAddress is joined to it with no
            // separator; for example "A B" and "12 Road" give "AB12 Road".
            String addressStr = item.getPcaInfo().replace(" ", "") + item.getAddress();
            addressText.setText(addressStr);
        }

    }
}
