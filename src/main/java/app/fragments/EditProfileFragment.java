/*
 * Loads the signed-in user's profile into four text fields, lets the user save edits, and returns
 * to the previous screen when the save succeeds. onCreateView binds the views, shows a progress
 * dialog and enqueues getProfile with a Bearer token read from shared preferences under "TOKEN".
 * The asynchronous callback fills the fields later. Any non-successful HTTP reply is treated as an
 * expired login: a non-cancelable dialog whose one button clears the session and starts
 * StartActivity. The save button posts the edited fields through editProfile. The back and menu
 * icons pop the back stack or toggle the drawer held in MainActivity's static field.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import core.network.ApiClient;
import com.google.gson.JsonObject;
import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;
import app.api.ApiService;
import app.ui.MainApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment {

    public ImageView menuImage, backButton;

    public AppCompatButton saveButton;

    public EditText firstNameInput, lastNameInput, emailInput, phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_editprofile, container, false);

        CircleImageView avatarImage = view.findViewById(R.id.userAvatar);
        firstNameInput = view.findViewById(R.id.input_firstname);
        lastNameInput = view.findViewById(R.id.input_lastname);
        emailInput = view.findViewById(R.id.input_email);
        phoneInput = view.findViewById(R.id.input_phone);
        saveButton = view.findViewById(R.id.saveButton);

        // Every branch of the callback below dismisses this progress dialog, so it never outlives
        // the request.
        AppLoader.mainApp.showProgress(f(), "لطفا صبر کنید");

        // An absent token falls back to "", sending just "Bearer ". The call is asynchronous, so
        // this method returns before the fields are filled; Retrofit on Android runs the callbacks
        // on the main thread, which is what lets them touch the views.
        ApiClient.getRetrofit().create(ApiService.class).getProfile("Bearer " + AppLoader.appPreferences.sharedPreferences.getString("TOKEN", "")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is parsed into one JSONObject and
                        // all fields are taken from it.
                        JSONObject object = new JSONObject(response.body().string());

                        // getString throws JSONException when a key is missing, which skips the
                        // remaining setText calls and lands in the catch that shows a server
                        // error.
                        firstNameInput.setText(object.getString("first_name"));
                        lastNameInput.setText(object.getString("last_name"));
                        phoneInput.setText(object.getString("mobile"));
                        // A missing email arrives as the text "null"
                        if (object.getString("email").equals("null")) {
                            emailInput.setText("");
                        } else
                            emailInput.setText(object.getString("email"));

                        // Progress is dismissed only after all four fields are set.
                        AppLoader.mainApp.dismissProgress();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.mainApp.dismissProgress();
                        AppLoader.mainApp.showServerError(f());
                    }

                } else {

                    // The dismissal comes before the early return, so no spinner is left behind
                    // when the screen is gone.
                    AppLoader.mainApp.dismissProgress();

                    // A screen left before the reply has no activity to show the dialog on.
                    if (f() == null) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(f());
                    CharSequence message = "اعتبار ورود شما منقضی شده است\n"
                            + "لطفا مجددا اقدام به ورود به اپلیکیشن نمایید";
                    builder.setMessage(message);
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The session is cleared before the intent to StartActivity is built
                            // and passed to x0.
                            AppLoader.appPreferences.clearSession();
                            Intent intent = new Intent(j(), StartActivity.class);
                            // CLEAR_TOP removes any activities above an existing StartActivity in
                            // the task, and NEW_TASK allows the launch from this context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            x0(intent);
                            f().finish();
                        }
                    };
                    builder.setPositiveButton("تایید", dialogClickListener);
                    // The dialog cannot be cancelled, so its button, and with it the session
                    // reset, is the only way out.
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.show();
                    // The message and positive-button views exist only once the dialog is shown,
                    // so they are looked up after show() to apply the app font.
                    TextView messageTv = (TextView) dialog.findViewById(android.R.id.message);
                    TextView messageTv2 = (TextView) dialog.findViewById(android.R.id.button1);
                    messageTv.setTypeface(MainApplication.appFont);
                    messageTv2.setTypeface(MainApplication.appFont);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLoader.mainApp.dismissProgress();
                // Only a failed connection lands here, and it shows a server error; a logout is
                // forced only on an HTTP error reply.
                AppLoader.mainApp.showServerError(f());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First name, last name and phone must be non-empty; email may be blank. For
                // example, first "a", last "", phone "1" goes to the message at 177 and sends no
                // request.
                if (!firstNameInput.getText().toString().equals("") && !lastNameInput.getText().toString().equals("") && !phoneInput.getText().toString().equals("")) {

                    AppLoader.mainApp.showProgress(f(), "لطفا صبر کنید");

                    ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
                    // The body carries four keys, and a blank email is sent as "".
                    JsonObject payload = new JsonObject();
                    payload.addProperty("mobile", phoneInput.getText().toString());
                    payload.addProperty("first_name", firstNameInput.getText().toString());
                    payload.addProperty("last_name", lastNameInput.getText().toString());
                    payload.addProperty("email", emailInput.getText().toString());
                    apiService.editProfile("Bearer " + AppLoader.appPreferences.sharedPreferences.getString("TOKEN", ""), payload).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            AppLoader.mainApp.dismissProgress();

                            // Only status 200 counts as a saved edit; any other successful code,
                            // such as 201, takes the error branch.
                            if (response.isSuccessful() & response.code() == 200) {

                                // Popping the back stack returns to the previous screen; the
                                // fields here are not refreshed.
                                getFragmentManager().popBackStack();

                            } else {
                                AppLoader.mainApp.dismissProgress();

                                AppLoader.mainApp.showServerError(f());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppLoader.mainApp.dismissProgress();

                            AppLoader.mainApp.showServerError(f());
                        }
                    });

                } else {
                    AppLoader.mainApp.showMessage(f(), "ارسال نام ، نام خانوادگی و شماره همراه الزامی می باشد");
                }
            }
        });

        menuImage = view.findViewById(R.id.menu_img);
        backButton = view.findViewById(R.id.back_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The drawer is reached through MainActivity's static drawerLayout:
                // closeDrawer(END) runs when m(Gravity.END) is true, otherwise q(Gravity.END).
                if (MainActivity.drawerLayout.m(Gravity.END))
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                else
                    MainActivity.drawerLayout.q(Gravity.END);
            }
        });

        return view;
    }
}
