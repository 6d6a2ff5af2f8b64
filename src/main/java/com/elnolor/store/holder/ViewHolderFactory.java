package com.elnolor.store.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.store.GoodsItemDetail;
import com.obrinex.econetwork.bean.store.IndexModuleItem;
import com.obrinex.econetwork.bean.store.MallGoodsData;
import com.obrinex.econetwork.bean.store.ModuleDynamicData;
import com.obrinex.econetwork.bean.store.ModulePartsData;
import com.obrinex.econetwork.bean.store.ModuleStarData;
import com.obrinex.econetwork.bean.store.StoreHeaderData;
import com.obrinex.econetwork.bean.store.StoreModule;
import com.elnolor.store.adapter.HotGoodsAdapter;
import com.elnolor.store.adapter.NavigationAdapter;
import com.elnolor.store.common.StoreModuleType;
import com.elnolor.store.data.StoreModuleLoader;
import com.elnolor.store.widget.VerticalMarqueeView;

import java.util.List;

/**
 * Builds the row for a view type (StoreModuleType's number): the header with the navigation grid
 * and the notice ticker, or a goods module. A parts or dynamic module without data asks the loader
 * for it; -1 (unknown type) gets an empty row.
 */
public final class ViewHolderFactory {
    private ViewHolderFactory() {
    }

    public static StoreViewHolder create(ViewGroup parent, int viewType, StoreModuleLoader loader) {
        Context context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(context);
        list.setNestedScrollingEnabled(false);
        if (viewType == StoreModuleType.HEADER.getNumber()) {
            list.setLayoutManager(new GridLayoutManager(context, 5));
            VerticalMarqueeView notices = new VerticalMarqueeView(context);
            root.addView(list);
            root.addView(notices, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(root, list, notices);
        }
        if (viewType < 0) {
            return new StoreViewHolder(root) {
                @Override
                public void bind(StoreModule module) {
                }
            };
        }
        TextView title = new TextView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        root.addView(title);
        root.addView(list);
        return new GoodsHolder(root, title, list, loader);
    }

    static class HeaderHolder extends StoreViewHolder {
        private final NavigationAdapter navigationAdapter = new NavigationAdapter();
        private final VerticalMarqueeView notices;

        HeaderHolder(View itemView, RecyclerView list, VerticalMarqueeView notices) {
            super(itemView);
            this.notices = notices;
            list.setAdapter(navigationAdapter);
        }

        @Override
        public void bind(StoreModule module) {
            StoreHeaderData header = (StoreHeaderData) module;
            navigationAdapter.setItems(header.getIndexNavigation());
            navigationAdapter.notifyDataSetChanged();
            notices.setTipList(header.getIndexNotice());
        }
    }

    static class GoodsHolder extends StoreViewHolder {
        private final TextView title;
        private final HotGoodsAdapter goodsAdapter = new HotGoodsAdapter();
        private final StoreModuleLoader loader;

        GoodsHolder(View itemView, TextView title, RecyclerView list, StoreModuleLoader loader) {
            super(itemView);
            this.title = title;
            this.loader = loader;
            list.setAdapter(goodsAdapter);
        }

        @Override
        public void bind(StoreModule module) {
            IndexModuleItem item = (IndexModuleItem) module;
            title.setText(item.getModuleType());
            Object detail = item.getDetail();
            if (item.getModuleState() == null && loader != null) {
                // Asked after this layout pass, as the loader refreshes the whole list at once.
                if (StoreModuleType.PARTS.getCharacter().equals(item.getModuleType())) {
                    itemView.post(loader::loadPartsModule);
                } else if (StoreModuleType.DYNAMIC_MODULE.getCharacter().equals(item.getModuleType())) {
                    itemView.post(() -> loader.loadDynamicModule(item.getModuleId()));
                }
            }
            goodsAdapter.setGoods(goodsOf(detail));
            goodsAdapter.notifyDataSetChanged();
        }

        private static List<GoodsItemDetail> goodsOf(Object detail) {
            if (detail instanceof MallGoodsData) {
                return ((MallGoodsData) detail).getGoodsList();
            } else if (detail instanceof ModuleStarData) {
                return ((ModuleStarData) detail).getGoodsList();
            } else if (detail instanceof ModulePartsData) {
                return ((ModulePartsData) detail).getGoodsList();
            } else if (detail instanceof ModuleDynamicData) {
                return ((ModuleDynamicData) detail).getGoodsList();
            }
            return null;
        }
    }
}
