/*
 * Lists SliderItem tutorials as cards, each with a bold title taken from imageUrl and a preview
 * taken from link, both passed through toPersianDigits. Only the show button is clickable, and its
 * TutorialClickListener opens the detail fragment through this adapter's context. Digit conversion
 * and the font come through AppLoader.application here, not through static MainApplication calls.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SliderItem;
import app.ui.MainApplication;

import com.ixnerel.app.Utils.AppLoader;

import java.util.ArrayList;

import likestan.app.R;

public class TutorialAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero.
     */
    public ArrayList<SliderItem> tutorials;
    public Context context;


    /**
     * The context must be a FragmentActivity, because TutorialClickListener casts it to one.
     */
    public TutorialAdapter(Activity activity, Context context, ArrayList<SliderItem> data) {
        this.tutorials = data;
        this.context = context;
        new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        TutorialViewHolder viewHolder = (TutorialViewHolder) holder;
        final SliderItem tutorial = tutorials.get(listPosition);
        // The imageUrl field supplies the title text.
        viewHolder.titleView.setText(AppLoader.application.toPersianDigits(tutorial.imageUrl));

        viewHolder.titleView.setTypeface(AppLoader.application.appFont, Typeface.BOLD);

        // The link field supplies the preview text.
        viewHolder.previewView.setText(AppLoader.application.toPersianDigits(tutorial.link));

        // A fresh listener per bind captures this position's item, so a recycled holder doesn't
        // keep an old tutorial.
        viewHolder.showButton.setOnClickListener(new TutorialClickListener(this, tutorials.get(listPosition)));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means layout params from the XML root are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_tutorials, null);
        return new TutorialViewHolder(view);
    }

    public class TutorialViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, previewView;
        public AppCompatButton showButton;

        public TutorialViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tutorialTitle);
            previewView = (TextView) itemView.findViewById(R.id.tutorialPreview);
            showButton = (AppCompatButton) itemView.findViewById(R.id.showBtn);
            CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tutorials != null ? tutorials.size() : 0;
    }


}
