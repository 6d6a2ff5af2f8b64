/*
 * Loads three-level province, city and district data for an address picker, backed by the
 * app-private file "area.json" and the server. loadAreaData reads the cached version on an IO
 * thread and asks the server for area info with it. Without a URL in the answer the cache is
 * parsed; otherwise the data is downloaded from that URL and then written back to the file on a
 * new thread. Either way buildAreaLists flattens the tree into three parallel lists published
 * under a lock, and the single pending listener is notified on the main thread. A listener added
 * after loading is called at once. When the context is a LifecycleOwner, its ON_DESTROY cancels
 * the subscriptions.
 */
package com.obrinex.account.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AreaData;
import com.obrinex.econetwork.bean.AreaDataWithVersion;
import com.obrinex.econetwork.bean.AreaInfo;
import com.obrinex.econetwork.retrofit.NetWorkResponse;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EcoAddressSelectorPresenter implements LifecycleObserver {

    private static final String TAG = "EcoAddressSelectorPr";

    //锁，保护以下数据的并发访问安全
    private final byte[] lock = new byte[0];
    /**
     * Parallel lists: areaList[i] is a province, cityList[i] its cities, and districtList[i][j]
     * the districts of city j; for example getDistrict(1, 2, 0) is the first district of the third
     * city of the second province.
     */
    private List<AreaData> areaList;
    private List<List<AreaData>> cityList;
    private List<List<List<AreaData>>> districtList;

    private Context context;
    private Gson gson;
    /**
     * Only one listener is held; a second addListener before loading replaces the first, and the
     * field is cleared once notified.
     */
    private AreaDataCallback pendingListener;
    private CompositeSubscription subscription;
    /**
     * new Handler() binds to the constructing thread's Looper, so the presenter must be built on
     * the main thread for the posted notification to run there.
     */
    private Handler handler;

    public EcoAddressSelectorPresenter(Context context) {
        this.context = context;
        // Observing the owner's lifecycle makes ON_DESTROY call onDestroy; for any other context
        // the owner has to call onDestroy itself.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner)context).getLifecycle().addObserver(this);
        }
        this.gson = new GsonBuilder().create();
        this.subscription = new CompositeSubscription();
        this.handler = new Handler();
    }

    /**
     * 读取缓存的本地省市区数据，使用GSON解析
     *
     * @return 若本地无省市区数据的缓存，返回null；成功读取则将缓存数据解析成Java对象返回
     */
    private AreaDataWithVersion readCachedAreaData() {
        FileInputStream fis = null;
        try {
            // Any failure below, a missing file, bad JSON or another exception, ends in the null
            // return, and the stream is closed in finally.
            fis = this.context.openFileInput("area.json");
            return gson.fromJson(new InputStreamReader(fis), AreaDataWithVersion.class);

        } catch (FileNotFoundException e) {
            //文件不存在：正常现象
            e.printStackTrace();
        } catch (JsonSyntaxException | JsonIOException e) {
            //json文件解析错误：不删除该文件，之后下载的数据会将其覆盖
            e.printStackTrace();
        } catch (Exception e) {
            // Failures other than a missing file or bad JSON also fall through to null, so a
            // broken cache is treated like no cache.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 读取缓存省市区数据的版本
     *
     * @return 若本地无省市区数据的缓存，返回0；成功读取则返回缓存的版本
     */
    @WorkerThread
    private int readCachedVersion() {
        FileInputStream fis = null;
        try {
            fis = this.context.openFileInput("area.json");
            JsonObject root = gson.fromJson(new InputStreamReader(fis), JsonObject.class);

            if (root != null) {
                // Only the top-level version field is read here, without building the full area
                // tree.
                return root.get("version").getAsInt();
            }
        } catch (FileNotFoundException e) {
            //文件不存在：正常现象
            e.printStackTrace();
        } catch (JsonSyntaxException | JsonIOException e) {
            /*
             * json文件解析错误：不删除该文件，
             * 之后下载的数据会将其覆盖，这里仅做提示
             */
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 0 is the version sent to getAreaInfo when there is no readable cache.
        return 0;
    }

    /**
     * 判断地址数据是否已经加载
     *
     * @return true：省市区数据已加载；false：省市区数据未加载
     */
    private boolean isDataLoaded() {
        synchronized(lock) {
            // All three are set together in storeAreaLists, so checking each under the lock tells
            // whether one full build has finished.
            return areaList != null && cityList != null && districtList != null;
        }
    }

    /**
     * 若数据到来较晚，使用该方法通知监听者地址数据完成加载
     */
    @UiThread
    private void notifyPendingListener() {
        if (pendingListener != null) {
            // Clearing the field after the call means each pending listener is notified at most
            // once.
            pendingListener.onAreaDataLoaded(areaList, cityList, districtList);
            pendingListener = null;
        }
    }

    /**
     * 加载省市区数据
     */
    public void loadAreaData() {
        // defer delays the file read until subscription, so it runs on the IO scheduler set by
        // subscribeOn rather than on the caller's thread.
        Subscription subscribe = Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                //首先读取缓存数据的版本
                return Observable.just(readCachedVersion());
            }
        }).flatMap(new Func1<Integer, Observable<NetWorkResponse<AreaInfo>>>() {
            @Override
            public Observable<NetWorkResponse<AreaInfo>> call(Integer version) {
                // The server is told the cached version; an answer without data or with an empty
                // URL means the cache is current.
                return NetworkApi.normalApi().getAreaInfo(version);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<AreaInfo>>(context, false) {
                    //onSuccess与onError均在io线程执行
                    @Override
                    public void onSuccess(NetWorkResponse<AreaInfo> response) {
                        AreaInfo aInfo = response.getData();
                        // For example, a cached version of 3 answered with no URL parses
                        // area.json, while an answer carrying a URL downloads fresh data instead.
                        if (aInfo == null || TextUtils.isEmpty(aInfo.getUrl())) {
                            //无更新，直接读取已缓存的数据并解析成对象
                            AreaDataWithVersion cache = readCachedAreaData();
                            // With no cache and no URL nothing is built, so a pending listener is
                            // not called on this path.
                            if (cache != null) {
                                AreaData aData = cache.getAreaData();
                                // The lists are built here on the IO thread, and only the listener
                                // call is posted to the handler's thread.
                                buildAreaLists(aData);

                                //通知UI更新
                                handler.post(() -> notifyPendingListener());
                            }

                        } else {
                            downloadAreaData(aInfo.getUrl());
                        }
                    }
                });

        subscription.add(subscribe);
    }

    /**
     * 若更新了新的区域地址数据，则重新下载该数据并缓存
     */
    private void downloadAreaData(String url) {
        // doOnNext comes before observeOn, so buildAreaLists runs on the IO thread and only onNext
        // moves to the main thread.
        Subscription subscribe = NetworkApi.normalApi().getAreaDataByUrl(url).subscribeOn(Schedulers.io())
                .doOnNext(new Action1<NetWorkResponse<AreaDataWithVersion>>() {
                    @Override
                    public void call(NetWorkResponse<AreaDataWithVersion> response) {
                        AreaData aData = response.getData().getAreaData();
                        buildAreaLists(aData);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetWorkResponse<AreaDataWithVersion>>() {
                    @Override
                    public void onNext(NetWorkResponse<AreaDataWithVersion> response) {
                        // By the time this runs the lists are already stored by doOnNext, so the
                        // pending listener receives the new data.
                        notifyPendingListener();

                        //保存下载的数据
                        new Thread(() -> saveAreaData(response.getData())).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //onNext与onError均在UI线程执行
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        subscription.add(subscribe);
    }

    /**
     * 根据读取完成的地址数据，进一步构建省市区三级地址数据的Java对象
     */
    @WorkerThread
    private void buildAreaLists(AreaData areaData) {
        // The root's children are the provinces; each province's children are cities and each
        // city's children are districts.
        List<AreaData> tempAreaList = areaData.getChildrenList();
        // Sized for one entry per province, since exactly one city list is added for each.
        List<List<AreaData>> tempCityList = new ArrayList<>(tempAreaList.size());
        List<List<List<AreaData>>> tempDistrictList = new ArrayList<>();

        List<List<AreaData>> tempDis;

        //分别将省、市、区数据加入到三个数组中（只支持到区一级的地址数据）
        for (AreaData provinceData : tempAreaList) {
            //加入城市数据
            tempCityList.add(provinceData.getChildrenList());

            //加入区数据
            tempDis = new ArrayList<>();
            for (AreaData cityData : provinceData.getChildrenList()) {
                // Only a city's direct children are kept, so address levels below district are not
                // represented.
                tempDis.add(cityData.getChildrenList());
            }
            tempDistrictList.add(tempDis);
        }

        // Building into locals and publishing in one locked step keeps isDataLoaded from seeing a
        // mix of old and new lists.
        storeAreaLists(tempAreaList, tempCityList, tempDistrictList);
    }

    /**
     * 最终储存地址数据
     */
    @WorkerThread
    private void storeAreaLists(List<AreaData> tempAreaList,
                                List<List<AreaData>> tempCityList,
                                List<List<List<AreaData>>> tempDistrictList) {
        synchronized(lock) {
            areaList = tempAreaList;
            cityList = tempCityList;
            districtList = tempDistrictList;
        }
    }

    /**
     * 将获得的地址数据缓存到本地
     */
    private void saveAreaData(AreaDataWithVersion areaData) {
        // MODE_PRIVATE replaces any earlier file, and try-with-resources closes the writer chain
        // in reverse order, flushing the buffer.
        try (FileOutputStream fos = context.openFileOutput("area.json", Context.MODE_PRIVATE);
             OutputStreamWriter writer = new OutputStreamWriter(fos);
             BufferedWriter bufferedWriter = new BufferedWriter(writer)) {

            gson.toJson(areaData, bufferedWriter);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加省市区数据的监听者
     */
    @UiThread
    public void addListener(AreaDataCallback listener) {
        // When data is already loaded the listener is called immediately on the calling thread;
        // otherwise it becomes the pending listener.
        if (isDataLoaded()) {
            listener.onAreaDataLoaded(areaList, cityList, districtList);
        } else {
            pendingListener = listener;
        }
    }

    /**
     * 供EcoAddressSelectorPresenter的调用者使用，获得地址结果回调
     */
    public interface AreaDataCallback {
        void onAreaDataLoaded(List<AreaData> areaList,
                              List<List<AreaData>> cityList,
                              List<List<List<AreaData>>> districtList);
    }

    /**
     * 获得主地址信息
     *
     * @return 下标越界或数据未加载时返回null
     */
    @UiThread
    public AreaData getProvince(int areaPos) {
        // areaPos <= size - 1 is the same bound as areaPos < size, so an empty list or unloaded
        // data returns null.
        if (areaList != null && areaPos >= 0 && areaPos <= areaList.size() - 1) {
            return areaList.get(areaPos);
        }

        return null;
    }

    /**
     * 获得城市信息
     */
    @UiThread
    public AreaData getCity(int areaPos, int cityPos) {
        // Precondition: data must be loaded and both positions valid; with no checks here, bad
        // input throws rather than returning null as getProvince does.
        return cityList.get(areaPos).get(cityPos);
    }

    /**
     * 获得分区信息
     */
    @UiThread
    public AreaData getDistrict(int areaPos, int cityPos, int districtPos) {
        // Same precondition as getCity, with districtPos checked against the districts of the
        // chosen city.
        return districtList.get(areaPos).get(cityPos).get(districtPos);
    }
}
