/*
 * Holds one country entry for a selectable list: a display name, a code, an optional pinyin string
 * and two flags, hot and selected. Every setter returns the same instance, so an item can be built
 * and flagged in one chained expression.
 */
package com.obrinex.globalapp.country;

public class CountryItem {
    private String pinyin;
    private String name;
    private String code;
    private boolean hot;
    private boolean selected;

    /**
     * Only name and code are set here; pinyin stays null and both flags start false until their
     * setters run.
     */
    public CountryItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public CountryItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isHot() {
        return this.hot;
    }

    public String getCode() {
        return this.code;
    }

    public CountryItem setName(String name) {
        this.name = name;
        return this;
    }

    public CountryItem setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public CountryItem setCode(String code) {
        this.code = code;
        return this;
    }

    public CountryItem setHot(boolean hot) {
        this.hot = hot;
        return this;
    }
}
