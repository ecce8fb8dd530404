/*
 * Account screen that redraws itself from the login info in AppContext on every onResume, on the
 * update broadcast and after the phone-binding dialog closes: refreshUser toggles the logged-in
 * and guest views, shows name, account and avatar, and loads coupons through ApiClient.selectReel
 * into CouponAdapter. Taps lead to login, nickname edit, QR code, phone binding, invite sharing or
 * settings; a picked avatar is copied to a cache file and uploaded. The receiver is registered in
 * onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.fendalin.aixue.prps.app.ui.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.StringUtils;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ReelBean;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.CouponAdapter;
import com.fendalin.aixue.prps.app.ui.dialog.ShareDialog;
import com.fendalin.aixue.prps.app.ui.dialog.UserQrcode;
import com.fendalin.aixue.prps.app.ui.user.bind.BindPhone;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 用户中心 (tab "2" of MainActivity): who is logged in, or the way to log in, and the way to each
 * account item: settings, nickname, avatar, my QR code, invite, coupons, phone binding.
 */
public class UserCenter extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action shared with the sending side; the receiver below refreshes the screen on
     * it.
     */
    private static final String ACTION_UPDATE_CHILDS = "com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS";
    /**
     * Only this request code is handled in onActivityResult.
     */
    private static final int REQUEST_PICK_FACE = 1;

    private View ll_rLogin_area, relative_login, relative_unlogin, relative_user_face;
    private View linearLayout_user_bind, linearLayout_user_invite, linearLayout_setting_01;
    private TextView tv_title_center, tv_user_face, tv_user_login, tv_user_login_button, tv_user_login_name,
            tv_user_account_name, tv_click_update, tv_magnify_qrcode, textView_noreel;
    private ImageView iv_user_face;
    private ListView reelList;
    private AppContext appContext;
    /**
     * Last avatar URL drawn; refreshUser reloads the image only when the URL differs, so each
     * onResume does not fetch it again.
     */
    private String faceUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        appContext = (AppContext) getApplication();
        // 登录(UIHelper.userLogin)和使用优惠卷后都会发出这个广播
        registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_CHILDS));
        // initUI must run before initEvent, which sets listeners on the views that initUI looks
        // up.
        initUI();
        initEvent();
    }

    @Override
    public void initUI() {
        tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
        tv_title_center.setText(getString(R.string.title_text_user_center));
        ll_rLogin_area = findViewById(R.id.ll_rLogin_area);
        tv_user_login = (TextView) findViewById(R.id.tv_user_login);
        relative_login = findViewById(R.id.relative_login);
        relative_unlogin = findViewById(R.id.relative_unlogin);
        tv_user_login_button = (TextView) findViewById(R.id.tv_user_login_button);
        relative_user_face = findViewById(R.id.relative_user_face);
        iv_user_face = (ImageView) findViewById(R.id.iv_user_face);
        tv_user_face = (TextView) findViewById(R.id.tv_user_face);
        tv_user_login_name = (TextView) findViewById(R.id.tv_user_login_name);
        tv_user_account_name = (TextView) findViewById(R.id.tv_user_account_name);
        tv_click_update = (TextView) findViewById(R.id.tv_click_update);
        tv_magnify_qrcode = (TextView) findViewById(R.id.tv_magnify_qrcode);
        linearLayout_user_bind = findViewById(R.id.linearLayout_user_bind);
        linearLayout_user_invite = findViewById(R.id.linearLayout_user_invite);
        linearLayout_setting_01 = findViewById(R.id.linearLayout_setting_01);
        reelList = (ListView) findViewById(R.id.listview);
        textView_noreel = (TextView) findViewById(R.id.textView_noreel);
    }

    @Override
    public void initEvent() {
        tv_user_login.setOnClickListener(this);
        tv_user_login_button.setOnClickListener(this);
        relative_user_face.setOnClickListener(this);
        tv_click_update.setOnClickListener(this);
        tv_magnify_qrcode.setOnClickListener(this);
        linearLayout_user_bind.setOnClickListener(this);
        linearLayout_user_invite.setOnClickListener(this);
        linearLayout_setting_01.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 切换到本页或从设置返回时刷新(设备登录不发广播)
        refreshUser();
    }

    /**
     * 显示当前登录的用户, 并重新查询他的优惠卷
     */
    private void refreshUser() {
        // Login state decides which of the two header blocks shows; the face caption follows it.
        boolean login = appContext.isLogin();
        relative_login.setVisibility(login ? View.VISIBLE : View.GONE);
        relative_unlogin.setVisibility(login ? View.GONE : View.VISIBLE);
        tv_user_face.setVisibility(login ? View.VISIBLE : View.GONE);
        // 没绑定手机的账号(设备账号)可以登录已有账号, 也可以绑定手机
        boolean guest = login && !appContext.isBindPhone();
        ll_rLogin_area.setVisibility(guest ? View.VISIBLE : View.GONE);
        linearLayout_user_bind.setVisibility(guest ? View.VISIBLE : View.GONE);
        if (!login) {
            // Cleared so that after the next login the avatar is drawn again even if its URL is
            // the same as before.
            faceUrl = null;
            UIHelper.showUserFace(iv_user_face, "");
            showReels(null);
            return;
        }
        UserBean user = appContext.getLoginInfo();
        tv_user_login_name.setText(user.getNickname());
        // Shows the phone number when it is not blank, otherwise the uid.
        tv_user_account_name.setText(StringUtils.notBlank(user.getUphone()) ? user.getUphone() : user.getUid());
        // A null URL becomes "", so equals works and a user with no avatar compares as the empty
        // string: a first login with "" against a null faceUrl still draws the placeholder.
        String url = user.getFaceurl() == null ? "" : user.getFaceurl();
        if (!url.equals(faceUrl)) {
            faceUrl = url;
            UIHelper.showUserFace(iv_user_face, url);
        }
        // Coupons are requested again on every refresh; the reply arrives later and replaces the
        // list.
        loadReels(appContext.getLoginGuid());
    }

    /**
     * 查询账号的优惠卷 (同 PrivilegeHelper.selectReel 的请求)
     */
    private void loadReels(String guid) {
        ApiClient.selectReel(guid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    ServerData data = JSON.parseObject(Des3.decode(content), ServerData.class);
                    // Only code 200 has its data parsed as ReelBean; any other code empties the
                    // list.
                    if (data.getCode() == 200) {
                        showReels(JSON.parseArray(data.getData(), ReelBean.class));
                    } else {
                        L.d("UserCenter", "查询优惠卷失败：" + data.getCode());
                        showReels(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showReels(List<ReelBean> beans) {
        // A null or empty list shows the no-coupon text and detaches the adapter.
        if (beans != null && beans.size() > 0) {
            reelList.setAdapter(new CouponAdapter(this, beans));
            reelList.setVisibility(View.VISIBLE);
            textView_noreel.setVisibility(View.GONE);
        } else {
            reelList.setAdapter(null);
            reelList.setVisibility(View.GONE);
            textView_noreel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_user_login:
        case R.id.tv_user_login_button:
            UIHelper.userLogin(this, uiHandler);
            break;
        case R.id.relative_user_face:
            // Picking an avatar needs a login; when logged out, the tap starts login instead.
            if (appContext.isLogin()) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_FACE);
            } else {
                UIHelper.userLogin(this, uiHandler);
            }
            break;
        case R.id.tv_click_update:
            UIHelper.updateNickName(this, appContext.getLoginGuid(), uiHandler);
            break;
        case R.id.tv_magnify_qrcode:
            new UserQrcode(this).show();
            break;
        case R.id.linearLayout_user_bind:
            BindPhone bindPhone = new BindPhone(this);
            // 绑定成功后登录信息里有了手机号
            bindPhone.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshUser();
                }
            });
            bindPhone.show();
            break;
        case R.id.linearLayout_user_invite:
            invite();
            break;
        case R.id.linearLayout_setting_01:
            startActivity(new Intent(this, UserSetting.class));
            break;
        }
    }

    /**
     * 邀请家人: 四个平台都交给系统的分享
     */
    private void invite() {
        final ShareDialog dialog = new ShareDialog(this);
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener ignores which view was tapped; the text is the invite string, a
                // space and the referral link.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.user_invite_text) + " "
                        + Constants.SOFTWARE_REFERRAL_URL);
                // createChooser makes Android always ask for the target app.
                startActivity(Intent.createChooser(send, getString(R.string.user_invite_text)));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the face request code, RESULT_OK and a content Uri; a cancelled pick is ignored.
        if (requestCode == REQUEST_PICK_FACE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyPicture(data.getData());
            if (path != null) {
                ApiClient.uploadNewPhoto(appContext, path, iv_user_face);
            } else {
                T.showShort(this, "读取图片失败！");
            }
        }
    }

    /**
     * 把选中的图片复制成本地文件, uploadNewPhoto 只上传存在的文件
     */
    private String copyPicture(Uri uri) {
        // A single fixed name in the cache directory, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "face_upload.jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // openInputStream can return null; that case and any exception give null, which
            // onActivityResult reports as a read failure.
            if (in == null) {
                return null;
            }
            // Copies the whole stream into the file, so the upload sees a complete local file.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 201: 昵称已修改, obj 为新昵称. 登录成功 (200) 时的刷新由 UPDATE_CHILDS 广播做
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 201) {
                // Shows the new nickname at once, without waiting for the next refresh.
                tv_user_login_name.setText((String) msg.obj);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the filter holds only this one, so any other intent is
            // ignored.
            if (ACTION_UPDATE_CHILDS.equals(intent.getAction())) {
                refreshUser();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive this activity.
        unregisterReceiver(receiver);
    }
}
