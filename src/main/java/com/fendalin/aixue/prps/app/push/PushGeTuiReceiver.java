/*
 * Handles the push service's broadcasts. Action 10001 carries a payload that is decoded with Des3
 * and parsed as JSON into a PushMessage. The message is acted on only when its uguid matches the
 * logged-in user's guid, compared ignoring case. Types below 100 post a notification that opens
 * MainActivity, and type 231 posts one that opens InteractActivity for a cached child and
 * broadcasts a chat refresh. Action 10002 stores the client id in shared preferences and
 * broadcasts a bind-success action.
 */
package com.fendalin.aixue.prps.app.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.melrevo.android.common.L;
import co.melrevo.android.common.StringUtils;
import co.melrevo.android.libs.des.Des3;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.InteractActivity;
import com.fendalin.aixue.prps.app.utils.CacheObject;
import com.fendalin.aixue.prps.app.utils.SharePreferenceUtil;
import com.fendalin.aixue.prps.app.utils.StrUtils;

/**
 * 个推接受信息类
 *
 */
@SuppressLint("InlinedApi")
public class PushGeTuiReceiver extends BroadcastReceiver {

    /**
     * Id for the next notification, which showNotify increments after each post. Being static, it
     * is shared by every receiver instance in the process and starts again at 0 when the process
     * restarts.
     */
    public static int NOTIFY_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The integer extra "action" selects the case: a message payload (10001) or a client id
        // (10002). Any other value is ignored.
        switch (bundle.getInt("action")) {
        case 10001:// 接收消息
            byte[] payload = bundle.getByteArray("payload");
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // The bytes are turned into text with the platform default charset before decoding.
            String messge = new String(payload);
            L.d("Debug", "透传消息：" + messge + ",taskid：" + taskid + ",messageid：" + messageid);
            L.d("Debug", "透传消息：" + messge);
            // A failure in decoding, parsing, the guid check or the type parse lands in the catch
            // below, and the message is dropped after a stack trace.
            try {
            	String str = Des3.decode(messge);
            	PushMessage pushMessage = JSON.parseObject(str, PushMessage.class);
            	// Messages addressed to another account are ignored.
            	if(pushMessage.getUguid().equalsIgnoreCase(AppContext.getInstance().getLoginGuid())){
            		
            		L.d("TAG", "推送消息："+JSON.toJSONString(pushMessage));
            		
            		Intent mIntent = new Intent();
            		// push_type arrives as a string. A non-numeric value throws
            		// NumberFormatException, which the catch handles.
            		int typeCode  = Integer.valueOf(pushMessage.getPush_type());
            		L.d("Debug", "typeCode："+typeCode);
                	// Every type below 100, negatives included, is a system notice. The flags
                	// clear the existing task, so MainActivity starts fresh and reads
                	// "push_message" to show its dialog.
                	if(typeCode<100){
                		mIntent.setClass(context, MainActivity.class);
                		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                		mIntent.putExtra("push_message",pushMessage);
                		showNotify(context.getString(R.string.system_notify_title), pushMessage.getPush_message(), mIntent);
                	}else{
                		// Only type 231 is handled among types of 100 and above. Every other type
                		// is dropped without a notification.
                		switch(typeCode){
                			case 231:
                				if(StrUtils.notBlank(pushMessage.getPush_data())){
                					// push_data holds a child uguid. The received bundle is
                					// reused, so InteractActivity gets the original extras plus
                					// "child_model", which is null if no cached child matches.
                					bundle.putSerializable("child_model", getChild(pushMessage.getPush_data()));
                					mIntent.setClass(context, InteractActivity.class);
                					mIntent.putExtras(bundle);
                					showNotify(context.getString(R.string.new_msg_title), pushMessage.getPush_message(), mIntent);
                					// 聊天界面打开时刷新聊天信息
                					context.sendBroadcast(new Intent("com.fendalin.aixue.prps.app.ui.family.action.UPDATE_CHATMESSAGE"));
                				}
                				break;
                			default:
                				break;
                		}		
                	}
            	}
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;
            
        case 10002:// 获取ClientID(CID)
        	String deviceId = bundle.getString("clientid");
        	// A blank client id is not stored and no bind broadcast is sent.
        	if(StringUtils.notBlank(deviceId)){
        		SharePreferenceUtil util = AppContext.getInstance().getSpUtil();
        		util.setGtDeviceId(deviceId);
        		L.d("TAG", "设备信息："+deviceId);
        		context.sendBroadcast(new Intent("com.fendalin.aixue.prps.app.ui.action.BIND_GETUI_SUCCESS"));
        	}else{
                L.d("TAG", "主广播未获取到！");
        	}
            break;
        default:
            break;
        }
    }

    
    /**
     * Scans the cached child list in order and returns the first child whose uguid matches,
     * ignoring case. It returns null when no child matches or the list is empty.
     */
    private ChildBean getChild(String uguid){
    	ChildBean mChild = null;
    	for(int i=0;i<CacheObject.GetChildList().size();i++){
    		if(uguid.equalsIgnoreCase(CacheObject.GetChildList().get(i).getUguid())){
    			mChild = CacheObject.GetChildList().get(i);
    			break;
    		}
    	}
    	return mChild;
    }
    
    /** 系统通知提醒信息*/
    private void showNotify(String title, String message, Intent intent) {
		AppContext app = AppContext.getInstance();
		// The notification's id is its request code, so each notification keeps its own extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(app, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Tapping the notification removes it and fires the pending intent. Default sound and
		// vibration play when it is posted.
		Notification notification = new Notification.Builder(AppContext.getInstance())
				.setSmallIcon(R.drawable.icon).setTicker(message).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(message).setContentIntent(pendingIntent)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).build();
		NotificationManager mNM = app.getNotificationManager();
		// Post-increment means the first notification uses id 0 and the next uses 1. Ids therefore
		// don't repeat within a process, and earlier notifications stay visible.
		mNM.notify(NOTIFY_ID++, notification);
	}
    
}
