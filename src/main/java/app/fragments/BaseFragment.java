package app.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the fragments that call f(), j() and x0(intent): the host activity, the context and
 * startActivity(intent).
 */
public class BaseFragment extends Fragment {

    public FragmentActivity f() {
        return getActivity();
    }

    public Context j() {
        return getContext();
    }

    public void x0(Intent intent) {
        startActivity(intent);
    }
}
