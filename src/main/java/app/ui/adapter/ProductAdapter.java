/*
 * Lists UserProfile items as product cards, showing item.email as the title and item.points as a
 * comma-grouped price. Each card gets a ProductClickListener, which opens the order form for that
 * item through the stored context.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.ui.MainApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

import likestan.app.R;

public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Kept so ProductClickListener can cast it to FragmentActivity when it opens the order screen.
     */
    public Context context;
    public ArrayList<UserProfile> productItems;
    public ProductAdapter(Activity activity, Context context, ArrayList<UserProfile> productItems) {
        this.context = context;
        this.productItems = productItems;
        MainApplication tfa = new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        UserProfile item = productItems.get(position);
        productViewHolder.titleView.setText( MainApplication.toPersianDigits(item.email));
        // The points are grouped in threes before digit conversion, e.g. 25000 shows as "25,000
        // تومان".
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        productViewHolder.infoView.setText( MainApplication.toPersianDigits(decimalFormat.format(item.points) + " تومان"));
        // Each bind creates a listener for this row's item, so a recycled card never keeps its
        // previous item.
        productViewHolder.cardView.setOnClickListener(new ProductClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_products,null);
        return new ProductViewHolder(listItem);
    }

    @Override
    public int getItemCount() {
        int length = 0;
        // A null list gives an empty list view.
        if (productItems != null){
            length = productItems.size();
        }
        return length;
    }

   public class ProductViewHolder extends RecyclerView.ViewHolder{
       public TextView titleView;
       public TextView infoView;
       public CardView cardView;
        public ProductViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.serviceText);
            infoView = itemView.findViewById(R.id.serviceInfo);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
