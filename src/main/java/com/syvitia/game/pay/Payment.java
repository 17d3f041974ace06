/*
 * A base payment backend that keeps the loaded product list and reports to Unity as JSON through
 * Helper.CallUnity. Subclasses supply items through onLoadProductItems and override InitGameItem
 * to fill the four price fields. onRequestProducts and OnBuySuccess read those fields right after
 * calling InitGameItem for each item, so the fields only hold the latest item's prices. The
 * lifecycle and buy methods here do nothing.
 */
package com.syvitia.game.pay;

import android.content.Intent;
import android.util.Log;

import com.syvitia.game.util.Helper;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {

	/**
	 * OnBuyError sends the ordinal, so reordering these changes the codes Unity sees;
	 * BUY_ERROR_LIMIT, for example, is 4.
	 */
	protected enum BuyErrorCode {
		BUY_ERROR_PRODUCT_LIST_EMPTY,
        BUY_ERROR_PRODUCT_NO_FOUND,
        BUY_ERROR_NO_AUTHORIZED,
        BUY_ERROR_RESTRICATION_CHECK_FAILED,
        BUY_ERROR_LIMIT,
        BUY_ERROR_PURCHASE_LIMIT,
        BUY_ERROR_PURCHASE_FAILED,
        BUY_ERROR_GATE_WAY,
        BUY_ERROR_CANCEL,
        BUY_ERROR_OTHER
    }
	
	public void init() {
		
	}
	
	public void destroy() {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void requestProducts() {
		onRequestProducts();
	}
    
	public void buy(String productId) {
		
	}
	
	protected void InitGameItem(IGGGameItem item) {
		m_priceCode = "";
    	m_priceSymbol = "";
    	m_priceFull = "";
    	m_price = 0;
	}
	
	protected void onLoadProductItems(final List<IGGGameItem> items) {
		Log.v(TAG, "onLoadProductItems: " + (items != null ? items.size() : 0));
		
        // The list is replaced and reported on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_items.clear();
            	
            	if (items != null && items.size() > 0) {
            		m_items.addAll(items);
            	}
            	
            	Payment.this.onRequestProducts();
            }
        });
	}
	
	protected void onRequestProducts() {
		// With no items, nothing is sent to Unity at all.
		if (m_items.size() == 0) {
			return;
		}
		
	    JSONObject root = new JSONObject();
	    
	    try {
	        JSONArray items = new JSONArray();
	        root.put("items", items);
	        
	        for (int i = 0; i < m_items.size(); ++i) {
	        	IGGGameItem item = m_items.get(i);
	        	
	        	// Fills the shared price fields for this item before they are read below.
	        	InitGameItem(item);
	        	
	            JSONObject temp = new JSONObject();
	            temp.put("id", item.getId());
	            temp.put("type", item.getType());
	            temp.put("title", item.getTitle());
	            temp.put("price_symbol", m_priceSymbol);
	            temp.put("price", m_price);
	            temp.put("price_str", m_priceFull);
	            temp.put("flag", item.getFlag());
	            temp.put("memo", item.getPurchase().getMemo());
	            
	            items.put(temp);
	        }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	
	    Helper.CallUnity("OnRequestProducts", root.toString());
	}
	
	protected IGGGameItem getProductItem(String productId) {
		IGGGameItem item = null;
		for (int i = 0; i < m_items.size(); ++i) {
			item = m_items.get(i);				
			// Compares each id's string form and returns the first match.
			if (item.getId().toString().equals(productId)) {
				return item;
			}
		}
		return null;
	}
	
	protected void OnBuySuccess(IGGGameItem item) {		
	    JSONObject root = new JSONObject();
	    
	    try {
	    	// With a null item the price fields are only reset, so the message carries an empty
	    	// currency and price 0.
	    	InitGameItem(item);
	    	
	    	root.put("currency", m_priceCode);
	    	root.put("price", m_price);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    
	    Helper.CallUnity("OnBuySuccess", root.toString());
	}
	
	protected void OnBuyFailed(String errorCode) {		
	    JSONObject root = new JSONObject();
	    
	    try {
	        root.put("error_code", errorCode);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    
	    Helper.CallUnity("OnBuyFailed", root.toString());
	}

	protected void OnBuyError(BuyErrorCode errorCode) {		
	    JSONObject root = new JSONObject();
	    
	    try {
	        // The ordinal, not the name, is the code Unity receives.
	        root.put("error_code", errorCode.ordinal());
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    
	    Helper.CallUnity("OnBuyError", root.toString());
	}
	
	protected void OnSubscriptionRecurring(String productId) {
		JSONObject root = new JSONObject();
	    
	    try {
	        root.put("product_id", productId);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    
	    Helper.CallUnity("OnSubscriptionRecurring", root.toString());
	}
	
	protected static final String TAG = "Unity";
	
	protected List<IGGGameItem> m_items = new ArrayList<IGGGameItem>();
	
	/**
	 * Scratch values written by InitGameItem and read immediately afterwards; they are not kept
	 * per item.
	 */
	protected String m_priceSymbol;
	protected String m_priceCode;
	protected String m_priceFull;
	protected double m_price;
}
