/* Stand-in for the Umeng push agent (the push service is not rebuilt): no messages arrive; the device token is a
   UUID made once on this device and kept in SharedPreferences. */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /** Marks the start of the app; makes sure the device token exists. */
    public void onAppStart() {
        getRegistrationId();
    }

    /** The device token the app sends to its server as DeviceID/DeviceToken. */
    public String getRegistrationId() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
