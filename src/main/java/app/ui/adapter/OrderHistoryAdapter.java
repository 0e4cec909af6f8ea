/*
 * Lists OrderRecord rows with a one-based count, the order id and a date. Each row's status button
 * opens that order's details through OrderDetailClickListener, while taps on the card go to a
 * listener that does nothing. The stored context is what the detail listener uses to reach the
 * fragment manager.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderRecord;
import app.ui.MainApplication;

import c.x.t;

import java.util.ArrayList;

import likestan.app.R;

public class OrderHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Kept so OrderDetailClickListener can cast it to FragmentActivity and get the support
     * fragment manager.
     */
    public Context mContext;
    public ArrayList<OrderRecord> orderItems;
    public OrderHistoryAdapter(Activity activity, Context context, ArrayList<OrderRecord> orderItems, String whatToDo) {
        this.mContext = context;
        this.orderItems = orderItems;
        MainApplication tfa = new MainApplication(mContext);
        PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        OrderRecord orderItem = orderItems.get(position);
        // The count is the position plus one, e.g. position 2 shows "3" in Persian digits.
        orderViewHolder.countView.setText( MainApplication.toPersianDigits(String.valueOf(position+1)));
        orderViewHolder.textView.setText( MainApplication.toPersianDigits(orderItem.orderId));
        orderViewHolder.dateView.setText( MainApplication.toPersianDigits(t.v(orderItem.date)));
        // Only the status button navigates; the card's listener ignores clicks, so tapping
        // elsewhere on the row does nothing.
        orderViewHolder.statusButton.setOnClickListener(new OrderDetailClickListener(this, orderItem));
        orderViewHolder.cardView.setOnClickListener(new NoOpClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_orderhistory,null);
        OrderViewHolder viewHolder = new OrderViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int length = 0;
        // A null list yields zero rows instead of a NullPointerException.
        if (orderItems != null){
            length = orderItems.size();
        }
        return length;
    }

   /**
    * Caches the row views found in the inflated recycler_orderhistory layout.
    */
   public class OrderViewHolder extends RecyclerView.ViewHolder{
       public TextView countView;
        public TextView textView;
        public TextView dateView;
        public AppCompatButton statusButton;
        public CardView cardView;
        public OrderViewHolder(View itemView) {
            super(itemView);
            RelativeLayout statusLayout = itemView.findViewById(R.id.colorStatus);
            countView = itemView.findViewById(R.id.countItem);
            textView = itemView.findViewById(R.id.textItem);
            dateView = itemView.findViewById(R.id.dateItem);
            statusButton = itemView.findViewById(R.id.statusbtn);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
