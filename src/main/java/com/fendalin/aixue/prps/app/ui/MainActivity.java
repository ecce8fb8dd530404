/*
 * Main screen: a TabHost with three tabs (children, user center and capacity devices) under a
 * rotating image banner. Three custom controls switch tabs, and the control for the current tab is
 * disabled. On create it registers with AppManager, initializes login info and shows a push dialog
 * when started from a system-notice notification. It then checks for updates and calls openWork
 * before building the UI. The back key asks for confirmation before exiting.
 */
package com.fendalin.aixue.prps.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import co.melrevo.android.libs.AppManager;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.push.PushMessage;
import com.fendalin.aixue.prps.app.ui.capacity.CapacityDevice;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.ui.dialog.PushDialog;
import com.fendalin.aixue.prps.app.ui.user.UserCenter;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.utils.UpdateManager;
import com.fendalin.aixue.prps.app.view.AdvertiseView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements View.OnClickListener {
    private TabHost mtabHost;
    private TextView text_tab_childer, text_tab_capacity;
    private ImageView image_tab_center;
    private LinearLayout ad_indicator;
    
    private LinearLayout main_advertise;

    /**
     * The four banner image views handed to AdvertiseView.
     */
    public List<View> mAdverViews;
    
    private AdvertiseView mAdvertiseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        
        AppContext.getInstance().initLoginInfo();
        
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	// "push_message" is set by the push receiver for types below 100. A normal launch has
        	// no extras, so the bundle can be null.
        	PushMessage pushMessage = (PushMessage) bundle.getSerializable("push_message");
        	if(pushMessage!=null){
        		final PushDialog dialog = new PushDialog(MainActivity.this);
        		dialog.setContent(pushMessage.getPush_message());
        		dialog.setButtonListener(new View.OnClickListener() {
            		public void onClick(View v) {
            			dialog.dismiss();
            		}
            	});
        		dialog.show();
        	}
        }
        
        // 检查版本更新
        UpdateManager.getUpdateManager().checkUpdate(this, true);
        
        AppContext.getInstance().openWork();
        
        initUI();
        initAdvertise();
        initEvent();
    }

    private void initUI() {
    	main_advertise = (LinearLayout) findViewById(R.id.main_advertise_linear);
    	mAdvertiseView = (AdvertiseView) findViewById(R.id.advertise_view);
    	ad_indicator = (LinearLayout) findViewById(R.id.ad_indicator);

        mtabHost = getTabHost();
        // The tags "1", "2" and "3" are the ones onClick switches to, so they must stay in step.
        mtabHost.addTab(mtabHost.newTabSpec("1").setIndicator("1").setContent(new Intent(MainActivity.this, MyChilder.class)));
        mtabHost.addTab(mtabHost.newTabSpec("2").setIndicator("2").setContent(new Intent(MainActivity.this, UserCenter.class)));
        mtabHost.addTab(mtabHost.newTabSpec("3").setIndicator("3").setContent(new Intent(MainActivity.this, CapacityDevice.class)));
        mtabHost.setCurrentTabByTag("1");
        text_tab_childer = (TextView) findViewById(R.id.text_tab_childer);

        image_tab_center = (ImageView) findViewById(R.id.image_tab_center);

        text_tab_capacity = (TextView) findViewById(R.id.text_tab_capacity);

        // Starts with the children control disabled, matching tab "1" as the current tab.
        text_tab_childer.setEnabled(false);
    }

    private void initAdvertise(){
    	mAdverViews = new ArrayList<View>();
        // 初始化广告
        int[] imageResId = {R.drawable.adimage_01, R.drawable.adimage_02, R.drawable.adimage_03, R.drawable.adimage_04};
        for(int i=0;i<imageResId.length;i++){
        	ImageView imageView = new ImageView(MainActivity.this);
        	imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(MainActivity.this,CommWebView.class);
					mIntent.putExtra("loader_url", Constants.SOFTWARE_REFERRAL_URL);
					mIntent.putExtra("title", getString(R.string.user_pay_member));
					startActivity(mIntent);
			    }
        	});
        	imageView.setImageResource(imageResId[i]);
        	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	mAdverViews.add(imageView);
 		}
        
        mAdvertiseView.start(MainActivity.this, mAdverViews, 6000, ad_indicator, R.layout.view_advertise_bottom_layout, 
				R.id.ad_item_view, R.drawable.dot_focused, R.drawable.dot_normal);
    }
    /**
     * Must run after initUI, which assigns the controls these listeners attach to.
     */
    private void initEvent() {
        text_tab_childer.setOnClickListener(this);
        image_tab_center.setOnClickListener(this);
        text_tab_capacity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case disables the tapped control and enables the other two. The banner is hidden
        // only on the user center tab.
        switch (v.getId()) {
            case R.id.text_tab_childer:
                text_tab_childer.setEnabled(false);
                image_tab_center.setEnabled(true);
                text_tab_capacity.setEnabled(true);
                mtabHost.setCurrentTabByTag("1");
                main_advertise.setVisibility(View.VISIBLE);
                break;

            case R.id.image_tab_center:
                text_tab_childer.setEnabled(true);
                image_tab_center.setEnabled(false);
                text_tab_capacity.setEnabled(true);
                mtabHost.setCurrentTabByTag("2");
                main_advertise.setVisibility(View.GONE);
                break;

            case R.id.text_tab_capacity:
                text_tab_childer.setEnabled(true);
                image_tab_center.setEnabled(true);
                text_tab_capacity.setEnabled(false);
                mtabHost.setCurrentTabByTag("3");
                main_advertise.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down opens the exit dialog and is consumed, so default back handling does
        // not finish the activity behind it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                UserExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first button dismisses the dialog. The third closes the AppManager activities, and
     * System.exit(0) then ends the process without returning, so the dismiss after it does not
     * run.
     */
    private void UserExit() {
        final AlertDialog dialog = new AlertDialog(MainActivity.this);
        dialog.setContent(getString(R.string.dialog_exit_app_content));
        dialog.setButton1(getString(R.string.btn_cancel_text));
        dialog.setButton3(getString(R.string.btn_sure_text));
        dialog.setButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.comm_alert_dialog_button1:
                        dialog.dismiss();
                        break;
                    case R.id.comm_alert_dialog_button3:
                    	AppManager.getAppManager().AppExit(MainActivity.this);
                        System.exit(0);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

	@Override
	protected void onDestroy() {
		// Destroying this screen also calls AppManager's AppExit, the same call the exit dialog
		// makes.
		super.onDestroy();
		// 退出程序
		AppManager.getAppManager().AppExit(this);
	}
}
