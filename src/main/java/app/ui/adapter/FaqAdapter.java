/*
 * Shows a numbered FAQ list from NameValue items, with the key as the question and the value as
 * the answer. Each row's toggle image gets a FaqToggleListener, which expands or collapses the
 * answer by flipping its visibility. Binding first forces a recycled row back to collapsed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NameValue;
import app.ui.MainApplication;

import java.util.ArrayList;

import likestan.app.R;

public class FaqAdapter extends RecyclerView.Adapter {
    public ArrayList<NameValue> faqItems;
    public FaqAdapter(Activity activity, Context context, ArrayList<NameValue> faqItems) {
        this.faqItems = faqItems;
        MainApplication tfa = new MainApplication(context);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaqViewHolder faqViewHolder = (FaqViewHolder) holder;
        NameValue faqItem = faqItems.get(position);
        // Numbers are one-based with a leading parenthesis, e.g. position 0 shows "(1" in Persian
        // digits.
        faqViewHolder.numberView.setText( MainApplication.toPersianDigits("("+String.valueOf(position+1)));
        faqViewHolder.questionView.setText( MainApplication.toPersianDigits(faqItem.key));
        faqViewHolder.answerView.setText( MainApplication.toPersianDigits(faqItem.value));
        faqViewHolder.numberView.setTypeface(MainApplication.appFont, Typeface.BOLD);
        faqViewHolder.questionView.setTypeface(MainApplication.appFont, Typeface.BOLD);
        // A recycled holder may still show the row it had expanded: bind starts collapsed.
        if (faqViewHolder.answerView.getVisibility() == View.VISIBLE)
            new FaqToggleListener(this, faqViewHolder).onClick(faqViewHolder.toggleImage);
        // A new listener is created on every bind, so each click acts on the holder's current row.
        faqViewHolder.toggleImage.setOnClickListener(new FaqToggleListener(this,faqViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_faqs,null);
        FaqViewHolder viewHolder = new FaqViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int length = 0;
        // A null list counts as zero rows rather than throwing.
        if (faqItems != null){
            length = faqItems.size();
        }
        return length;
    }

   /**
    * Looks up the row's views once per inflated item, so bind only sets texts and listeners.
    */
   public class FaqViewHolder extends RecyclerView.ViewHolder{
       public TextView numberView;
       public TextView questionView;
       public TextView answerView;
       public ImageView toggleImage;
       public RelativeLayout layoutView;
        public FaqViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_view);
            layoutView = itemView.findViewById(R.id.layoutAsli);
            numberView = itemView.findViewById(R.id.faqNumber);
            questionView = itemView.findViewById(R.id.faqQuestion);
            answerView = itemView.findViewById(R.id.faqAnswer);
            toggleImage = itemView.findViewById(R.id.faqImg);
        }
    }
}
