package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public abstract class StoreModule {
    /** One of StoreModuleType's names; decides the row kind in the store list. */
    public abstract String getModuleType();
}
