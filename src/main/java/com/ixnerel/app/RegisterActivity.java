package com.ixnerel.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import c.b.a.h_2;

import app.ui.handlers.RegisterClickListener;

import f.a.a.a.f_2;

import likestan.app.R;

public class RegisterActivity extends h_2 {

    public AppCompatButton enterButton;
    public EditText firstNameInput, lastNameInput, phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        enterButton = findViewById(R.id.enterbutton);
        firstNameInput = findViewById(R.id.input_firstname);
        lastNameInput = findViewById(R.id.input_lastname);
        phoneInput = findViewById(R.id.input_phone);
        // A "mobile" extra is expected. getExtras() returns null when the intent has no extras,
        // and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        String mobile = bundle.getString("mobile");
        phoneInput.setText(mobile);
        // The phone number comes from the previous screen and is shown read-only. Only the name
        // fields can be edited.
        phoneInput.setEnabled(false);
        enterButton.setOnClickListener(new RegisterClickListener(RegisterActivity.this));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(f_2.a(newBase));
    }
}
