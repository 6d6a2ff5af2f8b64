package com.elnolor.recommend.bean;

import java.util.List;

/** A user's ad profile: the ads to show, one per location (user_data). */
public class Profile {
    private List<AdData> user_data;

    public List<AdData> getUser_data() {
        return user_data;
    }

    public void setUser_data(List<AdData> user_data) {
        this.user_data = user_data;
    }
}
