/*
 * Toggles a FAQ row between expanded and collapsed. The answer's visibility is the only state, and
 * the icon, background and text colors follow it.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;

import likestan.app.R;

public class FaqToggleListener implements View.OnClickListener {

    public final FaqAdapter.FaqViewHolder holder;

    public FaqToggleListener(FaqAdapter faqAdapter, FaqAdapter.FaqViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // GONE means collapsed, so the row expands: R.drawable.manfi icon, purple background and
        // white texts. VISIBLE reverses this, with R.drawable.mosbat, a white background and black
        // texts.
        if (holder.answerView.getVisibility() == View.GONE) {
            holder.toggleImage.setImageResource(R.drawable.manfi);
            holder.layoutView.setBackgroundColor(Color.parseColor("#906F9E"));
            holder.numberView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.questionView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.answerView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.answerView.setVisibility(View.VISIBLE);
        } else if (holder.answerView.getVisibility() == View.VISIBLE) {
            holder.toggleImage.setImageResource(R.drawable.mosbat);
            holder.layoutView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.numberView.setTextColor(Color.parseColor("#000000"));
            holder.questionView.setTextColor(Color.parseColor("#000000"));
            holder.answerView.setTextColor(Color.parseColor("#000000"));
            holder.answerView.setVisibility(View.GONE);
        }
    }
}
