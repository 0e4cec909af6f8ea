/*
 * Supplies ViewPager pages for a list of discounted products. Each page is inflated from
 * item_discounts and filled with the product's image, title, discounted price, struck-through
 * original price and percentage. A tap on its card swaps a SendOrderFragment carrying the
 * product's fields into the activity's container. The pager calls instantiateItem and destroyItem
 * as pages come and go, and uses getCount and isViewFromObject to track them; all of these read
 * the shared discounts list, which must not change size unless the adapter is notified.
 */
package app.home.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import app.fragments.SendOrderFragment;
import app.model.ProductInfo;
import app.ui.MainApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

import likestan.app.R;

public class DiscountPagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so later
     * edits to that list show up in getCount.
     */
    public ArrayList<ProductInfo> discounts = new ArrayList<>();


    /**
     * The inflater stays null when the context is null; instantiateItem needs a non-null context
     * both for the inflater and for Glide.
     */
    public DiscountPagerAdapter(Context c, ArrayList<ProductInfo> discountList) {
        context = c;
        discounts = discountList;
        if (c != null) {
            inflater = (LayoutInflater)
                    c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the view can be added to container explicitly below
        // and then returned as the page's key object.
        View view = inflater.inflate(R.layout.item_discounts, container, false);
        final ProductInfo product = discounts.get(position);

        ImageView discountImage = view.findViewById(R.id.imgDiscount);
        TextView discountTitle = view.findViewById(R.id.textDiscount);
        TextView priceAfterDiscount = view.findViewById(R.id.priceAfterDiscount);
        TextView priceBeforeDiscount = view.findViewById(R.id.priceBeforeDiscount);
        TextView ratio = view.findViewById(R.id.discountPercentage);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        // The image source passed to Glide is product.name.
        Glide.with(context)
                .load(product.name)
                .into(discountImage);


        discountTitle.setText(MainApplication.toPersianDigits(product.nameEn));
        // Integer.parseInt throws NumberFormatException unless discount is a plain integer string.
        // For example, "125000" is formatted by the grouping pattern to "125,000" before its
        // digits are converted to Persian digits.
        int disPrice = Integer.parseInt(product.discount);
        priceAfterDiscount.setText(MainApplication.toPersianDigits(new DecimalFormat("###,###,###").format(disPrice) + ""));     // last price

        int finalPrice = Integer.parseInt(product.price);
        priceBeforeDiscount.setText(MainApplication.toPersianDigits(new DecimalFormat("###,###,###").format(finalPrice)));

        // ORing in the strike-through flag keeps the paint flags already set on the view.
        priceBeforeDiscount.setPaintFlags(priceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // product.image holds the percentage value; "%" is appended before digit conversion.
        ratio.setText(MainApplication.toPersianDigits(product.image + "%"));

        container.addView(view);

        // The listener casts context to FragmentActivity, so the adapter must be built with such
        // an activity, or a tap throws ClassCastException.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity mainActivity = (FragmentActivity) context;
                final Fragment someFragment = new SendOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("", "0");
                bundle.putString("service_price", String.valueOf(product.discount));
                bundle.putString("text", String.valueOf(product.nameEn));
                bundle.putString("service_hint", String.valueOf(product.productDescription));
                bundle.putString("input_hint", String.valueOf(product.rating));
                bundle.putString("below_input_hint", String.valueOf(product.brand));
                // SendOrderFragment receives "type" as "discounts", and the other arguments come
                // from the product's fields.
                bundle.putString("type", "discounts");
                bundle.putString("quantity", product.category);
                bundle.putString("smart_panel_service_id", product.sku);
                bundle.putString("submit_to_smart_panel", product.stock);
                bundle.putString("smartpanel_id", product.url);
                someFragment.setArguments(bundle);
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, someFragment);
                // Adding the transaction to the back stack lets Back return to the screen holding
                // this pager.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of item_discounts is a RelativeLayout; any other root type
        // throws ClassCastException here and in isViewFromObject.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return this.discounts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }


}
