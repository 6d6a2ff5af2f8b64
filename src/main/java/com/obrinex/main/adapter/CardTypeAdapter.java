/*
 * Lists coupon card types in a RecyclerView; each row is a CardTypeView showing the card's name,
 * icon and a count followed by a translated unit. setCards replaces the whole list and redraws it.
 * A row tap reports the holder's current position and its card to the listener, which must be set
 * before binding.
 */
package com.obrinex.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.MallConponCard;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.main.view.CardTypeView;

import java.util.List;

public class CardTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Unit text appended to the group count. The literal is used when the key has no translation.
     */
    private String unitText = LanguageHelper.getTranslationOrDefault("cardBag_sheet_unit", "张");
    private List<MallConponCard> cards;
    private CardClickListener clickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty until setCards supplies one.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MallConponCard card = cards.get(position);
        CardTypeViewHolder typeViewHolder = (CardTypeViewHolder) holder;
        typeViewHolder.bindCard(card, unitText);

        if (clickListener != null) {
            holder.itemView.setOnClickListener(it -> {
                // The position is read when tapped, so it stays right after the list changes.
                clickListener.onItemClick(holder.getAdapterPosition(), card);
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_card_type, parent, false);
        return new CardTypeViewHolder(view);
    }

    public void setClickListener(CardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CardClickListener {
        void onItemClick(int position, MallConponCard card);
    }

    public void setCards(List<MallConponCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    class CardTypeViewHolder extends RecyclerView.ViewHolder {

        private CardTypeView cardView;

        public CardTypeViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardTypeView);
        }

        public void bindCard(MallConponCard card, String unitStr) {
            cardView.setText(card.getCardName());
            cardView.setIcon(card.getCardIconUrl());
            // A count of zero or less clears the count text. A count of 3 shows "3" followed by
            // the unit text.
            if (card.getGroupCount() > 0) {
                cardView.setCount(card.getGroupCount() + unitStr);
            } else {
                cardView.setCount("");
            }
        }
    }
}
