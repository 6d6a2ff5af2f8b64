/*
 * Stores itself in a static field during onCreate, so getInstance returns null until then;
 * exceptions from library setup are printed, not rethrown.
 */
package com.obrinex.base.component;

/**
 * @ClassName: BaseApplication
 */
public  class BaseApplication extends androidx.multidex.MultiDexApplication {

  //define Tag for BaseApplication
  protected final String TAG = getClass().getSimpleName();
  private static BaseApplication instance;

  public static BaseApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    try {
      initLibraries();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 各个工程初始化方法
   */
  public void onInit() {
  }

  private void initLibraries() throws Exception {
  }
}
