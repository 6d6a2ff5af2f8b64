/*
 * Serializable ad data. Its custom writeObject and readObject write params as a HashMap and
 * rebuild it as an ArrayMap on read, while the other fields are written and read by name through
 * PutField and GetField.
 */
package com.obrinex.econetwork.bean;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdResponse implements Serializable {
    private String adId;
    /**
     * An int, whereas AdBootScreen stores its click action as a String.
     */
    private int clickAction;
    private String clickURL;
    private String imgUrl;
    private ArrayMap<String, Object> params;

    public String getAdId() {
        return adId;
    }

    public int getClickAction() {
        return clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayMap<String, Object> getParams() {
        return params;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.params = params;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("adId", adId);
        fields.put("clickAction", clickAction);
        fields.put("clickURL", clickURL);
        fields.put("imgUrl", imgUrl);
        // ArrayMap does not implement Serializable, so a HashMap copy is written in its place;
        // every value in it must itself be serializable or writing fails.
        fields.put("params", params == null ? null : new HashMap<>(params));
        out.writeFields();
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        adId = (String) fields.get("adId", null);
        // If the stream has no entry for a field, get returns the given default, null or 0.
        clickAction = fields.get("clickAction", 0);
        clickURL = (String) fields.get("clickURL", null);
        imgUrl = (String) fields.get("imgUrl", null);
        Object p = fields.get("params", null);
        if (p == null) {
            params = null;
        } else {
            // A fresh ArrayMap is filled from the read map so the field keeps its declared type;
            // entries are copied, not the map itself.
            params = new ArrayMap<>();
            params.putAll((Map<String, Object>) p);
        }
    }
}
