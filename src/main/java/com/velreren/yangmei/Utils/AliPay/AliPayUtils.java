/*
 * Runs an Alipay payment off the main thread through ThreadHandler, parses the SDK's result string
 * with AliPayResult and reports its numeric status to the callback, which is therefore called on
 * that background thread.
 */
package com.velreren.yangmei.Utils.AliPay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.velreren.yangmei.Utils.ThreadHandler;

public class AliPayUtils {

	public interface AlipayListener {
		public void callback(int status);
	}
	
	public static void toPay(final Activity activity, final String payInfo, final AlipayListener listener) {
		ThreadHandler.post(new Runnable() {
			
			public void run() {
				// Stays 4000 if creating the task, paying, parsing or the number conversion
				// throws.
				int code = 4000;
				try {
					PayTask alipay = new PayTask(activity);
					String result = alipay.pay(payInfo, true);
					AliPayResult apr = new AliPayResult(result);
					code = Integer.valueOf(apr.getResultStatus());
				} catch (Exception e) {
					
				}
				if (listener != null) {
					listener.callback(code);
				}
			}
		});
	}
}
