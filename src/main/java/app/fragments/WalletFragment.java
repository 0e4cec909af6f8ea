/*
 * Builds the wallet screen: after inflating the layout it queues two authenticated requests, one
 * for the profile and one for the purchase history, and returns the view before either reply
 * arrives. Each request carries an Authorization value of "Bearer " plus the "TOKEN" preference.
 * The profile reply fills the name and a colored, comma-grouped balance. A non-success profile
 * reply shows a dialog whose only button logs the user out. The purchase reply fills purchaseItems
 * and binds it to the RecyclerView through PurchaseHistoryAdapter. Each request shows the progress
 * indicator before it is queued, and the handled outcomes dismiss it again.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.model.ContactInfo;
import app.ui.MainApplication;
import app.ui.adapter.PurchaseHistoryAdapter;

import core.network.ApiClient;
import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WalletFragment extends BaseFragment {
    /**
     * View references are assigned in onCreateView and later written by the network callbacks, so
     * they only hold widgets once the layout has been inflated.
     */
    public TextView addWalletView , walletView , fullNameView ,purchasesView ;
    public RecyclerView recyclerView;
    public ImageView menuImage;
    public RelativeLayout purchasesLayout;
    public TextView noDataView;
    /**
     * The same list instance is handed to PurchaseHistoryAdapter; because it is a field, it
     * outlives the view and is cleared before each purchase request.
     */
    public ArrayList<ContactInfo> purchaseItems = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        addWalletView = view.findViewById(R.id.addWallet);
        walletView = view.findViewById(R.id.wallet);
        fullNameView = view.findViewById(R.id.fullname);
        purchasesView = view.findViewById(R.id.purchases);
        purchasesLayout = view.findViewById(R.id.layoutPurchases);
        RelativeLayout layoutTitles = view.findViewById(R.id.layoutTitles);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataView = view.findViewById(R.id.noDataText);
        // Only the purchases heading gets the bold app font here; the other texts keep their
        // layout styling.
        purchasesView.setTypeface(MainApplication.appFont, Typeface.BOLD);
        MainApplication.showProgress(f(),"لطفا صبر کنید");
        // One Retrofit service instance issues both requests below.
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // enqueue is asynchronous, so onCreateView continues and the callback runs later with
        // whatever views the fragment then holds.
        apiService.getProfile("Bearer "+ AppLoader.appPreferences.preferences.getString("TOKEN", "")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        // The body is read once as a string; getString throws JSONException for a
                        // missing key, which the catch below turns into a server-error message.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String firstName = jsonObject.getString("first_name");
                        String lastName = jsonObject.getString("last_name");
                        fullNameView.setText(MainApplication.toPersianDigits(firstName + " " + lastName));
                        // The balance arrives as text and is parsed to int, e.g. "1250000" becomes
                        // 1250000, which the "###,###,###" pattern formats as "1,250,000".
                        int money = Integer.parseInt(jsonObject.getString("wallet"));
                        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
                        // The amount sits in a green font tag and the currency word in a white
                        // one; Html.fromHtml turns both into spans so two colors share one
                        // TextView.
                        String item = "<font color='green'>"+decimalFormat.format(money)+"</font>"+"<font color='#FFFFFF'> تومان "+"</font>";
                        walletView.setText(Html.fromHtml(item), TextView.BufferType.SPANNABLE);
                        // Dismissed once every profile field is filled, or below when one is missing.
                        MainApplication.dismissProgress();
                    }catch (JSONException | IOException e) {
                        e.printStackTrace();
                        MainApplication.dismissProgress();
                        // A read or parse failure hides the spinner before showing the generic
                        // server error, so the two never overlap.
                        MainApplication.showServerError(f());
                    }
                }else{
                    // Every non-success status takes this branch, and its message tells the user
                    // that their login has expired and that they must log in again.
                    MainApplication.dismissProgress();
                    String messageFarsi = "اعتبار ورود شما منقضی شده است\nلطفا مجددا اقدام به ورود به اپلیکیشن نمایید";
                    // A screen left before the reply has no activity to show the dialog on.
                    if (f() == null) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(f());
                    builder.setMessage(messageFarsi);
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming clears the stored preferences, then starts StartActivity
                            // with CLEAR_TOP and NEW_TASK and finishes the current activity, so
                            // back does not return here.
                            AppLoader.appPreferences.clear();
                            Intent intent = new Intent(j(), StartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            x0(intent);
                            f().finish();
                        }
                    };
                    builder.setPositiveButton("تایید", confirmListener);
                    // With cancel disabled, the confirm button and its logout are the only way to
                    // dismiss the dialog.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.show();
                    // The built-in message and positive-button views are looked up after show(),
                    // because the dialog creates them only when shown; the app font is then
                    // applied to both.
                    TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                    TextView buttonText = (TextView) dialog.findViewById(android.R.id.button1);
                    messageText.setTypeface(MainApplication.appFont);
                    buttonText.setTypeface(MainApplication.appFont);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure with no HTTP reply also stops the spinner and shows the
                // server error.
                MainApplication.dismissProgress();
                MainApplication.showServerError(f());
            }
        });
        addWalletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = f().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The add-wallet screen replaces the container content; addToBackStack(null) lets
                // back return to this wallet screen.
                Fragment addCredit = AddWalletFragment.newInstance("", "");
                fragmentTransaction.replace(R.id.container, addCredit);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        menuImage = view.findViewById(R.id.menu_img);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Branches on drawerLayout.m(Gravity.END): if it is true the end drawer is closed,
                // otherwise q(Gravity.END) is called.
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        //***********************************************Purchase History************************************//
        purchaseItems.clear();
        // A second spinner call for the purchase request; each callback below dismisses it on its
        // handled paths.
        MainApplication.showProgress(f(),"لطفا صبر کنید");
        apiService.getPurchases("Bearer "+ AppLoader.appPreferences.preferences.getString("TOKEN", ""))
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Each element of the "purchases" array becomes one ContactInfo in array
                        // order; the argument order decides which field gets each key, and
                        // PurchaseHistoryAdapter reads those fields back.
                        JSONArray purchasesArray = jsonObject.getJSONArray("purchases");
                        for (int i=0 ; i<purchasesArray.length() ; i++){
                            JSONObject purchaseObject = purchasesArray.getJSONObject(i);
                            int id = purchaseObject.getInt("id");
                            String price = purchaseObject.getString("price");
                            String shopName = purchaseObject.getString("date");
                            String mobile = purchaseObject.getString("token");
                            String domain = purchaseObject.getString("mobile");
                            String domainName = purchaseObject.getString("gate");
                            String paymentStatus = purchaseObject.getString("type");
                            String paymentMethod = purchaseObject.getString("text");
                            purchaseItems.add(
                                    new ContactInfo(id,price,shopName,mobile,domain,
                                            paymentMethod,domainName,paymentStatus)
                            );
                        }
                        // The adapter is attached only after the loop, so it sees the complete
                        // list; an empty array still makes the layout visible, with no rows and
                        // without noDataView.
                        recyclerView.setHasFixedSize(true);
                        PurchaseHistoryAdapter purchaseHistoryAdapter = new PurchaseHistoryAdapter(f(),
                                j(),purchaseItems,"all");
                        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
                        recyclerView.setAdapter(purchaseHistoryAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        MainApplication.dismissProgress();
                        purchasesLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        MainApplication.dismissProgress();
                        MainApplication.showServerError(f());
                    }
                }
                else {
                    // A non-success purchase reply hides the list section and shows the no-data
                    // text instead of an error dialog.
                    purchasesLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    MainApplication.dismissProgress();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MainApplication.dismissProgress();
                MainApplication.showServerError(f());
            }
        });
        return view;
    }

}
