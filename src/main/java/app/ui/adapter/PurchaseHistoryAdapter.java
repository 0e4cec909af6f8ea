/*
 * Lists ContactInfo purchase records, showing a date, a text, a price in toman and an icon that
 * depends on the record type. WalletFragment builds the list from the purchases reply and hands it
 * in here. Bind resets the icon before choosing a new one, so recycled rows don't keep stale
 * images.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactInfo;
import app.ui.MainApplication;

import c.x.t;

import java.text.DecimalFormat;
import java.util.ArrayList;

import likestan.app.R;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter {
    public ArrayList<ContactInfo> purchaseItems;
    public PurchaseHistoryAdapter(Activity activity, Context context, ArrayList<ContactInfo> purchaseItems, String whatToDo) {
        this.purchaseItems = purchaseItems;
        MainApplication tfa = new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PurchaseViewHolder purchaseViewHolder = (PurchaseViewHolder) holder;
        ContactInfo purchaseItem = purchaseItems.get(position);
        // The date shown comes from lastName and the text from mobile, the fields that
        // WalletFragment's constructor order fills.
        purchaseViewHolder.dateView.setText( MainApplication.toPersianDigits(t.v(purchaseItem.lastName)));
        purchaseViewHolder.textView.setText( MainApplication.toPersianDigits(purchaseItem.mobile));
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        // firstName must hold integer text, e.g. "150000" becomes "150,000 تومان"; non-integer
        // text throws NumberFormatException during bind.
        int price = Integer.parseInt(purchaseItem.firstName);
        purchaseViewHolder.priceView.setText( MainApplication.toPersianDigits(decimalFormat.format(price) + " تومان"));
        // A recycled holder may still show the icon of the row it had before.
        purchaseViewHolder.iconView.setImageDrawable(null);
        // postalAddress picks the icon; any other value leaves the icon empty after the reset
        // above. For a wallet deposit, the text is also replaced by a fixed label.
        if (purchaseItem.postalAddress.equals("ثبت سفارش")){
            purchaseViewHolder.iconView.setImageResource(R.drawable.sabtesefaresh);
        }else if (purchaseItem.postalAddress.equals("واریز به کیف پول")){
            purchaseViewHolder.iconView.setImageResource(R.drawable.varizbewallet);
            purchaseViewHolder.textView.setText("واریز به کیف پول");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_purchasehistory,null);
        PurchaseViewHolder viewHolder = new PurchaseViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int length = 0;
        // A null list reports zero items.
        if (purchaseItems != null){
            length = purchaseItems.size();
        }
        return length;
    }

   /**
    * Holds the four row views taken from the recycler_purchasehistory layout.
    */
   public class PurchaseViewHolder extends RecyclerView.ViewHolder{
       public TextView textView;
       public TextView dateView;
       public TextView priceView;
       public ImageView iconView;
public PurchaseViewHolder(View itemView) {
            super(itemView);
           CardView cardView = itemView.findViewById(R.id.card_view);
            textView = itemView.findViewById(R.id.textItem);
            dateView = itemView.findViewById(R.id.dateItem);
            priceView = itemView.findViewById(R.id.priceItem);
           iconView = itemView.findViewById(R.id.typeIcon);
        }
    }
}
