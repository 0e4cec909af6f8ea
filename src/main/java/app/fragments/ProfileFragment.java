/*
 * Builds the profile screen: it inflates the layout, wires taps that open the privacy page in a
 * browser or swap the FAQ or edit-profile screen into R.id.container, and fills the name and
 * mobile fields from a profile request authorized with the stored TOKEN. The view fields are
 * assigned before the request is enqueued, so the asynchronous callback can write to them when the
 * reply arrives. A progress dialog is shown before the call and dismissed in each branch of the
 * callback. Any non-2xx reply opens a non-cancelable dialog whose button clears preferences and
 * starts StartActivity as a new task.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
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

import core.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import likestan.app.R;

/**
 * The public view fields are set in onCreateView and then read by the anonymous listeners and the
 * network callback declared there.
 */
public class ProfileFragment extends BaseFragment {

    public CircleImageView editButton;

    public TextView fullNameText, mobileText, privacyText;

    public AppCompatButton faqButton;

    public ImageView menuImage, instagramIcon, whatsappIcon, telegramIcon;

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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here too would add it twice.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        CircleImageView userPhoto = view.findViewById(R.id.userAvatar);
        editButton = view.findViewById(R.id.editButton);
        fullNameText = view.findViewById(R.id.userfullName);
        mobileText = view.findViewById(R.id.userMobile);
        privacyText = view.findViewById(R.id.privacyText);

        instagramIcon = view.findViewById(R.id.instagramicon);
        whatsappIcon = view.findViewById(R.id.whatsappicon);
        telegramIcon = view.findViewById(R.id.telegramicon);

        faqButton = view.findViewById(R.id.faqbutton);


        privacyText.setText("حریم خصوصی و امنیت (Privacy Policy)");
        // The underline flag is OR-ed into the current paint flags, so settings already on the
        // paint, such as antialiasing, stay in place.
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web URI hands the policy page to whatever app handles web
                // links instead of showing it inside this screen.
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/new/privacy-policy/googleplay/"));
                startActivity(privacyIntent);
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager FaqFragmentManager = f().getSupportFragmentManager();
                FragmentTransaction FaqFragmentTransaction = FaqFragmentManager.beginTransaction();
                FaqFragment FaqFragment = new FaqFragment();
                Bundle FaqData = new Bundle();
                FaqData.putString("param1", "");
                FaqData.putString("param2", "");
                FaqFragment.setArguments(FaqData);
                // replace removes whatever fragment is in R.id.container, and addToBackStack(null)
                // lets Back bring this profile screen back.
                FaqFragmentTransaction.replace(R.id.container, FaqFragment);
                FaqFragmentTransaction.addToBackStack(null);
                FaqFragmentTransaction.commit();
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager EditProfileManager = f().getSupportFragmentManager();
                FragmentTransaction EditProfileTransaction = EditProfileManager.beginTransaction();
                EditProfileFragment EditProfileFragment = new EditProfileFragment();
                Bundle EditProfileData = new Bundle();
                EditProfileData.putString("param1", "");
                EditProfileData.putString("param2", "");
                EditProfileFragment.setArguments(EditProfileData);
                // This uses the same replace-and-back-stack steps as the FAQ button. When Back
                // returns here, the view is recreated and onCreateView sends the profile request
                // again, so edits are reloaded from the server.
                EditProfileTransaction.replace(R.id.container, EditProfileFragment);
                EditProfileTransaction.addToBackStack(null);
                EditProfileTransaction.commit();
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action
            }
        });

        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action
            }
        });

        telegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action
            }
        });


        // The wait dialog stays up until one of the callback branches below dismisses it.
        MainApplication.showProgress(f(), "لطفا صبر کنید");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The token is read from preferences on every view creation and sent as a Bearer value.
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch the views directly.
        apiService.getProfile("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isSuccessful is true only for 2xx codes, so every other status, not just
                        // 401, falls through to the expired-login dialog.
                        if (response.isSuccessful()) {
                            try {
                                // The body is read into a string once, because an OkHttp
                                // ResponseBody can be consumed only a single time.
                                JSONObject UserInformatiojn = new JSONObject(response.body().string());

                                // For example, first_name "X" and last_name "Y" give "X Y". If
                                // either key is missing, getString throws JSONException and the
                                // screen shows a server error instead.
                                String UserFullName = UserInformatiojn.getString("first_name") + " " + UserInformatiojn.getString("last_name");
                                fullNameText.setText(MainApplication.toPersianDigits(UserFullName));

                                String UserMobile = UserInformatiojn.getString("mobile");
                                mobileText.setText(MainApplication.toPersianDigits(UserMobile));

                                // The dialog is dismissed only after both fields are filled, so a
                                // parse failure part-way still reaches a catch that dismisses it.
                                MainApplication.dismissProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MainApplication.dismissProgress();
                                // Both catch blocks do the same two steps: dismiss the wait
                                // dialog, then show the server error.
                                MainApplication.showServerError(f());
                            } catch (IOException e) {
                                e.printStackTrace();
                                MainApplication.dismissProgress();
                                MainApplication.showServerError(f());
                            }
                        } else {
                            MainApplication.dismissProgress();
                            // A screen left before the reply has no activity to show the dialog on.
                            if (f() == null) return;
                            AlertDialog.Builder UnauthorizedDialog = new AlertDialog.Builder(f());
                            // the builder's parameters are filled in directly
                            UnauthorizedDialog.setMessage("اعتبار ورود شما منقضی شده است\nلطفا مجددا اقدام به ورود به اپلیکیشن نمایید");
                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Preferences are cleared before the restart, so the TOKEN
                                    // read above is not carried into StartActivity by this holder.
                                    AppLoader.appPreferences.clear();
                                    Intent loginActivityIntent = new Intent(j(), StartActivity.class);
                                    // CLEAR_TOP with NEW_TASK, together with the finish() call
                                    // that follows, keeps Back from returning to this screen.
                                    loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(loginActivityIntent);
                                    f().finish();
                                }
                            };
                            UnauthorizedDialog.setPositiveButton("تایید", positiveListener);
                            // Back and outside taps cannot dismiss the dialog, so its single
                            // button is the only way out.
                            UnauthorizedDialog.setCancelable(false);
                            AlertDialog DialogFrame = UnauthorizedDialog.show();
                            // The message and button views exist only after show(), so the
                            // typeface is set after display; button1 is the positive button.
                            TextView DialogMessage = DialogFrame.findViewById(android.R.id.message);
                            TextView DialogButton = DialogFrame.findViewById(android.R.id.button1);
                            DialogMessage.setTypeface(MainApplication.appFont);
                            DialogButton.setTypeface(MainApplication.appFont);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures such as no connection or a timeout arrive here
                        // instead of onResponse, so they show the server error rather than the
                        // login dialog.
                        MainApplication.dismissProgress();
                        MainApplication.showServerError(f());
                    }
                });

        menuImage = view.findViewById(R.id.menu_img);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // This toggles the END-side drawer held in a static MainActivity field. When
                // m(END) is true the drawer is closed; otherwise q(END) is called.
                if (MainActivity.drawerLayout.m(GravityCompat.END)) {
                    MainActivity.drawerLayout.closeDrawer(GravityCompat.END);
                } else MainActivity.drawerLayout.q(GravityCompat.END);
            }
        });

        return view;
    }
}
