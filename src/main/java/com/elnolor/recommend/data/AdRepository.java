/*
 * Contract for fetching, storing and loading ad data keyed by location id.
 */
package com.elnolor.recommend.data;

import com.elnolor.recommend.bean.AdData;

public interface AdRepository {

  AdData getAd(String locId);

  void saveAd(AdData bean);

  void load();
}
