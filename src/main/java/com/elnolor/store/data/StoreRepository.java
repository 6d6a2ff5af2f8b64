/*
 * Issues the store's network requests through EcoNetwork's API, each with the current UserSession
 * user id and access token. Every request is composed with RxSchedulers.ioToMainThread, mapped
 * through ResponseFunction and subscribed by an AlertErrorSubscriber built with the stored context
 * and two false flags. A success is forwarded to the callback's onSuccess2. A failure first runs
 * the subscriber's own showError and then the callback's onError2, so callers learn of every error
 * after the subscriber has handled it.
 */
package com.elnolor.store.data;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.EcoNetwork;
import com.obrinex.econetwork.bean.store.MallGoodsData;
import com.obrinex.econetwork.bean.store.ModuleDynamicData;
import com.obrinex.econetwork.bean.store.ModulePartsData;
import com.obrinex.econetwork.bean.store.ModuleStarData;
import com.obrinex.econetwork.bean.store.StoreIndexDetail;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseFunction;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class StoreRepository {
  /**
   * Passed to every AlertErrorSubscriber this class creates.
   */
  private Context context;

  public StoreRepository(Context context) {
    this.context = context;
  }

  /**
   * Delivers the store index to callback.onSuccess2. The error path runs the subscriber's own
   * showError, then callback.onError2.
   */
  public void fetchIndexDetail(final ResultCallback<StoreIndexDetail> callback) {
    // UserSession fields are read when the call is made, so each request uses whatever session is
    // current at that moment.
    EcoNetwork.getApi().getIndexDetail(UserSession.userId, UserSession.accessToken).compose(RxSchedulers.ioToMainThread())
        .map(new ResponseFunction()).subscribe(new AlertErrorSubscriber<StoreIndexDetail>(context, false, false) {
      @Override
      public void onSuccess(StoreIndexDetail storeIndexDetail) {
        callback.onSuccess2(storeIndexDetail);
      }

      @Override
      public void showError(ApiError e) {
        super.showError(e);
        callback.onError2(e);
      }
    });
  }

  public void fetchStarModule(String indexId, final ResultCallback<ModuleStarData> callback) {
    // Requests the star goods for one index; this call takes no filter.
    EcoNetwork.getApi().getStarGoods(UserSession.userId, UserSession.accessToken, indexId).compose(RxSchedulers.ioToMainThread())
        .map(new ResponseFunction()).subscribe(new AlertErrorSubscriber<ModuleStarData>(context, false, false) {
      @Override
      public void onSuccess(ModuleStarData moduleStarData) {
        callback.onSuccess2(moduleStarData);
      }

      @Override
      public void showError(ApiError e) {
        // super.showError runs before the callback, so the subscriber's own error handling always
        // happens first.
        super.showError(e);
        callback.onError2(e);
      }
    });
  }

  public void fetchMallGoods(String indexId, String status, final ResultCallback<MallGoodsData> callback) {
    // status is passed through unchanged; StoreModuleLoader supplies StoreFilters.LIMITED_FILTER.
    EcoNetwork.getApi().getIndexHotCommodityByQueryType(UserSession.userId, UserSession.accessToken, indexId, status).compose(RxSchedulers.ioToMainThread())
        .map(new ResponseFunction()).subscribe(new AlertErrorSubscriber<MallGoodsData>(context, false, false) {
      @Override
      public void onSuccess(MallGoodsData mallGoodsData) {
        callback.onSuccess2(mallGoodsData);
      }

      @Override
      public void showError(ApiError e) {
        super.showError(e);
        callback.onError2(e);
      }
    });
  }

  public void fetchPartsModule(String indexId, final ResultCallback<ModulePartsData> callback) {
    // Requests the parts list for one index; StoreModuleLoader stores the result under the PARTS
    // module.
    EcoNetwork.getApi().getIndexPartsList(UserSession.userId, UserSession.accessToken, indexId).compose(RxSchedulers.ioToMainThread())
        .map(new ResponseFunction()).subscribe(new AlertErrorSubscriber<ModulePartsData>(context, false, false) {
      @Override
      public void onSuccess(ModulePartsData modulePartsData) {
        callback.onSuccess2(modulePartsData);
      }

      @Override
      public void showError(ApiError e) {
        super.showError(e);
        callback.onError2(e);
      }
    });
  }

  public void fetchDynamicModule(String indexId, String moduleId, String filter, final ResultCallback<ModuleDynamicData> callback) {
    // moduleId and filter go straight into the request. StoreModuleLoader uses the same moduleId
    // to find the entry that receives the data.
    EcoNetwork.getApi().getIndexHotCommodityByModule(UserSession.userId, UserSession.accessToken, indexId, moduleId, filter).compose(RxSchedulers.ioToMainThread())
        .map(new ResponseFunction()).subscribe(new AlertErrorSubscriber<ModuleDynamicData>(context, false, false) {
      @Override
      public void onSuccess(ModuleDynamicData moduleDynamicData) {
        callback.onSuccess2(moduleDynamicData);
      }

      @Override
      public void showError(ApiError e) {
        super.showError(e);
        callback.onError2(e);
      }
    });
  }

}
