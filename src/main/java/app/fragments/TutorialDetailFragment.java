/*
 * Shows a single tutorial whose heading and body arrive as the "param1" and "param2" arguments.
 * They are captured in onCreate and rendered in onCreateView with digits converted to Persian;
 * nothing is fetched from the network. The back button pops the fragment back stack. The menu
 * button closes the end drawer on MainActivity's drawerLayout when m reports true, and otherwise
 * calls q.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.ui.MainApplication;

import likestan.app.R;

public class TutorialDetailFragment extends Fragment {

    /**
     * categoryId holds the tutorial heading, since it is what tutorialTitleView displays;
     * tutorialText holds the body. Both stay null when no arguments were supplied.
     */
    public String categoryId, tutorialText;
    public TextView titleText, tutorialTitleView, tutorialTextView;
    public ImageView menuButton, backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            categoryId = getArguments().getString("param1");
            tutorialText = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_tutorialdetail, container, false);

        menuButton = (ImageView) view.findViewById(R.id.menu_img);
        titleText = (TextView) view.findViewById(R.id.main_title);
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);

        backButton = (ImageView) view.findViewById(R.id.back_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        tutorialTitleView = (TextView) view.findViewById(R.id.tutorialTitle);
        tutorialTitleView.setTypeface(MainApplication.appFont, Typeface.BOLD);
        // The fragment lifecycle runs onCreate before onCreateView, so both argument fields are
        // already set here.
        tutorialTitleView.setText(AppLoader.mainApplication.toPersianDigits(categoryId));

        tutorialTextView = (TextView) view.findViewById(R.id.tutorialText);
        tutorialTextView.setText(AppLoader.mainApplication.toPersianDigits(tutorialText));

        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
        public void onClick(View v) {
                // Same drawer handling as the other screens: close at Gravity.END when m is true,
                // otherwise call q.
                if(MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        return view;
    }
}
