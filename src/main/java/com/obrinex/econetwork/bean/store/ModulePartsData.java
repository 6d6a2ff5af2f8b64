package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class ModulePartsData {
}
