/*
 * Builds the reward screen: a bold title, a back arrow that pops the fragment back stack, a menu
 * icon for the MainActivity drawer, and a button that claims a reward. The claim posts the stored
 * MOBILE value and a date value from t.Q() with the stored TOKEN. On success, the response text is
 * shown as the credit amount in a non-cancelable dialog whose button starts StartActivity as a new
 * task. On a non-2xx reply, the error body is compared with the fixed strings WRONG and FAILED to
 * pick a message. A progress dialog opened on each tap is dismissed in every callback branch.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.ui.MainApplication;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import core.network.ApiClient;

import likestan.app.R;

public class RewardFragment extends BaseFragment {

    public TextView titleText;

    public AppCompatButton rewardButton;

    public ImageView menuImage, backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savebdInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        menuImage = view.findViewById(R.id.menu_img);

        titleText = view.findViewById(R.id.main_title);
        // The style argument asks for the bold variant of the app font; Android synthesizes bold
        // if the font has none.
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        rewardButton = view.findViewById(R.id.rewardButton);
        backButton = view.findViewById(R.id.back_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack returns to whichever screen added this fragment with
                // addToBackStack; if the back stack is empty, there is nothing to pop.
                getFragmentManager().popBackStack();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // As on the profile screen, the END drawer is closed when m(END) is true;
                // otherwise q(END) is called.
                if (MainActivity.drawerLayout.m(GravityCompat.END)) {
                    MainActivity.drawerLayout.closeDrawer(GravityCompat.END);
                } else MainActivity.drawerLayout.q(GravityCompat.END);
            }
        });

        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.showProgress(f(), "لطفا صبر کنید");
                ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
                JsonObject JPayload = new JsonObject();
                // MOBILE and TOKEN are read from preferences at tap time, so each tap sends the
                // values stored at that moment.
                JPayload.addProperty("customer_phone", AppLoader.appPreferences.preferences.getString("MOBILE", ""));
                JPayload.addProperty("date", t.Q());
                // Each tap creates a new service and a new call, so repeated taps send separate
                // claims; the server's WRONG reply is what limits them to one per day.
                apiService.claimRewards("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", ""), JPayload)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    // The progress dialog is dismissed before the body is read, so
                                    // it closes even if reading throws.
                                    MainApplication.dismissProgress();
                                    try {
                                        // The whole raw body is used as the amount without
                                        // parsing. For example, a body of 5000 produces a sentence
                                        // saying 5000 toman were added as gift credit.
                                        String Credit = response.body().string();
                                        AlertDialog.Builder RewardDialog = new AlertDialog.Builder(f());
                                        // the builder's parameters are filled in directly
                                        // toPersianDigits runs over the whole sentence, so the
                                        // credit amount is converted along with it.
                                        RewardDialog.setMessage(MainApplication.toPersianDigits("مبلغ "+ Credit +" تومان به عنوان اعتبار هدیه به حساب شما افزوده شد ."));
                                        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming restarts StartActivity as a new task
                                                // with CLEAR_TOP, and the finish() call after it
                                                // keeps Back from returning here.
                                                Intent loginActivityIntent = new Intent(j(), StartActivity.class);
                                                loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(loginActivityIntent);
                                                f().finish();
                                            }
                                        };
                                        RewardDialog.setPositiveButton("تایید", positiveListener);
                                        // The dialog cannot be cancelled, so the positive button
                                        // and its restart are the only way out.
                                        RewardDialog.setCancelable(false);
                                        AlertDialog DialogFrame = RewardDialog.show();
                                        // The message and button views exist only once show() has
                                        // run; button1 is the positive button.
                                        TextView DialogMessage = DialogFrame.findViewById(android.R.id.message);
                                        TextView DialogButton = DialogFrame.findViewById(android.R.id.button1);
                                        DialogMessage.setTypeface(MainApplication.appFont);
                                        DialogButton.setTypeface(MainApplication.appFont);

                                    } catch (IOException e) {
                                        // If reading the body fails, only the stack trace is
                                        // printed and no dialog appears, since the progress dialog
                                        // is already gone.
                                        e.printStackTrace();
                                    }
                                } else {
                                    MainApplication.dismissProgress();
                                    try {
                                        // errorBody holds the text of the non-2xx reply. WRONG
                                        // shows the once-per-day limit message, FAILED shows the
                                        // generic server error, and any other text shows nothing
                                        // further.
                                        String ErrorText = response.errorBody().string();
                                        if (ErrorText.equals("WRONG")) {
                                            MainApplication.showMessage(f(), "در هر روز تنها یک بار می توانید اقدام به دریافت اعتبار رایگان کنید");
                                        } else if (ErrorText.equals("FAILED")) {
                                            MainApplication.showServerError(f());
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Network-level failures skip the WRONG/FAILED check and always
                                // show the generic server error.
                                MainApplication.dismissProgress();
                                MainApplication.showServerError(f());
                            }
                        });
            }
        });

        return view;
    }
}
