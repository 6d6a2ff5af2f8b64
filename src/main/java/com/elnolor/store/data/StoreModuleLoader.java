/*
 * Loads the store page's modules asynchronously and writes each result into the matching
 * IndexModuleItem in the module list. Each load method takes the index id from the detail given to
 * setIndexDetail and requests data from StoreRepository. It marks the module LOADDING, then
 * SUCCESS with the data or ERROR with a null detail when the callback fires. setIndexDetail must
 * come first; until then every load returns without doing anything. Each state change redraws the
 * whole adapter.
 */
package com.elnolor.store.data;

import android.text.TextUtils;

import com.obrinex.econetwork.bean.store.IndexModuleItem;
import com.obrinex.econetwork.bean.store.MallGoodsData;
import com.obrinex.econetwork.bean.store.ModuleDynamicData;
import com.obrinex.econetwork.bean.store.ModulePartsData;
import com.obrinex.econetwork.bean.store.ModuleStarData;
import com.obrinex.econetwork.bean.store.StoreIndexDetail;
import com.obrinex.econetwork.bean.store.StoreModule;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.elnolor.store.adapter.StoreAdapter;
import com.elnolor.store.common.StoreFilters;
import com.elnolor.store.common.StoreModuleType;

import java.util.List;

public class StoreModuleLoader {
  /**
   * IndexModuleItem entries in this list are edited in place; the adapter only reflects the edits
   * if it renders this same list.
   */
  private List<StoreModule> modules;
  private StoreAdapter adapter;
  private StoreIndexDetail indexDetail;
  private StoreRepository repository;

  public StoreModuleLoader(StoreAdapter adapter, List<StoreModule> modules, StoreRepository repository) {
    this.adapter = adapter;
    this.modules = modules;
    this.repository = repository;
  }

  public void setIndexDetail(StoreIndexDetail indexDetail) {
    this.indexDetail = indexDetail;
  }

  public void loadPartsModule() {
    // Without an index detail there is no index id to request, so the call is dropped and no state
    // changes.
    if (indexDetail == null){
      return;
    }
    String indexId = indexDetail.getIndexId();
    repository.fetchPartsModule(indexId, new ResultCallback<ModulePartsData>() {
      @Override
      public void onSuccess2(ModulePartsData modulePartsData) {
        String moduleType = StoreModuleType.PARTS.getCharacter();
        updateModule(moduleType, modulePartsData, IndexModuleItem.ModuleState.SUCCESS);
      }

      @Override
      public void onError2(ApiError e) {
        String moduleType = StoreModuleType.PARTS.getCharacter();
        updateModule(moduleType, null, IndexModuleItem.ModuleState.ERROR);
      }

      @Override
      public void refresh(ModulePartsData modulePartsData) {

      }
    });
    // LOADDING is set after the request is issued. Responses reach the callbacks via the main
    // thread, so a caller on the main thread sees this state before SUCCESS or ERROR replaces it.
    updateModule(StoreModuleType.PARTS.getCharacter(), null, IndexModuleItem.ModuleState.LOADDING);
  }

  public void loadStarModule() {
    if (indexDetail == null){
      return;
    }
    String indexId = indexDetail.getIndexId();
    repository.fetchStarModule(indexId, new ResultCallback<ModuleStarData>() {
      @Override
      public void onSuccess2(ModuleStarData moduleStarData) {
        String moduleType = StoreModuleType.STAR_GOODS.getCharacter();
        updateModule(moduleType, moduleStarData, IndexModuleItem.ModuleState.SUCCESS);
      }

      @Override
      public void onError2(ApiError e) {
        String moduleType = StoreModuleType.STAR_GOODS.getCharacter();
        updateModule(moduleType, null, IndexModuleItem.ModuleState.ERROR);
      }

      @Override
      public void refresh(ModuleStarData moduleStarData) {

      }
    });
    updateModule(StoreModuleType.STAR_GOODS.getCharacter(), null, IndexModuleItem.ModuleState.LOADDING);
  }

  public void loadHotGoods() {
    if (indexDetail == null){
      return;
    }
    String indexId = indexDetail.getIndexId();
    // Hot goods are always requested with the LIMITED filter.
    repository.fetchMallGoods(indexId, StoreFilters.LIMITED_FILTER, new ResultCallback<MallGoodsData>() {
      @Override
      public void onSuccess2(MallGoodsData mallGoodsData) {
        String moduleType = StoreModuleType.HOT_COMMODITY.getCharacter();
        updateModule(moduleType, mallGoodsData, IndexModuleItem.ModuleState.SUCCESS);
      }

      @Override
      public void onError2(ApiError e) {
        String moduleType = StoreModuleType.HOT_COMMODITY.getCharacter();
        updateModule(moduleType, null, IndexModuleItem.ModuleState.ERROR);
      }

      @Override
      public void refresh(MallGoodsData mallGoodsData) {

      }
    });
    updateModule(StoreModuleType.HOT_COMMODITY.getCharacter(), null, IndexModuleItem.ModuleState.LOADDING);
  }

  /**
   * moduleId picks which DYNAMIC_MODULE entry gets the result, rather than the first entry of that
   * type.
   */
  public void loadDynamicModule(final String moduleId) {
    if (indexDetail == null){
      return;
    }
    String indexId = indexDetail.getIndexId();
    repository.fetchDynamicModule(indexId, moduleId, StoreFilters.LIMITED_FILTER, new ResultCallback<ModuleDynamicData>() {
      @Override
      public void onSuccess2(ModuleDynamicData moduleDynamicData) {
        String moduleType = StoreModuleType.DYNAMIC_MODULE.getCharacter();
        updateModuleById(moduleType, moduleId, moduleDynamicData, IndexModuleItem.ModuleState.SUCCESS);
      }

      @Override
      public void onError2(ApiError e) {
        String moduleType = StoreModuleType.DYNAMIC_MODULE.getCharacter();
        updateModuleById(moduleType, moduleId, null, IndexModuleItem.ModuleState.ERROR);
      }

      @Override
      public void refresh(ModuleDynamicData moduleDynamicData) {

      }
    });
    updateModuleById(StoreModuleType.DYNAMIC_MODULE.getCharacter(), moduleId, null, IndexModuleItem.ModuleState.LOADDING);
  }

  /**
   * Passes a null id, so the first IndexModuleItem of the type is updated. If the type is absent,
   * nothing changes and the redraw is skipped.
   */
  public void updateModule(String moduleType, Object detail, IndexModuleItem.ModuleState state) {
    IndexModuleItem item = findModule(moduleType, null);
    if (item == null) return;
    item.setDetail(detail);
    item.setModuleState(state);
    // notifyDataSetChanged rebinds every row, not just the changed module.
    adapter.notifyDataSetChanged();
  }

  /**
   * Same as updateModule but narrowed by moduleId. An empty or null id falls back to the first
   * entry of the type.
   */
  public void updateModuleById(String moduleType, String moduleId, Object detail, IndexModuleItem.ModuleState state) {
    IndexModuleItem item = findModule(moduleType, moduleId);
    if (item == null) return;
    item.setDetail(detail);
    item.setModuleState(state);
    adapter.notifyDataSetChanged();
  }

  // An empty moduleId matches any module of the given type.
  public IndexModuleItem findModule(String moduleType, String moduleId) {
    if (modules == null) return null;
    IndexModuleItem item;
    for (StoreModule module : modules) {
      // Only IndexModuleItem entries can receive details and states; other StoreModule kinds are
      // skipped.
      if (module instanceof IndexModuleItem) {
        item = (IndexModuleItem) module;
        if (TextUtils.isEmpty(moduleId) || (moduleId.equals(item.getModuleId()))) {
          // The type must equal the enum's string exactly, case included (for example "PARTS"),
          // whereas StoreModuleType.getEnum ignores case.
          if (item.getModuleType().equals(moduleType)) {
            return item;
          }
        }
      }
    }
    return null;
  }
}
