package com.nortanor.app;

import android.app.Activity;

/** 各二级界面的父类 */
public class BaseActivity extends Activity {
}
