/*
 * Buys items through the SDK's IGGPayment. init creates the payment object for the current session
 * and registers a listener whose callbacks forward to private handlers. When preparation finishes,
 * items are loaded, with store prices only if preparation succeeded, and passed to
 * Payment.onLoadProductItems, which reports them to Unity. buy checks readiness and the purchase
 * limit, finds the item in the loaded list, and starts a subscription or a one-time payment.
 * Results come back to Unity as success, failure or error messages.
 */
package com.syvitia.game.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.IGGPayment.IGGPurchaseFailureType;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePay extends Payment {

	public GooglePay() {
		
	}
	
	@Override
	public void init() {
		try {
			// If construction throws, for example with no current session, the exception is
			// caught, m_payment stays null and m_ready stays false, so buy reports the empty-list
			// error.
			m_payment = new IGGPayment(UnityPlayer.currentActivity, IGGSDK.sharedInstance().getGameId(), IGGSession.currentSession.getIGGId(), false);
			m_payment.initialize(new IGGPayment.IGGPurchaseListener () {

                @Override
                public void onIGGPurchasePreparingFinished(IGGException exception) {
            		GooglePay.this.onIGGPurchasePreparingFinished (exception);
                }

                @Override
                public void onIGGPurchaseStartingFinished(IGGException exception) {
            		GooglePay.this.onIGGPurchaseStartingFinished(exception);
                }

                @Override
                public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem product) {
                	GooglePay.this.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(product);
                }

                @Override
                public void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase requestPurchaseInfo, IGGPaymentGatewayResult purchaseResult) {
                	// Only the gateway result is passed on; the exception and request details are
                	// dropped here.
                	GooglePay.this.onIGGPurchaseFinished(purchaseResult);
                }
                @Override
                public void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase) {
                	GooglePay.this.onIGGPurchaseFailed(failureType);
                }
            });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void destroy() {
		// Any error raised while tearing down the SDK object is swallowed.
		try {
			if (m_payment != null) {
				m_payment.destroy();
				m_payment = null;
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_payment != null) {
			try {
				m_payment.onActivityResult(requestCode, resultCode, data);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
    @Override
    protected void InitGameItem(IGGGameItem item) {
    	// The base call resets all four price fields, so values from the previous item never carry
    	// over.
    	super.InitGameItem(item);
    	
    	if (item == null) {
    		return;
    	}
    	
    	try {
    		// Store prices are used only when loadItems turned the flag on after preparation
    		// succeeded.
    		if (IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice()) {
    			m_priceFull = item.getPurchase().getGooglePlayCurrencyPrice();
    			m_priceCode = item.getPurchase().getGooglePlayPriceCurrencyCode();
    		}
    	} catch (Exception ex) {
    	}
    	
    	if (m_priceFull != null && !m_priceFull.isEmpty()) {
    		// split the formatted price into its leading symbol and numeric part
    		Pattern pattern = Pattern.compile("[0-9]");
			Matcher matcher = pattern.matcher(m_priceFull);
    		if (matcher.find()) {
    			int start = matcher.start();
    			m_priceSymbol = m_priceFull.substring(0, start);
    			
    			try {
    				String str = m_priceFull.substring(start);
        			DecimalFormat num = new DecimalFormat();
        			// Parsing uses the default locale; if it fails, m_price stays 0 while the full
        			// string and symbol are kept.
        			m_price = num.parse(str).doubleValue();
    			} catch (Exception ex) {  
    				
    			}
    		}    		
    	} else {
    		// Fallback when no store price string is available: currency code 4.99 with code USD
    		// gives "USD4.99", and a zero or unreadable price gives "-".
    		try {
    			m_priceCode = item.getPurchase().getCurrencyDisplay();
    			m_price = item.getPurchase().getPrice();
    		} catch (Exception ex) {
    			
    		}
    		
    		m_priceSymbol = m_priceCode;
    		if (m_price > 0) {
    			m_priceFull = m_priceSymbol + m_price;
    		} else {
    			m_priceFull = "-";
    		}
    	}
    }
	
    @Override 
    public void buy(String productId) {
    	// m_ready is set only when preparation succeeded, so before that every purchase is
    	// rejected.
    	if (!m_ready) {
    		OnBuyError(BuyErrorCode.BUY_ERROR_PRODUCT_LIST_EMPTY);
    		return;
    	} 
    	
    	Log.v(TAG, "buy limit: " + m_payment.getPurchaseLimit());
    	
    	// Any limitation other than None blocks the purchase.
    	if (m_payment.getPurchaseLimit() != IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue()) {
    		OnBuyError(BuyErrorCode.BUY_ERROR_LIMIT);
    		return;
    	}
    	
    	IGGGameItem item = getProductItem(productId);
    	buy(item);
    }
    	
    private void buy(IGGGameItem item) {
    	// getProductItem returns null when the id is not in the loaded list.
    	if (item == null) {
    		OnBuyError(BuyErrorCode.BUY_ERROR_PRODUCT_NO_FOUND);
    		return;
    	} 
    	
    	// type 2 is a subscription item
    	if (item.getType() == 2) {
    		m_payment.subscribeTo(item.getId().toString());
    	} else {
    		m_payment.pay(item.getId().toString());
    	}
    }
    
    private void onIGGPurchasePreparingFinished(IGGException exception) {
		// Preparation failure still loads items, but without store prices, so the fallback pricing
		// path is used while buy stays disabled.
		if (exception.isOccurred()) {
			m_ready = false;
			Log.d(TAG, "onIGGPurchasePreparingFinished error: " + exception.getCode() + ", message: " + exception.getMessage());
			
			loadItems(false);
		} else {
			m_ready = true;
			
			loadItems(true);
		}
	}
    
    private void onIGGPurchaseStartingFinished(IGGException exception) {
    	if (exception.isOccurred()) {
	        // The SDK's error code is passed to Unity as a string.
	        OnBuyFailed(exception.getCode());
	    }
    }
    
    public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
    	OnSubscriptionRecurring(item.getId().toString());
    }
    
    private void onIGGPurchaseFinished(IGGPaymentGatewayResult purchaseResult) {
		if (purchaseResult != null) {
			IGGPaymentDeliveryState deliveryState = purchaseResult.deliveryState();
			// A successful or pending-acknowledgement delivery is reported only when the result
			// has no IGG id or matches the current session's, so another account's purchase is not
			// announced.
			switch (deliveryState) {
			case DELIVERED:
			case REQUEST_ACK:
				if (purchaseResult.getIGGID() == null || TextUtils.equals(purchaseResult.getIGGID(), IGGSession.currentSession.getIGGId())) {
					OnBuySuccess(purchaseResult.getItem());
				}
			default:
				break;
			}
		}
	}

	private void onIGGPurchaseFailed(IGGPurchaseFailureType failureType) {
		Log.v(TAG, "onIGGPurchaseFailed code: " + failureType);
		
		// Maps SDK failure types onto BuyErrorCode values; unlisted types become BUY_ERROR_OTHER.
		if (failureType == IGGPurchaseFailureType.IGG_GATEWAY) {
			OnBuyError(BuyErrorCode.BUY_ERROR_GATE_WAY);
		} else if (failureType == IGGPurchaseFailureType.IAB_PURCHASE) {
			OnBuyError(BuyErrorCode.BUY_ERROR_PURCHASE_FAILED);
		} else if (failureType == IGGPurchaseFailureType.IAB_CANCELED) {
			OnBuyError(BuyErrorCode.BUY_ERROR_CANCEL);
		} else {
			OnBuyError(BuyErrorCode.BUY_ERROR_OTHER);
		}
	}
	
	private void loadItems(boolean isGooglePlayCurrency)
    {
		// This flag is what InitGameItem checks when choosing the price source.
		IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(isGooglePlayCurrency);
		
		// Fresh and cached lists go to the same handler; a null list clears the stored items and
		// then no product message is sent.
		m_payment.loadItems("android", new IGGPayment.IGGPaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> paymentItems) {
            	onLoadProductItems(paymentItems);
            }

            @Override
            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> paymentItems) {
            	onLoadProductItems(paymentItems);
            }
        });
    }
	
	private IGGPayment m_payment;
	
	/**
	 * Read by buy and written only in onIGGPurchasePreparingFinished.
	 */
	private boolean m_ready = false;
}
