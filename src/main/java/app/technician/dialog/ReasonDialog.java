/*
 * Full-screen dialog that asks for a short reason under a category heading. The heading comes from
 * the static title, which is read when the view is built and again by the submit listener. The
 * toolbar's back button dismisses the dialog, and the submit button hands the text to
 * ReasonSubmitListener.
 */
package app.technician.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.rallevia.com.R;

public class ReasonDialog extends DialogFragment {
    public Toolbar toolbar;

    /**
     * Static, so all instances share one value; changing it while a dialog is open alters what
     * submit sends but not the heading already shown.
     */
    public static String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.activity_reason, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        TextView categoryName = view.findViewById(R.id.category_name);
        categoryName.setText(ReasonDialog.title);
        EditText reasonInput = view.findViewById(R.id.reason);

        view.findViewById(R.id.button_submit).setOnClickListener(new ReasonSubmitListener(this, reasonInput));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // resized only when a dialog exists.
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toolbar was assigned in onCreateView, which runs before this method.
        toolbar.setNavigationOnClickListener(new DismissListener(this));
        toolbar.setTitle("");
        toolbar.setOnMenuItemClickListener(new MenuItemListener(this));
    }
}
