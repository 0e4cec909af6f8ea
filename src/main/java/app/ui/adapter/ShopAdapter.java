/*
 * Shows VersionInfo entries as shop cards with two amounts, each formatted with thousands
 * separators and converted to Persian digits. The downloadUrl field chooses the look: "yes" marks
 * a featured card that is recoloured and scheduled to move to the top, and "no" gets the plain
 * look. The gift string is held only so that ShopPurchaseClickListener can store it when a
 * purchase starts. Each bound card gets its own such listener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VersionInfo;
import app.ui.MainApplication;

import com.ixnerel.app.Utils.AppLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import likestan.app.R;

public class ShopAdapter extends RecyclerView.Adapter {

    /**
     * Shared with ItemMoveRunnable, which swaps entries in this list directly.
     */
    public ArrayList<VersionInfo> items;
    public Activity activity;
    /**
     * Passed on unchanged to the purchase flow, which saves it as LAST_GIFT.
     */
    public String gift;

    public ShopAdapter(Activity activity, Context context, ArrayList<VersionInfo> data, String gift) {
        this.items = data;
        this.activity = activity;
        new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);

        this.gift = gift;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        ShopViewHolder viewHolder = (ShopViewHolder) holder;
        final VersionInfo item = items.get(listPosition);
        // Values other than "yes" and "no" skip both branches, so a recycled holder keeps the
        // background, title and price it showed before. A null downloadUrl throws here.
        if (item.downloadUrl.equals("yes")) {
            // featured offer: highlight it and move it to the top of the list
            viewHolder.container.setBackgroundColor(Color.parseColor("#0D487C"));

            viewHolder.titleView.setText("⭐ پیشنهاد ویژه ⭐");
            // build fills the first green amount and minor the second. The purchase flow stores
            // them as LAST_AMOUNT and LAST_PRICE. For example, build 50000 is shown as "50,000"
            // before the digits are converted.
            String info = "<font color='#FFFFFF'>دریافت </font><font color='green'>" + formatPrice(item.build) + "</font><font color='#FFFFFF'> تومان </font>" +
                    "<font color='#FFFFFF'> با پرداخت </font><font color='green'>" + formatPrice(item.minor) + "</font>" +
                    "<font color='#FFFFFF'> تومان</font>";
            // Digits are converted in the raw markup before Html.fromHtml parses it into coloured
            // spans.
            viewHolder.priceView.setText(Html.fromHtml(AppLoader.application.toPersianDigits(info)), TextView.BufferType.SPANNABLE);
            Handler handler = new Handler();
            // The Handler is made on the binding thread, which is the main thread, so the move
            // runs there after 500 ms. It uses listPosition as it was at bind time.
            handler.postDelayed(new ItemMoveRunnable(this, listPosition, 0), 500);
        } else if (item.downloadUrl.equals("no")) {
            // A recycled holder may have shown a featured offer: give back the card's own look.
            viewHolder.container.setBackgroundResource(R.color.colorPrimary);
            viewHolder.titleView.setText("");
            String info = "<font color='#FFFFFF'>دریافت </font><font color='green'>" + formatPrice(item.build) + "</font><font color='#FFFFFF'> تومان </font>" +
                    "<font color='#FFFFFF'> با پرداخت </font><font color='green'>" + formatPrice(item.minor) + "</font>" +
                    "<font color='#FFFFFF'> تومان</font>";
            viewHolder.priceView.setText(Html.fromHtml(AppLoader.application.toPersianDigits(info)), TextView.BufferType.SPANNABLE);
        }
        // Applied after either branch, and also for unmatched downloadUrl values.
        viewHolder.titleView.setTypeface(MainApplication.appFont, Typeface.BOLD);
        // A fresh listener per bind ties the card to the entry now at this position.
        viewHolder.cardView.setOnClickListener(new ShopPurchaseClickListener(this, item));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_shop, null);
        return new ShopViewHolder(view);
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, priceView;
        public CardView cardView;
        public RelativeLayout container;


        public ShopViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.addwallet);
            priceView = (TextView) itemView.findViewById(R.id.shop_price);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            container = (RelativeLayout) itemView.findViewById(R.id.layoutShop);
        }


    }

    public static String formatPrice(int price) {

        // The pattern groups digits by thousands, so 1234567 becomes "1,234,567" and 0 becomes
        // "0". The grouping symbol comes from the default locale.
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        return formatter.format(price);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


}
