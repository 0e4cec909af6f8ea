/*
 * Shows a registration form with the phone number fixed to the one passed in the starting intent.
 * Submission is left to RegisterClickListener, which receives the activity and so can read its
 * public input fields.
 */
package com.ixnerel.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.RegisterClickListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import likestan.app.R;

public class RegisterActivity extends AppCompatActivity {

    public AppCompatButton enterButton;
    /**
     * Public so the click listener can read the entered values.
     */
    public EditText firstNameInput, lastNameInput, phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        enterButton = findViewById(R.id.enterbutton);
        firstNameInput = findViewById(R.id.input_firstname);
        lastNameInput = findViewById(R.id.input_lastname);
        phoneInput = findViewById(R.id.input_phone);
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras: with none, getExtras returns null and this line
        // throws. The field is then disabled so the number can't be edited.
        String mobile = bundle.getString("mobile");
        phoneInput.setText(mobile);
        phoneInput.setEnabled(false);
        enterButton.setOnClickListener(new RegisterClickListener(RegisterActivity.this));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
