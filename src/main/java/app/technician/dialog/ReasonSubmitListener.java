/*
 * Validates the reason text and, when it is not empty, opens the nearby-technician screen with the
 * category and the reason as extras.
 */
package app.technician.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.rallevia.com.activity.user.NearTechnician;

public final class ReasonSubmitListener implements View.OnClickListener {
    public final ReasonDialog fragment;

    public final EditText reasonInput;

    public ReasonSubmitListener(ReasonDialog fragment, EditText reasonInput) {
        this.fragment = fragment;
        this.reasonInput = reasonInput;
    }

    @Override
    public final void onClick(View view) {
        String reason = reasonInput.getText().toString();

        // An empty field focuses the input and shows an inline error instead of opening the next
        // screen.
        if (reason.isEmpty()) {
            reasonInput.requestFocus();
            reasonInput.setError("Write reason in short!");
        } else {
            fragment.startActivity(new Intent(fragment.getActivity(), NearTechnician.class)
                    .putExtra("CATEGORY", ReasonDialog.title)
                    .putExtra("REASON", reason)
            );
        }
    }
}
