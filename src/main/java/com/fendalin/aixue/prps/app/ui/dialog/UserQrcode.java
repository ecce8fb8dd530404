/*
 * A non-cancelable dialog that shows the logged-in user's login id as a QR code image and closes
 * only through its own close row. The constructor sets the layout, renders the code once in
 * initUI, then wires the close row in initEvent.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

public class UserQrcode extends Dialog {
	private ImageView iv_show_qrcode;
	private LinearLayout btn_close;

	public UserQrcode(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_user_qrcode);
		setCancelable(false);
		initUI();
		initEvent();
	}

	private void initUI() {
		iv_show_qrcode = (ImageView) findViewById(R.id.iv_show_qrcode);
		btn_close = (LinearLayout) findViewById(R.id.linearLayout_cancel);

		// The code is rendered once, with 280 as its size argument. If encoding throws, the trace
		// is printed and the image view keeps whatever the layout gives it.
		try {
			String code = AppContext.getInstance().getLoginGuid();
			Bitmap userBit = EncodingHandler.createQRCode(code, 280);
			iv_show_qrcode.setImageBitmap(userBit);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserQrcode.this.dismiss();
			}
		});
	}
}
