/*
 * Binds ItemEntry categories into cards with an image, a title and a description, in the same way
 * as CategoryAdapter. Tapping a card goes to SubmitOrderClickListener, which opens the
 * sub-categories without any network call. The adapter keeps the caller's list reference and its
 * context, and the click listener casts that context to FragmentActivity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;

import app.model.ItemEntry;
import app.ui.MainApplication;

import java.util.ArrayList;

import likestan.app.R;

public class SubmitOrderParentsAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero.
     */
    public ArrayList<ItemEntry> categories;
    public Context context;
    public MainApplication helper;


    /**
     * The context passed in must be a FragmentActivity, because SubmitOrderClickListener casts it
     * to one.
     */
    public SubmitOrderParentsAdapter(Activity activity, Context context, ArrayList<ItemEntry> data) {
        this.categories = data;
        this.context = context;
        helper = new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        SubmitOrderViewHolder viewHolder = (SubmitOrderViewHolder) holder;
        final ItemEntry category = categories.get(listPosition);
        // The entry's title field is the image source, and imageUrl below supplies the title text.
        Glide.with(context).load(category.title).into(viewHolder.image);

        // Both texts pass through toPersianDigits before they are shown.
        viewHolder.titleView.setText(MainApplication.toPersianDigits(category.imageUrl));

        viewHolder.descriptionView.setText(MainApplication.toPersianDigits(category.description));

        viewHolder.titleView.setTypeface(MainApplication.appFont, Typeface.BOLD);

        // Reads categories at listPosition again, which is the same entry as category above. The
        // fresh listener per bind keeps recycled cards pointing at the current entry.
        viewHolder.cardView.setOnClickListener(new SubmitOrderClickListener(this, categories.get(listPosition)));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means layout params from the XML root are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_submitorder_parents, null);
        return new SubmitOrderViewHolder(view);
    }

    public class SubmitOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, descriptionView;
        public ImageView image;
        public CardView cardView;

        public SubmitOrderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.categoryImg);
            titleView = (TextView) itemView.findViewById(R.id.titleCategory);
            descriptionView = (TextView) itemView.findViewById(R.id.descCategory);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories != null ? categories.size() : 0;
    }


}
