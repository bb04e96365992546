/*
 * Forwards telephony call-state changes to one optional callback: ringing goes to onRinging and
 * off-hook to onOffhook, while idle and other states are ignored.
 */
package telephony.callstate;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.LoggerFactory;

/**
 * PhoneStateListener de phoneStateCallback
 * 
 *
 */
public class CallStateListener extends PhoneStateListener
{
	/**
	 * Replaced by setCallback; while it is null, every state change does nothing.
	 */
	public CallStateCallback callback = null;
	
	static
	{
		LoggerFactory.getLogger(CallStateListener.class);
	}
	
	public void setCallback(CallStateCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		switch (state)
		{
		case TelephonyManager.CALL_STATE_RINGING:
			if (callback != null)
			{
				callback.onRinging();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (callback != null)
			{
				callback.onOffhook();
			}
			break;
		}
	}
	
	public interface CallStateCallback
	{
		void onRinging();
		void onOffhook();
	}
}
