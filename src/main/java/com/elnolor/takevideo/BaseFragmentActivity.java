package com.elnolor.takevideo;

import androidx.fragment.app.FragmentActivity;

/**
 * 应用Activity的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
