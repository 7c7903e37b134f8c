/*
 * Selection listener for a registration spinner that stores the chosen entry as the technician's
 * experienceCount. The position is looked up in the options list given at construction, which must
 * line up with the spinner's entries.
 */
package app.technician.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.rallevia.com.activity.technician.AccountRegisterTechnician;

import java.util.ArrayList;

public class FirstSpinnerListener  implements AdapterView.OnItemSelectedListener {

    public final AccountRegisterTechnician technician;
    public final ArrayList<String> options;

    public FirstSpinnerListener(AccountRegisterTechnician technician, ArrayList<String> options) {

        this.technician = technician;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A position beyond the options list throws IndexOutOfBoundsException; a mismatched list
        // stores the wrong text.
        technician.experienceCount = options.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
