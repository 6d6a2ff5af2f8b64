/*
 * Hosts the card bag screen: createFragment hands FragmentContainerActivity a new
 * EcoCardBagFragment.
 */
package com.obrinex.main.activity;

import androidx.fragment.app.Fragment;

import com.obrinex.main.fragment.EcoCardBagFragment;

public class EcoCardBagActivity extends FragmentContainerActivity {

    @Override
    Fragment createFragment() {
        return EcoCardBagFragment.newInstance();
    }
}
