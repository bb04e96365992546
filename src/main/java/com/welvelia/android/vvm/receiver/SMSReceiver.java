package com.welvelia.android.vvm.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.SmsMessage;

import com.welvelia.android.alerting.AlertService;
import com.welvelia.android.vvm.service.VVMService;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Réception des SMS de données VVM
 *
 */
public class SMSReceiver extends WakefulBroadcastReceiver {

    static {
        LoggerFactory.getLogger(SMSReceiver.class);
    }

    /**
     * Kept separate so the two-argument overload, added in API 23, is only reached on devices that
     * have it.
     */
    @TargetApi(23)
    public static SmsMessage createSmsMessage(byte[] pdu, String format) {
        return SmsMessage.createFromPdu(pdu, format);
    }

    /**
     * The PDU is matched by searching its hex text for the byte sequence. Any exception, such as a
     * null PDU, counts as not matching.
     */
    public static boolean isVvmSms(byte[] pdu) {
        boolean state;
        try {
            // Et que dans le litéral le numéro d'application est bien présent
            state = toHexString(pdu).contains("0605041b320000");
        } catch (Exception e) {
            state = false;
        }
        return state;
    }

    // Convert byte[] to hex string
    public static String toHexString(byte[] data) throws Exception {
        String tmp = "";
        int len = data.length;
        for (int k = 0; k < len; k++) {
            // Adding 0x100 forces three hex digits, and substring drops the leading 1. For
            // example, 0x0A gives "10a", which becomes "0a", so every byte yields two lowercase
            // digits.
            tmp = tmp + Integer.toString((data[k] & 0xFF) + 0X100, 16).substring(1);
        }
        return tmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Si l'intent est non null et qu'il s'agit d'un SMS VVM
        if (intent != null && intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED")) {
            /*
             * byte[] pdu - is the byte array of 7-bit encoded\n
             * SMS message\n
             * String format - is the SMS format, it will be On\n
             * API Level 23 and onwards
             */
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Récupération des PDU du SMS - protocol data unit
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                String format = bundle.getString("format");

                // With no "pdus" extra, the broadcast passes through untouched.
                if (pdusObj != null) {
                    // Et à partir de la on crée les SMS correspondant
                    List<SmsMessage> messages = new ArrayList<>();
                    int pduLength = pdusObj.length;
                    for (int index = 0; index < pduLength; index++) {
                        byte[] pdu = (byte[]) pdusObj[index];

                        // Et que la signature est dedans
                        if (isVvmSms(pdu)) {

                            SmsMessage msg;
                            // Creating SmsMessage for different Android version
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && null != format) {
                                msg = createSmsMessage(pdu, format);
                            } else {
                                msg = SmsMessage.createFromPdu(pdu);
                            }

                            messages.add(msg);
                        }
                    }

                    // Et que ce sont bien des messages vvm
                    int nbMessages = 0;
                    for (int index = 0; index < messages.size(); index++) {
                        SmsMessage message = messages.get(index);
                        // Only messages from originating address "8860" count toward starting the
                        // service.
                        if ("8860".equals(message.getOriginatingAddress())) {
                            nbMessages++;
                        }
                    }
                    // Et si c'est ok on envoit la sauce
                    if (nbMessages > 0) {

                        Intent serviceIntent = new Intent(context, VVMService.class);
                        serviceIntent.setAction("sms");

                        // On demarre le service
                        AlertService.sendAlert(context, serviceIntent);

                        // On bloque la propagation
                        abortBroadcast();
                    }
                }
            }
        }
    }


}
