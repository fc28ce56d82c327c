/*
 * Sends analytics events through the Facebook SDK's AppEventsLogger, which is built once per
 * instance from the given Context and reused by every method. Each method puts its string
 * arguments into a new Bundle under fixed keys and logs one named event. For example,
 * logRechargeSuccessEvent("149", "Prepaid") records RechargeSuccess with Amount "149" and
 * ConnectionType "Prepaid".
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

public class FacebookEvents {

	AppEventsLogger logger;

	public FacebookEvents(Context context){
		//	 Initialize App Events and Logging 
		this.logger = AppEventsLogger.newLogger(context);
	}

	public void logRechargeNowEvent(String connectionType){
		Bundle parameters = new Bundle();
		parameters.putString("ConnectionType", connectionType);
		logger.logEvent("RechargeNow", parameters);
	}

	public void  logRechargeSuccessEvent(String amount, String connectionType){
		Bundle parameters = new Bundle();
		// The amount goes in with putString, so it is recorded as text rather than as a number.
		parameters.putString("Amount", amount);
		parameters.putString("ConnectionType", connectionType);
		logger.logEvent("RechargeSuccess", parameters);
	}

	public void logPaymentSuccessEvent(String amount, String connectionType){
		Bundle parameters = new Bundle();
		parameters.putString("Amount", amount);
		parameters.putString("ConnectionType", connectionType);
		logger.logEvent("PaymentSuccess", parameters);
	}

	public void logRegistrationEvent(String connectionType){
		Bundle parameters = new Bundle();
		parameters.putString("ConnectionType", connectionType);
		logger.logEvent("Registration", parameters);
	}
	public void logPayNowEvent(String connectionType){
		Bundle parameters = new Bundle();
		parameters.putString("ConnectionType", connectionType);
		logger.logEvent("PayNow", parameters);
	}
	public void logFooterEvent(String selectionType){
		Bundle parameters = new Bundle();
		parameters.putString("SelectionType", selectionType);
		logger.logEvent("Footer", parameters);
	}
}
