/*
 * Builds the technician sign-up screen. On creation it wires the inputs, fills the experience
 * count spinner with 1 to 49 and the unit spinner with Year and Month, and sends a GET for the
 * category list. onResponse turns a category reply into spinner entries, and the category listener
 * copies the picked name into selectedCategory. A press on submit checks name, mobile, password
 * and gender in that order and stops at the first failure. When all pass, it shows a progress
 * dialog and posts the trimmed fields, the joined experience text, the category and the gender
 * through RequestSender.
 */
package app.rallevia.com.activity.technician;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.rallevia.com.R;
import app.technician.listeners.AccountRegisterResponseListener;
import app.technician.listeners.FirstSpinnerListener;
import app.technician.listeners.SecondSpinnerListener;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.FcmUpdateListener;
import app.ui.helper.RequestSender;
import app.callbacks.JsonCallback;
import app.network.VolleyManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegisterTechnician extends AppCompatActivity implements View.OnClickListener, JsonCallback {

    public EditText fullNameInput, mobileNumberInput, passwordInput, subCategoryInput;
    public Spinner experienceCountSpinner;
    public Spinner experienceUnitSpinner;
    public Spinner categorySpinner;


    public Button submitButton;
    public ProgressDialog progressDialog;
    /**
     * experienceUnit and experienceCount are read only when the experience text is built, and no
     * code in this class assigns them. onClick sets gender from the checked radio button.
     */
    public String experienceUnit, experienceCount, gender;
    /**
     * Stays null until the category spinner reports a selection, and is sent as the category
     * parameter as it stands.
     */
    public String selectedCategory;
    public RadioGroup genderGroup;
    /**
     * Backs the category spinner. onResponse appends names here and the adapter is built over this
     * same list, so a spinner position is also an index into it.
     */
    public ArrayList<String> categoryNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register_technician);
        findViewById(R.id.back_button).setOnClickListener(new ActivityFinishClickListener(this));

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Create Technician Account");

        fullNameInput = findViewById(R.id.full_name_input);
        mobileNumberInput = findViewById(R.id.mobile_number_input);
        passwordInput = findViewById(R.id.password_input);

        subCategoryInput = findViewById(R.id.sub_category_input);

        genderGroup = findViewById(R.id.radio_group);
        experienceCountSpinner = findViewById(R.id.year_spinner);
        experienceUnitSpinner = findViewById(R.id.month_spinner);
        categorySpinner = findViewById(R.id.category_spinner);
        categoryNames = new ArrayList<>();

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from the adapter built over categoryNames, so the lookup
                // lines up: picking the third entry stores categoryNames.get(2).
                selectedCategory = categoryNames.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sent once per creation. Until a reply fills categoryNames and sets the adapter, the
        // category spinner has nothing to pick.
        StringRequest requestCategory = new StringRequest(
                Request.Method.GET,
                "https://api.service.example/app/v1/extra/category_list.php",
                new FcmUpdateListener(this),
                this::onErrorResponse
        );

        VolleyManager.getInstance(this).addToRequestQueue(requestCategory);

        ArrayList<String> countList = new ArrayList<>();
        // The bounds give 49 entries, "1" through "49". Zero is not offered.
        for (int i = 1; i < 50; i++) {
            countList.add(String.valueOf(i));
        }

        experienceCountSpinner.setOnItemSelectedListener(new FirstSpinnerListener(this, countList));
        experienceCountSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.layout_spinner, countList));


        ArrayList<String> unitList = new ArrayList<>();
        unitList.add("Year");
        unitList.add("Month");
        experienceUnitSpinner.setOnItemSelectedListener(new SecondSpinnerListener(this, unitList));
        experienceUnitSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.layout_spinner, unitList));

        submitButton = findViewById(R.id.submit_button);
        progressDialog = new ProgressDialog(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == submitButton) {
            boolean inputValid = true;

            String strFull_name, strMobile_number, strPassword, strSub_category;

            // Each later check runs only while inputValid is still true, so at most one field gets
            // an error per press. With both name and mobile empty, only the name shows "Full Name
            // is Empty!".
            if (fullNameInput.getText().toString().trim().isEmpty()) {
                fullNameInput.setError("Full Name is Empty!");
                inputValid = false;
            } else
                fullNameInput.setError(null);

            if (inputValid) {
                if (mobileNumberInput.getText().toString().trim().isEmpty()) {
                    mobileNumberInput.setError("Mobile Number is Empty!");
                    inputValid = false;
                } else
                    mobileNumberInput.setError(null);
            }

            if (inputValid) {
                if (passwordInput.getText().toString().trim().isEmpty()) {
                    passwordInput.setError("Password is Empty!");
                    inputValid = false;
                } else {
                    passwordInput.setError(null);
                }
            }

            if (inputValid) {
                // A group with no checked button returns -1. That lands in default, which blocks
                // the send and shows the not-selected toast.
                switch (genderGroup.getCheckedRadioButtonId()) {
                    case R.id.male:
                        gender = "Male";
                        break;
                    case R.id.female:
                        gender = "Female";
                        break;
                    default:
                        inputValid = false;
                        Toast.makeText(this, getString(R.string.not_selected), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Values are re-read and trimmed here, so "  Ann " is sent as "Ann" and a password
            // loses any spaces at its ends.
            if (inputValid) {

                strFull_name = fullNameInput.getText().toString().trim();
                strMobile_number = mobileNumberInput.getText().toString().trim();
                strPassword = passwordInput.getText().toString().trim();
                strSub_category = subCategoryInput.getText().toString().trim();
                // Joins unit and count with one space. For example, "a" and "b" give "a b". A
                // field that was never assigned is written as "null".
                String strExperience = experienceUnit + " " + experienceCount;
                // An empty sub category is sent as the literal "none" rather than an empty string.
                if (strSub_category.isEmpty()) {
                    strSub_category = "none";
                }

                progressDialog.setMessage("Creating Technician Account..");
                progressDialog.show();

                HashMap<String, String> params = new HashMap<>();
                params.put("fname", strFull_name);
                params.put("mobile", strMobile_number);
                params.put("password", strPassword);
                params.put("sub_category", strSub_category);
                params.put("experience", strExperience);
                // HashMap accepts a null value, so with no category chosen the map holds category
                // mapped to null.
                params.put("category", selectedCategory);
                params.put("gender", gender);

                // The object is built and not kept. The reply goes to
                // AccountRegisterResponseListener, which receives this activity.
                new RequestSender(
                        this,
                        "https://api.service.example/app/v1/technician/tech_signupV2.php",
                        new AccountRegisterResponseListener(this),
                        params,
                        true
                );
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {

            // getBoolean throws JSONException when "error" is missing, so such a reply goes to the
            // catch and leaves the spinner untouched.
            boolean error = response.getBoolean("error");

            if (!error) {

                JSONArray mainArray = response.getJSONArray("category");

                for (int i = 0; i < mainArray.length(); i++) {

                    JSONObject jsonObject = mainArray.getJSONObject(i);

                    // Names are appended, not replaced. If one entry lacks "name", the names
                    // before it stay in categoryNames but the adapter below is never set.
                    categoryNames.add(jsonObject.getString("name"));
                }

                // A new adapter over the shared list is set only after every name has been read
                // without error.
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, R.layout.layout_spinner, categoryNames);

                categorySpinner.setAdapter(categoryAdapter);

            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onParseError(JSONException error) {

    }
}
