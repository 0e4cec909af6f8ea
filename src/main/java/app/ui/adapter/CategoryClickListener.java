package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import c.x.t;

import app.api.ApiService;
import app.fragments.ProductsFragment;
import app.fragments.SubCategoryFragment;
import app.model.ItemEntry;

import com.ixnerel.app.Utils.AppLoader;

import j.i0;

import l.a0;

import likestan.app.R;

/**
 * Opens either SubCategoryFragment or ProductsFragment for the clicked category. Which one opens
 * depends on the getChildCategories response; the body is never read.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final ItemEntry category;
    public final CategoryAdapter adapter;

    public CategoryClickListener(CategoryAdapter adapter, ItemEntry category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        AppLoader.application.showProgress(adapter.activity, "لطفا صبر کنید");
        ApiService service = t.J().b(ApiService.class);
        l.d_2<i0> call = service.getChildCategories(String.valueOf(category.id));
        call.V(new l.f_2<i0>() {
            public void a(l.d_2<i0> call, a0<i0> response) {
                // a successful request opens the sub-categories, otherwise the products are shown
                if (response.a()) {
                    AppLoader.application.dismissProgress();
                    // adapter.context must be a c.l.a.d_2, or this cast throws ClassCastException.
                    c.l.a.d_2 activity = (c.l.a.d_2) adapter.context;
                    c.l.a.q fm = activity.l();
                    c.l.a.a ft = new c.l.a.a(fm);
                    Fragment fragment = new SubCategoryFragment();
                    Bundle args = new Bundle();
                    // param2 carries category.imageUrl, the same field CategoryAdapter displays as
                    // the card title.
                    args.putString("param1", String.valueOf(category.id));
                    args.putString("param2", category.imageUrl);
                    fragment.s0(args);
                    ft.f(R.id.container, fragment);
                    ft.c(null);
                    ft.d();

                } else {
                    AppLoader.application.dismissProgress();
                    c.l.a.d_2 activity = (c.l.a.d_2) adapter.context;
                    c.l.a.q fm = activity.l();
                    c.l.a.a ft = new c.l.a.a(fm);
                    Fragment fragment = new ProductsFragment();
                    Bundle args = new Bundle();
                    args.putString("param1", String.valueOf(category.id));
                    args.putString("param2", category.imageUrl);
                    fragment.s0(args);
                    ft.f(R.id.container, fragment);
                    ft.c(null);
                    ft.d();
                }

            }

            // On failure only the progress is closed. No fragment opens and no message is shown.
            public void b(l.d_2<i0> call, Throwable t) {
                AppLoader.application.dismissProgress();
            }
        });


    }
}
