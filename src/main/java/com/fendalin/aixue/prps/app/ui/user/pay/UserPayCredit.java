/*
 * Lets the user top up a child's bonus credit through Alipay, choosing one of three fixed amounts
 * or typing an amount. The radio group and the text field keep each other exclusive: checking a
 * radio clears the text, and typing clears the radio check. Both then refresh the displayed total
 * through getMoney, which the pay button also uses. Payment reuses PayActivity's order builder,
 * worker-thread launcher, status parser and broadcast action, and the result handler mirrors
 * PayActivity's.
 */
package com.fendalin.aixue.prps.app.ui.user.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.AlipayParam;
import com.fendalin.aixue.prps.app.utils.UIHelper;

/**
 * 给孩子充值赠金 (支付宝). Started by ChildBaseInfo with the child's "uid", "uguid" and "phone".
 */
public class UserPayCredit extends BaseActivity {

    // 赠金充值的支付类型
    private static final String PAY_TYPE_CREDIT = "3";
    // radio_credit_01..03 的金额(元)
    private static final int[] CREDIT_MONEY = { 10, 50, 100 };

    private ImageView iv_title_back;
    private TextView tv_title_center, tv_show_uid, tv_show_money;
    private RadioGroup radiogroups;
    /**
     * Same order as CREDIT_MONEY, so radios[i] pays CREDIT_MONEY[i].
     */
    private RadioButton[] radios = new RadioButton[3];
    private EditText editText_credit;
    private Button btn_pay_next;
    /**
     * uid and phone are only displayed; uguid is sent in the order as the child's id.
     */
    private String uid, uguid, phone;
    private AppContext appContext;
    private Dialog waitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay_credit);
        appContext = (AppContext) getApplication();
        uid = getIntent().getStringExtra("uid");
        uguid = getIntent().getStringExtra("uguid");
        phone = getIntent().getStringExtra("phone");
        initUI();
        initEvent();
    }

    @Override
    public void initUI() {
        iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
        tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
        findViewById(R.id.iv_top_right_set).setVisibility(View.GONE);
        tv_title_center.setText(getString(R.string.title_user_pay_credit));
        tv_show_uid = (TextView) findViewById(R.id.tv_show_uid);
        // The parenthesised phone part is left out when phone is null or empty, so the line then
        // ends right after the uid.
        tv_show_uid.setText("充值账号：" + uid + (phone == null || phone.length() == 0 ? "" : "（" + phone + "）"));
        radiogroups = (RadioGroup) findViewById(R.id.radiogroups);
        radios[0] = (RadioButton) findViewById(R.id.radio_credit_01);
        radios[1] = (RadioButton) findViewById(R.id.radio_credit_02);
        radios[2] = (RadioButton) findViewById(R.id.radio_credit_03);
        for (int i = 0; i < radios.length; i++) {
            radios[i].setText(CREDIT_MONEY[i] + "元");
        }
        // Checked before initEvent attaches the listeners, so no listener fires here.
        radios[0].setChecked(true);
        editText_credit = (EditText) findViewById(R.id.editText_credit);
        tv_show_money = (TextView) findViewById(R.id.tv_show_money);
        btn_pay_next = (Button) findViewById(R.id.btn_pay_next);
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
        radiogroups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 选了固定金额就清掉自填的金额 (取消选中时 RadioGroup 也会报那个按钮的 id)
                View checked = group.findViewById(checkedId);
                // Only a newly checked button clears the typed amount, and the length test skips a
                // setText on an already empty field, which would otherwise run afterTextChanged
                // again.
                if (checked instanceof RadioButton && ((RadioButton) checked).isChecked()
                        && editText_credit.length() > 0) {
                    editText_credit.setText("");
                }
                showMoney();
            }
        });
        editText_credit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 自填金额时不再选固定金额
                if (s.length() > 0 && radiogroups.getCheckedRadioButtonId() != -1) {
                    // The group listener runs again here but finds no checked button, so it leaves
                    // the typed text alone and only refreshes the total.
                    radiogroups.clearCheck();
                }
                // Deleting the typed amount after the check was cleared leaves nothing selected,
                // so the total stays blank until a radio is picked.
                showMoney();
            }
        });
        btn_pay_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int money = getMoney();
                // Zero covers no selection, unparsable text and a typed 0; a typed negative number
                // such as -5 is rejected here too.
                if (money <= 0) {
                    T.showShort(UserPayCredit.this, "请选择或输入充值金额！");
                } else {
                    pay(money);
                }
            }
        });
    }

    /**
     * 自填的金额优先, 否则为选中的固定金额; 没有或无效为 0
     */
    private int getMoney() {
        String text = editText_credit.getText().toString().trim();
        if (text.length() > 0) {
            try {
                // "25" gives 25, while "2.5" or a value beyond int range throws and yields 0.
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Reached only when the field is empty; returns the amount of the first checked radio.
        for (int i = 0; i < radios.length; i++) {
            if (radios[i].isChecked()) {
                return CREDIT_MONEY[i];
            }
        }
        return 0;
    }

    private void showMoney() {
        int money = getMoney();
        // A zero amount leaves only the label, with no value after it.
        tv_show_money.setText("充值金额：" + (money > 0 ? money + "元" : ""));
    }

    private void pay(int money) {
        AlipayParam param = new AlipayParam();
        param.setUguid(appContext.getLoginGuid());
        param.setSt_uguid(uguid);
        param.setPay_type(PAY_TYPE_CREDIT);
        param.setPay_deviceid(appContext.getSavedDeviceId());
        // A 50 yuan top-up gives the remark 赠金50元 and, through buildOrderInfo, total_fee="50".
        param.setPay_remark("赠金" + money + "元");
        final String orderInfo = PayActivity.buildOrderInfo("赠金充值", money, param);
        // Disabled until the handler receives a result, so taps during a running payment are
        // ignored.
        btn_pay_next.setEnabled(false);
        waitDialog = UIHelper.getDialog(this, getString(R.string.processing));
        waitDialog.show();
        PayActivity.startPay(this, orderInfo, payHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than a payment result is ignored.
            if (msg.what != PayActivity.SDK_PAY_FLAG) {
                return;
            }
            // Cleared here so onDestroy does not dismiss the same dialog a second time.
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            String status = PayActivity.getResultStatus((String) msg.obj);
            // Only status 9000 counts as success; 6001 shows the cancel toast and everything else
            // shows the failure toast.
            if ("9000".equals(status)) {
                T.showShort(UserPayCredit.this, "充值成功！");
                // ChildBaseInfo 收到后刷新赠金
                sendBroadcast(new Intent(PayActivity.ACTION_UPDATE_CHILDS));
                finish();
            } else {
                // Re-enabled so the user can try again with the same or a different amount.
                btn_pay_next.setEnabled(true);
                T.showShort(UserPayCredit.this, "6001".equals(status) ? "支付已取消！" : "支付失败！");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Covers the activity ending while the payment thread is still running.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }
}
