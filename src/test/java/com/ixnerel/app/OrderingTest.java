/*
 * Runs the ordering paths end to end against the backend: home's sections, the settings switches,
 * answers that fail or lack fields, the parent → sub category → products chain, sending an order,
 * discount orders for guests and for short wallets, and order history with its details. Fragments'
 * lists and pagers are measured and laid out by hand with laidOut, so rows exist before they are
 * clicked. failNext and emptyNext spoil the backend's next answer on one path; server.wallet and
 * server.orders read back what it recorded. openProductsOf11 is the navigation several tests
 * share.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import app.api.ApiService;
import app.fragments.AddWalletFragment;
import app.fragments.CartFragment;
import app.fragments.HomeFragment;
import app.fragments.OrderDetailFragment;
import app.fragments.ProductsFragment;
import app.fragments.SendOrderFragment;
import app.fragments.SubCategoryFragment;
import app.fragments.SubmitOrderFragment;
import app.fragments.TutorialDetailFragment;
import app.fragments.TutorialFragment;
import com.ixnerel.app.Utils.AppLoader;
import core.network.ApiClient;
import likestan.app.R;

public class OrderingTest extends AppTestBase {

    /**
     * Matched with contains, so it also matches the longer text that serverErrorWithoutProgress
     * waits for, which starts with these words.
     */
    static final String SERVER_ERROR = "خطا در ارتباط با سرور";
    static final String CONFIRM = "آیا از ثبت و ارسال سفارش خود اطمینان دارید";

    /** Lays the view out on a phone-sized screen, so lists and pagers make their rows. */
    static <V extends View> V laidOut(V view) {
        // A fixed 480 × 3000 px layout. The tall height lets short lists and pagers bind every
        // row. Without layout, findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
        return view;
    }

    static View row(RecyclerView list, int position) {
        // Unlike AppTestBase's row(list, n, i), this does not wait, so the adapter must already be
        // filled; callers run quiet first.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home → submit tab → parent category 1 → its sub category 11 → the products of 11. */
    static ProductsFragment openProductsOf11(MainActivity main) {
        // Each step waits with quiet before the next screen is cast, since each screen loads its
        // list from the backend.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
        quiet();
        SubmitOrderFragment parents = (SubmitOrderFragment) shown(main);
        // Row 0 is parent category 1, and row 0 of its sub categories is 11; card_view is the tap
        // target.
        row(parents.recyclerView, 0).findViewById(R.id.card_view).performClick();
        quiet();
        SubCategoryFragment subs = (SubCategoryFragment) shown(main);
        row(subs.recyclerView, 0).findViewById(R.id.card_view).performClick();
        quiet();
        return (ProductsFragment) shown(main);
    }

    @Test
    public void homeShowsUserWalletAndEverySectionOpensItsScreen() {
        // A wallet of 1500000 is grouped as 1,500,000 and shown in Persian digits with the
        // currency, as asserted below.
        freshUser("مینا", "رستمی", 1500000);
        MainActivity main = openMain();
        quiet();
        HomeFragment home = (HomeFragment) shown(main);
        assertEquals("مینا رستمی", home.nameText.getText().toString());
        assertEquals("۱,۵۰۰,۰۰۰ تومان", home.walletText.getText().toString());
        assertEquals(View.VISIBLE, home.walletText.getVisibility());

        // A set, so the order in which the pager holds its pages does not matter; both links must
        // appear.
        Set<String> links = new HashSet<>();
        laidOut(home.sliderPager);
        for (int i = 0; i < home.sliderPager.getChildCount(); i++) {
            home.sliderPager.getChildAt(i).findViewById(R.id.imageViewMain).performClick();
            links.add(shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertEquals(Set.of("https://example.org/offer", "https://example.org/new"), links);

        laidOut(home.tutorialsPager);
        // Which tutorial comes first is not fixed, so the expected body is looked up by the title
        // argument of the detail that opened.
        home.tutorialsPager.getChildAt(0).findViewById(R.id.card_view).performClick();
        TutorialDetailFragment detail = (TutorialDetailFragment) shown(main);
        Map<String, String> tutorials = Map.of("ثبت سفارش", "یک خدمت را انتخاب کنید، هدف را وارد کنید و سفارش را تایید کنید. مبلغ از کیف پول شما کسر می شود.",
                "افزایش اعتبار", "در کیف پول روی افزایش اعتبار بزنید، یک بسته را انتخاب کنید و پرداخت را کامل کنید.");
        String title = detail.getArguments().getString("param1");
        assertEquals(tutorials.get(title), detail.getArguments().getString("param2"));
        // Back rebuilds home, so after quiet the fragment is read again from the container instead
        // of reusing the old reference.
        main.onBackPressed();
        quiet();
        home = (HomeFragment) shown(main);
        home.showAllTutorials.performClick();
        assertTrue(shown(main) instanceof TutorialFragment);
        main.onBackPressed();
        quiet();

        home = (HomeFragment) shown(main);
        // The order card switches the bottom tab itself, not only the container's fragment.
        home.orderCard.performClick();
        assertEquals(R.id.bottom_submit, MainActivity.bottomNavigation.getSelectedItemId());
        assertTrue(shown(main) instanceof SubmitOrderFragment);
        quiet();
    }

    @Test
    public void settingsNoHideSectionsAndTabsAndFailedSettingsShowServerError() {
        // Setting these four to "no" hides home's slider, order card, discounts and tutorials, and
        // hides the cart, submit and wallet tabs.
        String[] keys = {"slider_show", "submitorder_show", "discount_show", "tutorial_show"};
        try {
            for (String key : keys) server.setSetting(key, "no");
            MainActivity main = openMain();
            quiet();
            HomeFragment home = (HomeFragment) shown(main);
            // No user is signed in, so the name shows the app's fixed title, and the wallet views
            // are GONE along with the hidden sections.
            assertEquals("اپ نمونه", home.nameText.getText().toString());
            for (View section : new View[] {home.sliderPager, home.orderCard, home.discountsLayout, home.tutorialsLayout, home.walletText, home.walletTitle}) {
                assertEquals(View.GONE, section.getVisibility());
            }
            for (int tab : new int[] {R.id.bottom_cart, R.id.bottom_submit, R.id.bottom_wallet}) {
                assertFalse(MainActivity.bottomNavigation.getMenu().findItem(tab).isVisible());
            }
            assertTrue(MainActivity.bottomNavigation.getMenu().findItem(R.id.profile).isVisible());
        } finally {
            // Restored in finally so other tests see every section and tab.
            for (String key : keys) server.setSetting(key, "yes");
        }
        MainActivity main = openMain();
        quiet();
        // Reselecting home does nothing, so profile is visited first to make the home selection
        // reload its settings, which failNext spoils.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.profile);
        quiet();
        server.failNext("settings");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        serverErrorWithoutProgress();
        quiet();
    }

    @Test
    public void repliesLackingTheirFieldsCloseTheProgressAndShowTheServerError() {
        freshUser("نیما", "صادقی", 0);
        MainActivity main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.profile);
        quiet();
        // emptyNext makes one answer lack its fields. Each screen must then close its progress and
        // show the server error, which serverErrorWithoutProgress checks and closes.
        server.emptyNext("settings");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        serverErrorWithoutProgress();
        server.emptyNext("category/parent");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
        serverErrorWithoutProgress();
        server.emptyNext("orders/history");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_cart);
        serverErrorWithoutProgress();

        // The products call is spoiled while openProductsOf11 walks there; its quiet waits run
        // before the error is checked.
        server.emptyNext("products/11");
        openProductsOf11(main);
        serverErrorWithoutProgress();
        // Two backs lead from products, through sub categories, to the parent list, whose row 0
        // asks for category/parent/1.
        main.onBackPressed();
        main.onBackPressed();
        quiet();
        server.emptyNext("category/parent/1");
        row(((SubmitOrderFragment) shown(main)).recyclerView, 0).findViewById(R.id.card_view).performClick();
        serverErrorWithoutProgress();
        quiet();
    }

    @Test
    public void categoriesInTwoColumnsLeadToProductsAndEmptyListsShowNoData() {
        MainActivity main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
        quiet();
        SubmitOrderFragment parents = (SubmitOrderFragment) shown(main);
        // Parent categories sit in a two-column grid and number two; row 1 is the one opened
        // below.
        assertEquals(2, ((GridLayoutManager) parents.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, parents.recyclerView.getAdapter().getItemCount());
        assertEquals("خدمات وب", text(row(parents.recyclerView, 1), R.id.titleCategory));

        row(parents.recyclerView, 1).findViewById(R.id.card_view).performClick();
        quiet();
        SubCategoryFragment webSubs = (SubCategoryFragment) shown(main);
        assertEquals("خدمات وب", webSubs.titleText.getText().toString());
        assertEquals("دامنه", text(row(webSubs.recyclerView, 0), R.id.titleCategory));
        row(webSubs.recyclerView, 0).findViewById(R.id.card_view).performClick();
        quiet();
        assertEquals("ثبت یک دامنه", text(row(((ProductsFragment) shown(main)).recyclerView, 0), R.id.serviceText));
        main.onBackPressed();
        main.onBackPressed();
        quiet();
        // When a sub category load fails, the screen still opens and shows noDataText.
        server.failNext("category/parent/2");
        row(parents.recyclerView, 1).findViewById(R.id.card_view).performClick();
        quiet();
        assertEquals(View.VISIBLE, ((SubCategoryFragment) shown(main)).noDataText.getVisibility());
        main.onBackPressed();
        quiet();

        ProductsFragment products = openProductsOf11(main);
        assertEquals("اینستاگرام", products.titleText.getText().toString());
        assertEquals(2, ((GridLayoutManager) products.recyclerView.getLayoutManager()).getSpanCount());
        View first = row(products.recyclerView, 0);
        // fa turns the Latin digits of the name into Persian ones. A price of 45000 shows as
        // ۴۵,۰۰۰ with the currency.
        assertEquals(fa("1000 فالوور اینستاگرام"), text(first, R.id.serviceText));
        assertEquals("۴۵,۰۰۰ تومان", text(first, R.id.serviceInfo));
        assertEquals(View.GONE, products.emptyText.getVisibility());

        main.onBackPressed();
        quiet();
        SubCategoryFragment subs = (SubCategoryFragment) shown(main);
        // products/12 belongs to row 1 of category 1's sub categories; its failure leaves
        // emptyText showing.
        server.failNext("products/12");
        row(subs.recyclerView, 1).findViewById(R.id.card_view).performClick();
        quiet();
        assertEquals(View.VISIBLE, ((ProductsFragment) shown(main)).emptyText.getVisibility());

        // Leaving for cart and coming back makes the parent list load again; this time the load
        // fails and noDataText shows.
        server.failNext("category/parent");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_cart);
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
        quiet();
        assertEquals(View.VISIBLE, ((SubmitOrderFragment) shown(main)).noDataText.getVisibility());
    }

    @Test
    public void sendingAnOrderDebitsTheWalletAndRestarts() {
        // A wallet of 100000 less the first product's 45000 leaves the 55000 checked after
        // sending.
        String mobile = freshUser("نیما", "صادقی", 100000);
        MainActivity main = openMain();
        quiet();
        row(openProductsOf11(main).recyclerView, 0).findViewById(R.id.card_view).performClick();
        SendOrderFragment send = (SendOrderFragment) shown(main);
        // The send screen has its own working menu button as well.
        MainScreenTest.menuTogglesDrawer(main, send.getView());
        // orderInfoText is the name, a newline, then the price line with a space at both ends.
        assertEquals(fa("1000 فالوور اینستاگرام") + "\n" + " قیمت : ۴۵,۰۰۰ تومان ", send.orderInfoText.getText().toString());
        assertEquals(fa("فالوورها تا 72 ساعت ارسال می شوند"), send.serviceHintText.getText().toString());
        assertEquals("نام کاربری پیج", send.targetInput.getHint().toString());
        assertEquals("پیج باید عمومی باشد", send.belowInputHintText.getText().toString());

        // An empty target brings up the required-fields dialog instead of the confirmation.
        send.sendOrderButton.performClick();
        press(waitForDialog("پر کردن تمامی مقادیر الزامی"), DialogInterface.BUTTON_POSITIVE);
        send.targetInput.setText("my.page");
        send.sendOrderButton.performClick();
        press(waitForDialog(CONFIRM), DialogInterface.BUTTON_POSITIVE);
        // The success message keeps Latin digits ("45,000"), unlike the screen's texts.
        android.app.Dialog done = waitForDialog("مبلغ 45,000 تومان از اعتبار شما کسر شد");
        assertEquals(55000, server.wallet(mobile));
        JsonObject order = server.orders(mobile).get(0);
        // The backend's record carries the typed target and the product's service id.
        assertEquals("my.page", order.get("order_target").getAsString());
        assertEquals("201", order.get("smartpanel_service_id").getAsString());
        press(done, DialogInterface.BUTTON_POSITIVE);
        // After success, the positive button restarts from StartActivity and finishes this screen.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void discountOrderGuestNoWalletAndFailedAnswers() {
        MainActivity guest = openMain();
        quiet();
        HomeFragment home = (HomeFragment) shown(guest);
        // The first discount card is opened as a guest. Sending then asks for sign-in, and the
        // positive button starts EnterActivity.
        laidOut(home.discountsPager).getChildAt(0).findViewById(R.id.card_view).performClick();
        SendOrderFragment send = (SendOrderFragment) shown(guest);
        send.targetInput.setText("x");
        send.sendOrderButton.performClick();
        press(waitForDialog("باید ابتدا به حساب کاربری خود وارد شوید"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(EnterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        String mobile = freshUser("لیلا", "نوری", 10000);
        MainActivity main = openMain();
        quiet();
        home = (HomeFragment) shown(main);
        laidOut(home.discountsPager).getChildAt(0).findViewById(R.id.card_view).performClick();
        send = (SendOrderFragment) shown(main);
        // Which discount is first is not fixed, so its price is found by the text argument. For
        // example, 20000 becomes "20,000", the line is passed through fa, and the currency is
        // added outside fa.
        Map<String, Integer> prices = new HashMap<>();
        prices.put("1000 لایک اینستاگرام با تخفیف", 20000);
        prices.put("500 عضو کانال تلگرام با تخفیف", 30000);
        String text = send.getArguments().getString("text");
        int price = prices.get(text);
        assertEquals(fa(text + "\nقیمت : " + new java.text.DecimalFormat("###,###,###").format(price)) + " تومان",
                send.orderInfoText.getText().toString());
        send.targetInput.setText("target");

        send.sendOrderButton.performClick();
        // A wallet of 10000 is below either price, so the backend refuses the order. The dialog's
        // button opens AddWalletFragment and the wallet stays untouched.
        press(waitForDialog(CONFIRM), DialogInterface.BUTTON_POSITIVE);
        press(waitForDialog("اعتبار حساب شما برای ثبت سفارش کافی نمی باشد"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof AddWalletFragment);
        assertEquals(10000, server.wallet(mobile));
        main.onBackPressed();
        quiet();

        // With enough money but a spoiled submit, the server error shows and nothing is charged;
        // the retry that follows debits exactly the price.
        server.setWallet(mobile, 100000);
        server.failNext("orders/submit");
        // Back has shown the send screen again, so it is read anew and its target typed again.
        send = (SendOrderFragment) shown(main);
        send.targetInput.setText("target");
        send.sendOrderButton.performClick();
        press(waitForDialog(CONFIRM), DialogInterface.BUTTON_POSITIVE);
        press(waitForDialog(SERVER_ERROR), DialogInterface.BUTTON_POSITIVE);
        assertEquals(100000, server.wallet(mobile));

        send.sendOrderButton.performClick();
        press(waitForDialog(CONFIRM), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("از اعتبار شما کسر شد");
        assertEquals(100000 - price, server.wallet(mobile));
    }

    @Test
    public void orderHistoryListsOrdersAndOpensTheirDetails() throws Exception {
        String mobile = freshUser("امید", "فرهادی", 200000);
        String token = AppLoader.appPreferences.prefs.getString("TOKEN", "");
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // Two orders are sent straight through ApiService with the Bearer token before the screen
        // opens. The first is sent with "yes" and has a two-part quantity; the second is sent with
        // "no".
        api.submitOrder("Bearer " + token, order("500 لایک", "500#1000", 30000, "yes", "2024-03-05 14:20:00")).execute();
        api.submitOrder("Bearer " + token, order("1 دامنه", "1", 12500, "no", "2024-04-01 09:00:00")).execute();
        // Taken from the backend's record at index 1, this is the code the detail of the order
        // sent with "yes" must show as its tracking code.
        String tracking = server.orders(mobile).get(1).get("our_order_id").getAsString();

        MainActivity main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_cart);
        quiet();
        CartFragment cart = (CartFragment) shown(main);
        assertEquals(View.GONE, cart.noDataText.getVisibility());
        assertEquals(2, cart.recyclerView.getAdapter().getItemCount());
        // The newest order comes first. countItem is the row's number in Persian digits, and the
        // date is cut to yyyy/MM/dd: 2024-04-01 09:00:00 shows as ۲۰۲۴/۰۴/۰۱.
        View newest = row(cart.recyclerView, 0);
        assertEquals("۱", text(newest, R.id.countItem));
        assertEquals(fa("1 دامنه"), text(newest, R.id.textItem));
        assertEquals("۲۰۲۴/۰۴/۰۱", text(newest, R.id.dateItem));
        View panel = row(cart.recyclerView, 1);
        assertEquals("۲", text(panel, R.id.countItem));
        assertEquals("۲۰۲۴/۰۳/۰۵", text(panel, R.id.dateItem));

        panel.findViewById(R.id.statusbtn).performClick();
        OrderDetailFragment detail = (OrderDetailFragment) shown(main);
        MainScreenTest.menuTogglesDrawer(main, detail.getView());
        // The order sent with "yes" gets a tracking line, and its "500#1000" quantity is shown as
        // two numbers joined by "و". The order sent with "no" (checked below) has no tracking
        // line.
        assertEquals(fa("500 لایک\nکد پیگیری : " + tracking + "\nتعداد : 500 و 1000 عدد\nقیمت : 30,000 تومان"), detail.orderInfoText.getText().toString());
        assertEquals("در انتظار بررسی", detail.serviceHintText.getText().toString());
        // servicePriceText carries the order's shown date on this screen.
        assertEquals("۲۰۲۴/۰۳/۰۵", detail.servicePriceText.getText().toString());
        assertEquals("target", ((EditText) detail.targetInput).getText().toString());
        main.onBackPressed();
        quiet();

        row(((CartFragment) shown(main)).recyclerView, 0).findViewById(R.id.statusbtn).performClick();
        detail = (OrderDetailFragment) shown(main);
        assertEquals(fa("1 دامنه\nتعداد : 1 عدد\nقیمت : 12,500 تومان"), detail.orderInfoText.getText().toString());
    }

    @Test
    public void noOrdersOrFailedHistoryShowNoData() {
        // A new user with no orders gets noDataText, and the list layout is GONE.
        freshUser("بی", "سفارش", 0);
        MainActivity main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_cart);
        quiet();
        CartFragment empty = (CartFragment) shown(main);
        assertEquals(View.VISIBLE, empty.noDataText.getVisibility());
        assertEquals(View.GONE, empty.recyclerLayout.getVisibility());

        signIn("09121111111");
        server.failNext("orders/history");
        // Switching away and back reloads the history, whose call failNext spoils; a failure also
        // shows noDataText.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_cart);
        quiet();
        CartFragment failed = (CartFragment) shown(main);
        assertEquals(View.VISIBLE, failed.noDataText.getVisibility());
        assertEquals(View.GONE, failed.recyclerLayout.getVisibility());
    }

    /**
     * Body for submitOrder with a fixed product and target; quantity may hold two parts split by
     * '#', and order_date uses the yyyy-MM-dd HH:mm:ss form.
     */
    static JsonObject order(String desc, String quantity, int price, String toPanel, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", "101");
        o.addProperty("order_target", "target");
        o.addProperty("order_date", date);
        o.addProperty("price", price);
        o.addProperty("order_desc", desc);
        o.addProperty("quantity", quantity);
        o.addProperty("submit_to_smart_panel", toPanel);
        return o;
    }
}
