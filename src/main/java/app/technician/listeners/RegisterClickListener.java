/*
 * Click handler on the login screen that opens AccountRegisterTechnician. The login activity is
 * not finished, so when registration closes through FinishActivityListener the user lands back on
 * login.
 */
package app.technician.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.technician.AccountRegisterTechnician;
import app.rallevia.com.activity.technician.LoginTechnician;

public final class RegisterClickListener implements View.OnClickListener {
    public final LoginTechnician loginTechnician;

    public RegisterClickListener(LoginTechnician loginTechnician) {
        this.loginTechnician = loginTechnician;
    }

    @Override
    public final void onClick(View view) {
        loginTechnician.startActivity(new Intent(loginTechnician, AccountRegisterTechnician.class));
    }
}
