/*
 * Binds a list of ItemEntry categories into RecyclerView cards, each showing an image, a title and
 * a description. The constructor keeps the caller's list reference, so changes made to that list
 * need the adapter's notify calls to show. Each bound card gets a CategoryClickListener that reads
 * this adapter's activity and context fields, so those must stay set for as long as the adapter is
 * in use.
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

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Backing list. It may be null, in which case getItemCount reports zero and no binding
     * happens.
     */
    public ArrayList<ItemEntry> categories;
    public Context context;
    public MainApplication helper;
    public Activity activity;

    /**
     * The context is later cast to FragmentActivity by CategoryClickListener, so it must be one.
     */
    public CategoryAdapter(Activity activity, Context context, ArrayList<ItemEntry> data) {
        this.categories = data;
        this.context = context;
        this.activity = activity;
        helper = new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final ItemEntry category = categories.get(listPosition);
        // Glide loads the entry's title field as the image source, while imageUrl below supplies
        // the title text.
        Glide.with(context).load(category.title).into(viewHolder.image);

        // Digits are converted by toPersianDigits before display, and the same is done for the
        // description.
        viewHolder.titleView.setText(MainApplication.toPersianDigits(category.imageUrl));

        viewHolder.descriptionView.setText(MainApplication.toPersianDigits(category.description));

        viewHolder.titleView.setTypeface(MainApplication.appFont, Typeface.BOLD);

        // A new listener is made on each bind and captures this position's entry, so a recycled
        // holder never keeps an old category.
        viewHolder.cardView.setOnClickListener(new CategoryClickListener(this, category));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params from the XML root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_subcategory, null);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, descriptionView;
        public ImageView image;
        public CardView cardView;

        public CategoryViewHolder(View itemView) {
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
