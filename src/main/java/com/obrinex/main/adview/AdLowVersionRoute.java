/*
 * Router callback for an ad screen: on a low-version report it runs the base handling, then shows
 * the ad-type low-version dialog on the owning dialog's activity.
 */
package com.obrinex.main.adview;

import com.obrinex.main.view.LowVersionDialog;
import com.obrinex.route.router.RouterCallback;

class AdLowVersionRoute extends RouterCallback {
   final AdviewDialog owner;

   AdLowVersionRoute(AdviewDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onLowVersion() {
      super.onLowVersion();
      LowVersionDialog.show(this.owner.getActivity(), LowVersionDialog.Type.AD, null);
   }
}
