/*
 * Supplies ViewPager pages for a list of tutorial entries. Each page is inflated from
 * item_tutorials and shows an image that Glide loads from the entry's title field. A tap on the
 * card replaces the activity's container with a TutorialDetailFragment, adding the change to the
 * back stack. The pager's lifecycle calls all read the shared tutorials list, and each page view
 * serves as its own key.
 */
package app.home.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import app.fragments.TutorialDetailFragment;
import app.model.SliderItem;

import java.util.ArrayList;

import likestan.app.R;

public class TutorialPagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<SliderItem> tutorials = new ArrayList<>();


    public TutorialPagerAdapter(Context c, ArrayList<SliderItem> tutorialsList) {
        context = c;
        tutorials = tutorialsList;
        // A null context leaves inflater null, and instantiateItem then cannot inflate pages.
        if (c != null) {
            inflater = (LayoutInflater)
                    c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_tutorials, container, false);
        final SliderItem tutorial = tutorials.get(position);

        ImageView tutorialImage = view.findViewById(R.id.imageViewMain);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        // The image source passed to Glide is tutorial.title.
        Glide.with(context)
                .load(tutorial.title)
                .into(tutorialImage);

        container.addView(view);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a FragmentActivity, or the cast throws when the card is
                // tapped.
                FragmentActivity mainActivity = (FragmentActivity) context;
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The detail fragment receives imageUrl as "param1" and subtitle as "param2";
                // these values are read when the tap happens.
                String tempParam = tutorial.imageUrl;
                String tempParam2 = tutorial.subtitle;

                final Fragment someFragment = new TutorialDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("param1", tempParam);
                bundle.putString("param2", tempParam2);
                someFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, someFragment);
                // Back pops this transaction and returns to the screen holding the pager.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires item_tutorials' root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return this.tutorials.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }


}
