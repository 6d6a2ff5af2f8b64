/*
 * Contract for a permission flow: request begins it, start prompts the system, and
 * handleActivityResult resumes it after a settings screen.
 */
package com.obrinex.permissions.request;

import android.app.Activity;
import android.content.Intent;

public interface PermissionRequester {

    void start();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void request(Activity activity, PermissionActionListener listener, String... permissions);
    

}
