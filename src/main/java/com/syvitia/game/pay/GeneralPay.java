/*
 * A payment backend that inherits all of Payment's behaviour without overriding any of it.
 */
package com.syvitia.game.pay;

public class GeneralPay extends Payment {

	public GeneralPay() {
    
	}
}
