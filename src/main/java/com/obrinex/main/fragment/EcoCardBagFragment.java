/*
 * Shows the user's coupon cards in a vertical list and labels each card with a group count fetched
 * per card type. Each onResume asks the presenter for the cards. On success the list goes to the
 * adapter, then the card types are joined into one comma string and sent for counts. The counts
 * are copied onto the cards with a matching type, and the adapter redraws. The presenter is
 * created in onCreate; the bindings, adapter and click handling are set up in onViewCreated, and
 * the bindings are released in onDestroyView. Tapping a card turns its click action and URI into a
 * jump.
 */
package com.obrinex.main.fragment;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.econetwork.bean.CardGroupCount;
import com.obrinex.econetwork.bean.MallConponCard;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.main.adapter.CardTypeAdapter;
import com.obrinex.main.presenter.CouponCardPresenter;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.utils.ToolAlert;

import app.jump.JumpUtil;

import java.util.List;

public class EcoCardBagFragment extends Fragment {

    @BindView(R.id.actionbar)
    EcoActionBar actionBar;

    @BindView(com.obrinex.global.app.R.id.cardsRv)
    RecyclerView cardsRv;
    private Unbinder unbinder;
    private CouponCardPresenter presenter;

    /**
     * Latest list from fetchCouponCards, replaced on every successful resume load;
     * applyGroupCounts writes counts into these card objects.
     */
    private List<MallConponCard> cards;
    /**
     * Latest counts from the server, kept until the next successful count fetch.
     */
    private List<CardGroupCount> groupCounts;
    private CardTypeAdapter adapter;

    public static EcoCardBagFragment newInstance() {
        Bundle args = new Bundle();
        EcoCardBagFragment fragment = new EcoCardBagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests counts only when there is at least one card, which also guarantees the builder is
     * non-empty when its last character is removed.
     */
    private void loadGroupCounts() {
        if (cards == null || cards.size() == 0) {
            return;
        }

        StringBuilder cardTypeBuilder = new StringBuilder();
        // Types are appended in card order with no de-duplication, so cards of types A, B, A
        // produce "A,B,A".
        for (MallConponCard card : cards) {
            cardTypeBuilder.append(card.getCardType()).append(',');
        }
        // Drops the trailing comma left by the loop, turning "A,B,A," into "A,B,A".
        cardTypeBuilder.deleteCharAt(cardTypeBuilder.length() - 1);
        presenter.fetchCardGroupCounts(cardTypeBuilder.toString(), new DefaultCallback<List<CardGroupCount>>() {
            @Override
            public void onSuccess(List<CardGroupCount> data) {
                // Stored in the field first so applyGroupCounts reads the fresh counts.
                groupCounts = data;
                applyGroupCounts();
            }

            @Override
            public void onError(ApiError error) {
                // On failure only a toast is shown; cards keep whatever counts they already had.
                ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }
        });
    }

    /**
     * Both lists must be non-empty. For each card, the first count entry with an equal type wins
     * because of the break. A card with no matching entry keeps its previous count.
     */
    private void applyGroupCounts() {
        if (cards == null || cards.size() == 0) {
            return;
        }
        if (groupCounts == null || groupCounts.size() == 0) {
            return;
        }
        for (MallConponCard card : cards) {
            for (CardGroupCount count : groupCounts) {
                if (card.getCardType().equals(count.getCardBagType())) {
                    card.setGroupCount(count.getCount());
                    break;
                }
            }
        }
        // A full redraw makes the rows pick up the counts just set on the cards.
        adapter.notifyDataSetChanged();
    }

    private void bindCards() {
        adapter.setCards(cards);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when onResume issues the first fetch.
        presenter = new CouponCardPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; views are bound later in onViewCreated.
        return inflater.inflate(com.obrinex.global.app.R.layout.fragment_card_bag, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; unbinder is assigned in onViewCreated, which must have run
        // before this.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the cards and then their
        // counts.
        presenter.fetchCouponCards(new DefaultCallback<List<MallConponCard>>() {
            @Override
            public void onSuccess(List<MallConponCard> data) {
                cards = data;
                // Cards are shown before the counts are requested, so the list appears without
                // waiting for the second call.
                bindCards();
                loadGroupCounts();
            }

            @Override
            public void onError(ApiError error) {
                ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first because every following line uses actionBar or cardsRv.
        unbinder = ButterKnife.bind(this, view);
        // The title is set through the localizer callback, using the translation or the built-in
        // default text.
        LocalizerFragment.bindWithCallback(this, view, () -> actionBar.setTitle(LanguageHelper.getTranslationOrDefault("sidebar_cardBag_button", "我的卡包")));
        // Back finishes the host activity only while the fragment is still attached.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, view1 -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        cardsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here, and the fetch callbacks from onResume use it through
        // bindCards and applyGroupCounts.
        adapter = new CardTypeAdapter();
        cardsRv.setAdapter(adapter);
        // Each click copies the card's click action and URI into a new JumpAction and hands it to
        // JumpUtil.
        adapter.setClickListener((position, card) -> {
                    JumpAction action = new JumpAction();
                    action.setClickAction(card.getClickAction());
                    action.setClickURL(card.getClickUri());
                    JumpUtil.jump(getContext(), action);
                }
        );
    }

    /** The back click's body, as the around-advice closure runs it. */
    static final void closeActivity(EcoCardBagFragment fragment, View view, JoinPoint joinPoint) {
        // Same back behaviour as the action bar lambda, with the fragment passed in explicitly.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
