/*
 * Shows the phone-entry screen: it binds the phone field, the enter button and the privacy text
 * from its layout, and underlines that text. It then passes both clicks to separate listener
 * objects, each built with this activity.
 */
package com.ixnerel.app;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pushpole.sdk.PushPole;

import app.ui.handlers.MobileSubmitClickListener;
import app.ui.handlers.PrivacyPolicyClickListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import likestan.app.R;

public class EnterActivity extends AppCompatActivity {
    public EditText phoneInput;
    public AppCompatButton enterButton;
    public TextView privacyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        phoneInput = findViewById(R.id.input_phone);
        enterButton = findViewById(R.id.enterbutton);
        privacyText = findViewById(R.id.privacyText);

        String pushpole_id = PushPole.getId(getApplicationContext());
        Log.e("pushpoleId", "pushpoleId: " + pushpole_id);

        // OR-ing in the underline flag keeps any paint flags the view already has.
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyText.setOnClickListener(new PrivacyPolicyClickListener(this));


        enterButton.setOnClickListener(new MobileSubmitClickListener(this));

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
