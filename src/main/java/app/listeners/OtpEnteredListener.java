package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.rallevia.com.activity.OTPVerify;

import com.mukesh.OnOtpCompletionListener;

/**
 * Sign-up (TYPE 2) and login (TYPE 1) both hand the code back for the server to check. The
 * entered code goes back as OTP_VERIFIED and OTP_CODE with RESULT_OK.
 */
public final class OtpEnteredListener implements OnOtpCompletionListener {
    public final OTPVerify otpVerify;
    public final String phone;
    public final TextView txtSms;
    public final Intent resultIntent;

    public OtpEnteredListener(OTPVerify otpVerify, String phone, TextView txtSms, Intent resultIntent) {
        this.otpVerify = otpVerify;
        this.phone = phone;
        this.txtSms = txtSms;
        this.resultIntent = resultIntent;
    }

    @Override
    public final void onOtpCompleted(String otp) {
        resultIntent.putExtra("OTP_VERIFIED", true);
        resultIntent.putExtra("OTP_CODE", otp);
        otpVerify.setResult(Activity.RESULT_OK, resultIntent);
        otpVerify.finish();
    }
}
