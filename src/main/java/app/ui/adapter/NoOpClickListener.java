/*
 * Click listener that does nothing; OrderHistoryAdapter attaches it to each row card.
 */
package app.ui.adapter;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(OrderHistoryAdapter orderHistoryAdapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
