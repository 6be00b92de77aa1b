// Stand-in for the Instamojo payment gateway: a billing service not available here, so every payment answers unpaid.
package instamojo.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InstamojoPay {

    public void start(Activity activity, JSONObject pay, final InstapayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(0, "Payment gateway is not available");
            }
        });
    }
}
