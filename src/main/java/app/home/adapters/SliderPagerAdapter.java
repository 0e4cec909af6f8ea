/*
 * Supplies ViewPager pages for an image slider. Each page is inflated from item_slider, and Glide
 * loads an image from the entry's username field. A tap on the image opens the entry's password
 * field as a URI with an ACTION_VIEW intent. Page creation, removal, counting and matching all
 * work from the shared slides list, and each returned page view is its own key object.
 */
package app.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import app.model.CredentialPair;

import java.util.ArrayList;

import likestan.app.R;

public class SliderPagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<CredentialPair> slides = new ArrayList<>();

    public SliderPagerAdapter(Context c, ArrayList<CredentialPair> slideList) {
        context = c;
        // The caller's list is kept by reference, not copied.
        slides = slideList;
        if (c != null) {
            inflater = (LayoutInflater)
                    c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_slider, container, false);
        final CredentialPair slide = slides.get(position);

        ImageView slideImage = view.findViewById(R.id.imageViewMain);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        Glide.with(context)
                .load(slide.username)
                .into(slideImage);

        // The image source is logged at error level each time a page is built.
        Log.e("IMG", slide.username);
        container.addView(view);

        // Only the image is clickable here; the card gets no listener.
        slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed activity can handle the parsed URI, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(slide.password)));
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires item_slider's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return this.slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is matched to its key by identity, since instantiateItem returns the view
        // itself.
        return view == ((RelativeLayout) object);
    }


}
