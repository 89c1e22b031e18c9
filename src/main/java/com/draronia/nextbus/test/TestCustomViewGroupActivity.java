/*
 * Only runs the base onCreate and sets no content view, so the screen stays empty.
 */
package com.draronia.nextbus.test;

import android.app.Activity;
import android.os.Bundle;

/**
 * 测试自定义viewgroup
 * 
 */
public class TestCustomViewGroupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
