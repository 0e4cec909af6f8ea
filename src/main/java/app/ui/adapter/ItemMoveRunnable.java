/*
 * Moves a ShopAdapter entry toward a new position by swapping it with another entry and then
 * notifying the RecyclerView. ShopAdapter's bind posts it with a delay.
 */
package app.ui.adapter;

import java.util.Collections;

public class ItemMoveRunnable implements Runnable {
    public final int fromPosition;
    public final int toPosition;
    public final ShopAdapter adapter;

    public ItemMoveRunnable(ShopAdapter adapter, int from, int to) {
        this.adapter = adapter;
        this.fromPosition = from;
        this.toPosition = to;
    }

    @Override
    public void run() {
        // This is a swap: with from 3 and to 0, entries 0 and 3 trade places, and entries 1 and 2
        // stay where they are.
        Collections.swap(adapter.items, fromPosition, toPosition);
        // tell the adapter's observers that the item has moved
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
