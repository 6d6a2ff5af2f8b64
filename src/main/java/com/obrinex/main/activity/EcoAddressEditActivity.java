/*
 * Hosts EcoAddressEditFragment built from the "address" parcelable extra. Back presses go to a
 * registered listener when one is set, instead of the default finish.
 */
package com.obrinex.main.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obrinex.econetwork.bean.UserReceiveInfoItem;
import com.obrinex.main.fragment.EcoAddressEditFragment;

public class EcoAddressEditActivity extends FragmentContainerActivity {
  private UserReceiveInfoItem addressItem;
  private EcoAddressEditActivity.BackPressedListener backPressedListener;

  @Override
  public void onBackPressed() {
    // A registered listener fully replaces the default back behaviour, so it must close the screen
    // itself if that is wanted.
    if (backPressedListener != null) {
      backPressedListener.onBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  Fragment createFragment() {
    return EcoAddressEditFragment.newInstance(addressItem);
  }

  @Override
  public void initExtras(Bundle bundle) {
    super.initExtras(bundle);
    // createFragment reads this value, so it gets null if the extra is absent or if it runs before
    // initExtras.
    addressItem = (UserReceiveInfoItem) bundle.getParcelable("address");
  }

  public void setBackPressedListener(EcoAddressEditActivity.BackPressedListener backPressedListener) {
    this.backPressedListener = backPressedListener;
  }

  public interface BackPressedListener {
    void onBack();
  }
}
