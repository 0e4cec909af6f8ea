/*
 * When a category card is tapped, this asks the server for the category's children and then swaps
 * the fragment in R.id.container. A progress indicator is shown before the asynchronous call, and
 * every callback path dismisses it. Both response branches build the same arguments: param1 is the
 * id as text and param2 is the entry's imageUrl. Both also push the transaction onto the back
 * stack, so Back returns to the list.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.x.t;

import app.api.ApiService;
import app.fragments.ProductsFragment;
import app.fragments.SubCategoryFragment;
import app.model.ItemEntry;

import com.ixnerel.app.Utils.AppLoader;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import core.network.ApiClient;

import likestan.app.R;

public class CategoryClickListener implements View.OnClickListener {
    /**
     * The entry captured at bind time. Its id and imageUrl feed the request and the fragment
     * arguments.
     */
    public final ItemEntry category;
    /**
     * Supplies the activity used for the progress and error dialogs, and the context that is cast
     * to FragmentActivity.
     */
    public final CategoryAdapter adapter;

    public CategoryClickListener(CategoryAdapter adapter, ItemEntry category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        AppLoader.application.showProgress(adapter.activity, "لطفا صبر کنید");
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // The id is sent as its decimal string, so id 42 becomes "42".
        Call<ResponseBody> call = service.getChildCategories(String.valueOf(category.id));
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, where the fragment transactions below must run.
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // a successful request opens the sub-categories, otherwise the products are shown
                if (response.isSuccessful()) {
                    AppLoader.application.dismissProgress();
                    // The adapter's context is cast here, which throws ClassCastException if it is
                    // not a FragmentActivity.
                    FragmentActivity activity = (FragmentActivity) adapter.context;
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment fragment = new SubCategoryFragment();
                    Bundle args = new Bundle();
                    args.putString("param1", String.valueOf(category.id));
                    args.putString("param2", category.imageUrl);
                    fragment.setArguments(args);
                    // replace removes whatever fragment is in the container, and
                    // addToBackStack(null) lets Back restore it.
                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                } else {
                    // Any status outside 200 to 299 takes this branch, whatever the reason for it.
                    AppLoader.application.dismissProgress();
                    FragmentActivity activity = (FragmentActivity) adapter.context;
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment fragment = new ProductsFragment();
                    Bundle args = new Bundle();
                    args.putString("param1", String.valueOf(category.id));
                    args.putString("param2", category.imageUrl);
                    fragment.setArguments(args);
                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }

            }

            // On failure the progress is closed and the server error shown. No fragment opens.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLoader.application.dismissProgress();
                AppLoader.application.showServerError(adapter.activity);
            }
        });


    }
}
