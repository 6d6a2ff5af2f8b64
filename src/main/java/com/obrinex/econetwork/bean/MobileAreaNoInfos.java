package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class MobileAreaNoInfos {
    private List<MobileAreaNoInfo> infoList;

    public List<MobileAreaNoInfo> getInfoList() {
        return infoList;
    }
}
