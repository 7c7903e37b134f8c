/*
 * SweetAlert confirm handler that finishes the registration activity.
 * AccountRegisterResponseListener attaches it to the success dialog, so confirming a successful
 * registration closes that screen.
 */
package app.technician.listeners;

import app.rallevia.com.activity.technician.AccountRegisterTechnician;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class FinishActivityListener implements SweetAlertDialog.OnSweetClickListener {
    public final AccountRegisterTechnician accountRegisterTechnician;

    public FinishActivityListener(AccountRegisterTechnician accountRegisterTechnician) {
        this.accountRegisterTechnician = accountRegisterTechnician;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        accountRegisterTechnician.finish();
    }
}
