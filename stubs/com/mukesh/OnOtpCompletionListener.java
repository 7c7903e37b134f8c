// A small working replacement for the OtpView library's (com.mukesh) completion listener, a
// library no registry here serves. OtpView calls it with the code once every item is filled.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
