/*
 * Runs the phone code verification screen. It shows the number, takes a six-digit code and
 * controls when a new code may be requested. On start, auth type 2 asks the server to send a code
 * at once, while other types call requestOtp with call id 1. A 60-second CountDownTimer disables
 * the resend button while it runs, and when it ends it clears resendBlocked so requests are
 * allowed again. Code entry and resend clicks are handled by listener classes that are given this
 * activity, the phone and, for code entry, a result intent preset with OTP_VERIFIED false.
 */
package app.rallevia.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.JsonCallback;
import app.listeners.OtpEnteredListener;
import app.listeners.ResendClickListener;
import app.listeners.UserAuthCallback;
import app.network.VolleyManager;
import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.FcmUpdateListener;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mukesh.OtpView;

import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerify extends AppCompatActivity {

    /**
     * Created in onCreate; requestOtp and sendOtp start it, so neither may run before onCreate.
     */
    public CountDownTimer resendTimer;
    public Button resendButton;
    /**
     * True from the moment a countdown starts until onFinish; requestOtp returns at once while it
     * is set.
     */
    public boolean resendBlocked = false;

    /**
     * Read from the TYPE extra, 0 if absent; requestOtp acts only on 1 or 2.
     */
    public int authType;

    /**
     * With CALL_ID 2, type 1 sends a user_auth request handled by UserAuthCallback, type 2 calls
     * sendOtp, and other types do nothing. Any other CALL_ID sends no request and only starts the
     * countdown, as the call with 1 from onCreate does.
     */
    public final void requestOtp(String PHONE, int CALL_ID) {
        if (resendBlocked) return;
        if (CALL_ID == 2) {

            if (authType == 1) {

                String url = "https://backend.example/app/v1/user/user_auth.php?mobile=" + PHONE;
                JsonCallback listener = new UserAuthCallback(OTPVerify.this);


                // The string response passes through FcmUpdateListener before reaching the
                // callback, while Volley errors go straight to the callback's onErrorResponse.
                StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(listener), listener::onErrorResponse);

                VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);

            } else if (authType == 2) {
                sendOtp(PHONE);
            }

        } else {

            resendTimer.start();
            resendBlocked = true;
        }

    }

    /**
     * Asks the server to text a code to PHONE. The countdown starts only when the JSON reply has
     * error false; otherwise the server's message is shown in a toast.
     */
    public final void sendOtp(String PHONE) {
        // The server makes the sign-up code and checks it at sign-up, so the phone never holds it.
        String url = new StringBuilder("https://backend.example/app/v1/user/user_auth.php?otp_send=1&mobile=").append(PHONE).toString();

        JsonCallback listener = new JsonCallback() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // getBoolean throws JSONException when the error key is missing or not a
                    // boolean; the catch only logs it and starts no countdown.
                    boolean isError = result.getBoolean("error");

                    if (!isError) {

                        resendTimer.start();
                        resendBlocked = true;
                    } else {
                        Toast.makeText(OTPVerify.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("VolleyError", e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(OTPVerify.this, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseError(JSONException err) {

            }
        };

        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(listener), listener::onErrorResponse);

        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverify);

        String PHONE = getIntent().getStringExtra("PHONE");
        authType = getIntent().getIntExtra("TYPE", 0);

        findViewById(R.id.back_img).setOnClickListener(new ActivityFinishClickListener(this));
        ((TextView) findViewById(R.id.head_title_txt)).setText("OTP Verification");

        Intent resultIntent = new Intent();
        resultIntent.putExtra("OTP_VERIFIED", false);
        resultIntent.putExtra("PHONE", PHONE);

        OtpView otpView = findViewById(R.id.otp_view);
        resendButton = findViewById(R.id.resend_btn);
        TextView numberTxt = findViewById(R.id.number_txt);
        TextView txtSMS = findViewById(R.id.txt_sms);

        // Runs 60000 ms and ticks every 1000 ms; with 45000 ms left the label is minutes 0 and
        // seconds 45 - 0 = 45, so it reads "Resend in 00:45".
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, so it stays off for the whole
                // countdown.
                resendButton.setEnabled(false);
                resendButton.setText("Resend in "
                        + String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(
                                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                        )
                        )
                );
            }

            @Override
            public void onFinish() {
                // onFinish is the only place that clears resendBlocked and enables the button.
                resendButton.setText(R.string.it_resend);
                resendButton.setEnabled(true);
                resendBlocked = false;
            }
        };
        resendButton.setOnClickListener(new ResendClickListener(this, PHONE));

        otpView.setItemCount(6);

        otpView.setOtpCompletionListener(new OtpEnteredListener(this, PHONE, txtSMS, resultIntent));
        numberTxt.setText(PHONE);

        // Type 2 sends a code right away; any other type calls requestOtp with 1, which sends
        // nothing and only starts the countdown.
        if (authType == 2) {
            sendOtp(PHONE);
        } else {
            requestOtp(PHONE, 1);
        }
    }


}
