/*
 * Hosts EcoMyAddressesFragment: createFragment gives FragmentContainerActivity a new instance each
 * time it is called.
 */
package com.obrinex.main.activity;

import androidx.fragment.app.Fragment;

import com.obrinex.main.fragment.EcoMyAddressesFragment;

public class EcoMyAddressesActivity extends FragmentContainerActivity {

    @Override
    Fragment createFragment() {
        return EcoMyAddressesFragment.newInstance();
    }
}
