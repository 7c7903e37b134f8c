/*
 * Asks OTPVerify to send the code again to the stored phone number when the resend view is tapped;
 * the argument 2 is passed as it is.
 */
package app.listeners;

import android.view.View;

import app.rallevia.com.activity.OTPVerify;

public final class ResendClickListener implements View.OnClickListener {
    public final OTPVerify otpVerify;
    public final String phone;

    public ResendClickListener(OTPVerify otpVerify, String phone) {
        this.otpVerify = otpVerify;
        this.phone = phone;
    }

    @Override
    public final void onClick(View view) {
        otpVerify.requestOtp(phone, 2);
    }
}
