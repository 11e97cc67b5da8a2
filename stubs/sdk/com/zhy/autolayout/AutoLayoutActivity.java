// Stand-in for AutoLayout's com.zhy.autolayout.AutoLayoutActivity. The library scales layouts to
// the screen; the stand-in is a plain AppCompatActivity and lays views out as written.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
