/*
 * Lets the user buy a one-month or one-year membership for a child through Alipay. The parallel
 * arrays PAY_TYPES, PAY_MONEY and PAY_NAMES are indexed by payIndex; the radio group sets it, and
 * showMoney and pay read it. pay builds an order string, disables the button, shows a wait dialog
 * and passes the order to startPay. startPay's worker thread posts the raw Alipay result to
 * payHandler, which runs on the main thread. The handler parses resultStatus; on success it
 * broadcasts ACTION_UPDATE_CHILDS and finishes, otherwise it re-enables the button. The static
 * helpers are package-visible, and UserPayCredit reuses them.
 */
package com.fendalin.aixue.prps.app.ui.user.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.AlipayParam;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.utils.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 为孩子开通会员 (支付宝). Started by PrivilegeHelper with the child in "child_model".
 */
public class PayActivity extends BaseActivity {

    /**
     * Sent after each successful payment, both here and in UserPayCredit.
     */
    static final String ACTION_UPDATE_CHILDS = "com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS";
    /**
     * Message.what value for payment results; both payment handlers ignore any other value.
     */
    static final int SDK_PAY_FLAG = 1;

    // 会员: radio_01 一个月, radio_02 一年
    private static final String[] PAY_TYPES = { "1", "2" };
    /**
     * Amounts are in whole yuan and share their index with PAY_TYPES and PAY_NAMES: index 0 is 10
     * and index 1 is 100.
     */
    private static final int[] PAY_MONEY = { 10, 100 };
    private static final String[] PAY_NAMES = { "一个月会员", "一年会员" };

    private ImageView iv_title_back;
    private TextView tv_title_center, tv_show_pay_num, tv_show_money;
    private RadioGroup radioGroup_pay_way;
    private RadioButton radio_01, radio_02;
    private Button btn_user_pay;
    private ChildBean childBean;
    private AppContext appContext;
    /**
     * Either 0 or 1; it starts at 0 to match radio_01, which initUI checks.
     */
    private int payIndex = 0;
    private Dialog waitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay);
        appContext = (AppContext) getApplication();
        // initUI reads the nickname from this immediately, so the extra must be present.
        childBean = (ChildBean) getIntent().getSerializableExtra("child_model");
        initUI();
        initEvent();
    }

    @Override
    public void initUI() {
        iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
        tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
        findViewById(R.id.iv_top_right_set).setVisibility(View.GONE);
        tv_title_center.setText(getString(R.string.title_pay_vip));
        tv_show_pay_num = (TextView) findViewById(R.id.tv_show_pay_num);
        tv_show_pay_num.setText("为 " + childBean.getNickname() + " 开通会员");
        radioGroup_pay_way = (RadioGroup) findViewById(R.id.radioGroup_pay_way);
        radio_01 = (RadioButton) findViewById(R.id.radio_01);
        radio_02 = (RadioButton) findViewById(R.id.radio_02);
        radio_01.setText(PAY_NAMES[0] + "  " + PAY_MONEY[0] + "元");
        radio_02.setText(PAY_NAMES[1] + "  " + PAY_MONEY[1] + "元");
        // The group listener is attached later in initEvent, so this does not fire it; payIndex
        // already defaults to 0.
        radio_01.setChecked(true);
        tv_show_money = (TextView) findViewById(R.id.tv_show_money);
        btn_user_pay = (Button) findViewById(R.id.btn_user_pay);
        showMoney();
    }

    @Override
    public void initEvent() {
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup_pay_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than radio_02 maps to index 0, so radio_01 shows 10 yuan and
                // radio_02 shows 100 yuan.
                payIndex = checkedId == R.id.radio_02 ? 1 : 0;
                showMoney();
            }
        });
        btn_user_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void showMoney() {
        tv_show_money.setText("应付金额：" + PAY_MONEY[payIndex] + "元");
    }

    private void pay() {
        AlipayParam param = new AlipayParam();
        param.setUguid(appContext.getLoginGuid());
        param.setSt_uguid(childBean.getUguid());
        param.setPay_type(PAY_TYPES[payIndex]);
        param.setPay_deviceid(appContext.getSavedDeviceId());
        param.setPay_remark(PAY_NAMES[payIndex]);
        final String orderInfo = buildOrderInfo(PAY_NAMES[payIndex], PAY_MONEY[payIndex], param);
        // Stays disabled until payHandler gets a result, so further taps are ignored while a
        // payment is running.
        btn_user_pay.setEnabled(false);
        waitDialog = UIHelper.getDialog(this, getString(R.string.processing));
        waitDialog.show();
        startPay(this, orderInfo, payHandler);
    }

    /**
     * 支付宝要求在子线程里支付；结果以 SDK_PAY_FLAG 消息交给 handler
     */
    static void startPay(final Activity activity, final String orderInfo, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Runs on this worker thread; the returned result string is passed unparsed as the
                // message's obj.
                String result = new PayTask(activity).pay(orderInfo);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }.start();
    }

    /**
     * 订单信息: 商品名, 金额, 以及 AlipayParam (JSON, URL 编码) 作为 body
     */
    static String buildOrderInfo(String subject, int money, AlipayParam param) {
        // fastjson serializes the bean's properties, and the JSON is URL-encoded so its quotes and
        // ampersands cannot break the quoted key=value order string.
        String body = JSON.toJSONString(param);
        try {
            body = URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the unencoded JSON is used as the body.
            e.printStackTrace();
        }
        // For the one-month plan this yields subject="一个月会员"&body="<encoded JSON>"&total_fee="10".
        return "subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + money + "\"";
    }

    /**
     * resultStatus 9000 = 支付成功, 其它 (6001 取消, 4000 失败, ...) 都算没付
     */
    static String getResultStatus(String result) {
        // A null or unmatched result gives an empty string, which callers treat as a failure.
        if (result == null) {
            return "";
        }
        // For a result like resultStatus={6001};memo={...}, start moves past the key and end stops
        // at the first closing brace, giving "6001".
        String key = "resultStatus={";
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = result.indexOf("}", start);
        return end < 0 ? "" : result.substring(start, end);
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // The dialog is dismissed and the field cleared first, so onDestroy has nothing left
            // to dismiss.
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            String status = getResultStatus((String) msg.obj);
            // Only 9000 counts as success; 6001 gets the cancel toast, and any other status,
            // including an empty one, gets the failure toast.
            if ("9000".equals(status)) {
                T.showShort(PayActivity.this, "支付成功！");
                sendBroadcast(new Intent(ACTION_UPDATE_CHILDS));
                finish();
            } else {
                btn_user_pay.setEnabled(true);
                T.showShort(PayActivity.this, "6001".equals(status) ? "支付已取消！" : "支付失败！");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity ends while a payment runs.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }
}
