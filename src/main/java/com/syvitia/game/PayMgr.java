/*
 * A lazily created singleton that picks one payment backend and forwards calls to it. initPay must
 * run first; until then requestProducts, buy and onActivityResult return without doing anything.
 */
package com.syvitia.game;

import android.content.Intent;

import com.syvitia.game.pay.GeneralPay;
import com.syvitia.game.pay.GooglePay;
import com.syvitia.game.pay.Payment;
import com.syvitia.sdk.IGGSDK;

public class PayMgr {

	public static PayMgr getInst() {
		if (ms_instance == null) {
			ms_instance = new PayMgr();
		}
		return ms_instance;
	}
	
	public void destroy() {
		if (m_payment != null) {
			m_payment.destroy();
			m_payment = null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_payment != null) {
			m_payment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void initPay() {
		// Mainland China gets GeneralPay, which keeps Payment's defaults; everywhere else gets the
		// Google Play backend.
		if (IGGSDK.sharedInstance().isChinaMainland()) {
			m_payment = new GeneralPay();
		} else {
			m_payment = new GooglePay();
		}
		
		// Each initPay call replaces the backend without destroying the previous one.
		m_payment.init();
	}
	
	public void requestProducts() {
		if (m_payment == null) { return; }

		m_payment.requestProducts();
	}
	
	public void buy(String productId) {
		if (m_payment == null) { return; }
		
		m_payment.buy(productId);
	}
	
	private static final String TAG = "Unity";
	
	private static PayMgr ms_instance = null;
	
	private Payment m_payment;
}
