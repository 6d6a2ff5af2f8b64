/*
 * Operations every ad view offers: load, attach a listener, show.
 */
package com.elnolor.recommend.view.listener;

public interface AdView {
  void loadAd(String locId);

  void setOnAdListener(AdEventListener listener);

  void show();
}
