/*
 * Holds the data for one creative inside an ad location: id, image download URLs, click Action,
 * display sizes, effective start and end dates, play time, countdown and tip text. Every value is
 * stored exactly as set, as a String or a list of strings, with no parsing, defaults or
 * validation, so callers must handle nulls and convert times and dates themselves.
 */
package com.elnolor.recommend.bean;

import java.util.List;

public class Resource {
    private String play_time;
    /**
     * AdData.equals compares resource_id position by position to decide whether two resource lists
     * match, so the id must be non-null on the list whose equals is called.
     */
    private String resource_id;
    private String count_Down;
    private String real_url;
    private List<String> image_dl_url;
    private Action action;
    private List<String> display_sizes;
    private String effective_start_date;
    private String effective_end_date;
    /**
     * This repeats the field of the same name on AdData, but AdFactory reads only the AdData value
     * when it picks a view.
     */
    private String loc_display_category;
    private String tip_content;

    public Action getAction() {
        return action;
    }

    public String getCount_Down() {
        return count_Down;
    }

    public List<String> getDisplay_sizes() {
        return display_sizes;
    }

    public String getEffective_end_date() {
        return effective_end_date;
    }

    public String getEffective_start_date() {
        return effective_start_date;
    }

    public List<String> getImage_dl_url() {
        return image_dl_url;
    }

    public String getLoc_display_category() {
        return loc_display_category;
    }

    public String getPlay_time() {
        return play_time;
    }

    public String getReal_url() {
        return real_url;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getTip_content() {
        return tip_content;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCount_Down(String count_Down) {
        this.count_Down = count_Down;
    }

    public void setDisplay_sizes(List<String> display_sizes) {
        this.display_sizes = display_sizes;
    }

    public void setEffective_end_date(String effective_end_date) {
        this.effective_end_date = effective_end_date;
    }

    public void setEffective_start_date(String effective_start_date) {
        this.effective_start_date = effective_start_date;
    }

    public void setImage_dl_url(List<String> image_dl_url) {
        this.image_dl_url = image_dl_url;
    }

    public void setLoc_display_category(String loc_display_category) {
        this.loc_display_category = loc_display_category;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public void setReal_url(String real_url) {
        this.real_url = real_url;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }
}
