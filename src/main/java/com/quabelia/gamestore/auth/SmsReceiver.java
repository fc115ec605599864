/*
 * Receives incoming SMS broadcasts on behalf of one AuthFlowActivity and forwards a numeric code
 * to whichever handler that activity's AuthContext currently holds.
 */
package com.quabelia.gamestore.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands the first run of four or more digits in an incoming SMS to the current handler as the code.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Greedy, so in "Your code is 482913" the match is 482913; a run of only three digits is
     * skipped.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,}");

    private final AuthFlowActivity activity;

    public SmsReceiver(AuthFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher code = CODE.matcher(message.getMessageBody());
            if (code.find()) {
                activity.getAuthController().getCurrentHandler().onSmsCodeReceived(activity, code.group());
                // Only the first matching message counts; later messages in the same broadcast are
                // ignored.
                return;
            }
        }
    }
}
