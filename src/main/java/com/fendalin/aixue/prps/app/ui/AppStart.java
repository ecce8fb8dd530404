/*
 * Splash screen that shows its layout for 3000 ms, then starts MainActivity and finishes itself.
 */
package com.fendalin.aixue.prps.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;

public class AppStart extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start);

        initUI();
        initEvent();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(AppStart.this, MainActivity.class));
                finish();
            }
        }, 3000);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initEvent() {


    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks means that leaving during the delay does not launch
        // MainActivity afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
