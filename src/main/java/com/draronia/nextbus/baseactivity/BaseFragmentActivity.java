package com.draronia.nextbus.baseactivity;

/**
 * A screen that hosts support fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
