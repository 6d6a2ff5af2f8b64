package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class IndexModuleItem extends StoreModule {
    private String moduleType;
    private Object detail;
    private ModuleState moduleState;
    private String moduleId;

    public String getModuleType() {
        return moduleType;
    }

    public Object getDetail() {
        return detail;
    }

    public ModuleState getModuleState() {
        return moduleState;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public void setModuleState(ModuleState moduleState) {
        this.moduleState = moduleState;
    }

    public String getModuleId() {
        return moduleId;
    }

    public enum ModuleState {
        ERROR, LOADDING, SUCCESS
    }
}
