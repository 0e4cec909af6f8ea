/*
 * Shows one order's details using only the arguments bundle it was created with. The view is
 * inflated, then filled from keys such as order_date, order_target, order_desc, quantity,
 * order_price and order_status. The submit_to_smart_panel flag chooses between two layouts of the
 * description text. The back button pops the fragment back stack. The menu button works on the
 * end-side drawer held statically by MainActivity.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.ui.MainApplication;

import java.text.DecimalFormat;

import likestan.app.R;

public class OrderDetailFragment extends Fragment {

    /**
     * Captured in onCreateView and read for every text below. The fragment must be created with
     * arguments, or the first getString call on a null bundle throws a NullPointerException.
     */
    public Bundle args;

    public TextView orderInfoText, serviceHintText, servicePriceText, servicePriceLabel, titleText;
    public EditText targetInput;
    public ImageView menuButton, backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_showorderdetail, container, false);
        args = getArguments();

        menuButton  = (ImageView) view.findViewById(R.id.menu_img);
        titleText = (TextView) view.findViewById(R.id.main_title);
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);

        orderInfoText = (TextView) view.findViewById(R.id.orderInfo);
        orderInfoText.setTypeface(MainApplication.appFont, Typeface.BOLD);

        serviceHintText = (TextView) view.findViewById(R.id.serviceHint);

        servicePriceLabel = (TextView) view.findViewById(R.id.servicePriceText);
        servicePriceText = (TextView) view.findViewById(R.id.servicePrice);
        servicePriceLabel.setTypeface(MainApplication.appFont, Typeface.BOLD);
        servicePriceText.setTypeface(MainApplication.appFont, Typeface.BOLD);

        targetInput = (EditText) view.findViewById(R.id.target_input);
        TextView inputHintText = (TextView) view.findViewById(R.id.below_input_hint);

        String day = args.getString("order_date");

        // The field named servicePriceText gets the order_date value after it passes through t.v
        // and then toPersianDigits.
        servicePriceText.setText(AppLoader.mainApplication.toPersianDigits( t.v(day)) );

        targetInput.setText(args.getString("order_target"));

        backButton = (ImageView) view.findViewById(R.id.back_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to whatever entry sat below this fragment on the back stack.
                getFragmentManager().popBackStack();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // When m(Gravity.END) on the shared drawerLayout is true, the end drawer is
                // closed; otherwise q is called with the same gravity. MainActivity must have
                // assigned drawerLayout before the first click.
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        // The key must be present, because a missing key makes getString return null and equals
        // then throws. Any value other than exactly "yes" takes the else branch.
        if(args.getString("submit_to_smart_panel").equals("yes")) {
            String tmp = "", quantity = "";
            quantity = args.getString("quantity");
            // Quantity values are separated by '#' and joined with the Persian word for "and", so
            // "100#200" becomes "100 و 200". An empty quantity splits into one empty item and
            // leaves tmp empty.
            String [] items = quantity.split("#");

            for (int i = 0 ; i < items.length ; i++) {
                if (!tmp.equals("")) {
                    tmp += " و " + items[i];
                } else {
                    tmp = items[i];
                }
            }

            // This branch adds the our_order_id tracking-code line. order_price must parse as an
            // int, or a NumberFormatException is thrown. The pattern groups digits in threes, so
            // "1250000" is shown as "1,250,000" before toPersianDigits converts the whole block,
            // labels included.
            orderInfoText.setText(AppLoader.mainApplication.toPersianDigits(
                    args.getString("order_desc") + "\n" +
                    "کد پیگیری : " + args.getString("our_order_id") + "\n" +
                    "تعداد : " +  tmp + " عدد\n" +
                    "قیمت : " +
                    (new DecimalFormat("###,###,###")).format(Integer.parseInt(args.getString("order_price")))
                    + " تومان"));

            // Only this branch converts the status digits; the else branch shows order_status
            // unchanged.
            serviceHintText.setText(AppLoader.mainApplication.toPersianDigits( args.getString("order_status") ));

        } else {

            serviceHintText.setText(args.getString("order_status"));

            String tmp = "", quantity = "";
            quantity = args.getString("quantity");
            // Same join as above. Appending to an empty tmp gives the same result as assigning it,
            // so both loops produce identical text.
            String [] items = quantity.split("#");

            for (int i = 0 ; i < items.length ; i++) {
                if (!tmp.equals("")) {
                    tmp += " و " +items[i];
                } else {
                    tmp += items[i];
                }
            }

            orderInfoText.setText(AppLoader.mainApplication.toPersianDigits(
                    args.getString("order_desc") + "\n" +
                    "تعداد : " +  tmp + " عدد\n" +
                    "قیمت : " +
                    (new DecimalFormat("###,###,###")).format(
                            Integer.parseInt(args.getString("order_price")))
                    + " تومان"));
        }

        return view;
    }
}
