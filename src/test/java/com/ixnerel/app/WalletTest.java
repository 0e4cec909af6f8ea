/*
 * Robolectric tests of the wallet screens, run against the backend reached through server. They
 * cover the wallet tab's name, balance and history, the add-credit list with its VIP row and gift
 * codes, the round trip through the g_2 payment client, empty and failing replies, and the
 * drawer's daily reward. Each test seeds users and history straight on the server (freshUser,
 * call, failNext, emptyNext), drives the UI, then checks both the screen and the server's wallet
 * and request log. g_2's statics are reset after every test, and openMainWithoutPayment clears
 * MainActivity.paymentRequest before opening.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import app.fragments.AddWalletFragment;
import app.fragments.RewardFragment;
import app.fragments.WalletFragment;
import app.ui.adapter.ShopAdapter;

import com.ixnerel.app.Utils.AppLoader;

import d.h.a.a.d_2;
import d.h.a.a.f_2;
import d.h.a.a.g_2;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import likestan.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** On a phone-sized screen (the default one is too short to show the three shop packages at once). */
@Config(qualifiers = "w360dp-h800dp")
public class WalletTest extends AppTestBase {

    /**
     * Static gateway state outlives a test. Without this reset, a paid verification answer, or the
     * failing client installed by paymentStartErrorsShowTheirMessages, would carry into later
     * tests.
     */
    @After
    public void resetGateway() {
        g_2.answerPaid = false;
        g_2.a = null;
    }

    private static MainActivity openMainWithoutPayment() {
        // Clears the static request first. Otherwise one left by an earlier test could make a wait
        // for paymentRequest != null pass before this MainActivity has made its own.
        MainActivity.paymentRequest = null;
        return openMain();
    }

    /** A call to the backend as the app would make it, to give a user some history. */
    private static String call(String path, String token, String json) throws Exception {
        // Posts JSON with the user's bearer token straight to the backend, without the app, and
        // returns the reply body as text.
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Goes from the wallet tab to the add-credit screen and asks for the first of its three
     * package rows. It then lets 600 ms of looper time pass, so the list is in its final order
     * when returned.
     */
    private static AddWalletFragment openAddCredit(MainActivity main) {
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_wallet);
        shown(main, WalletFragment.class).addWalletView.performClick();
        AddWalletFragment add = shown(main, AddWalletFragment.class);
        row(add.recyclerView, 3, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the VIP package moves before a user acts
        return add;
    }

    /** Buys the package whose row offers this credit, and returns the intent the gateway opened. */
    private static Intent buy(MainActivity main, AddWalletFragment add, String credit) {
        // Waits until MainActivity has prepared its payment request, then lets the VIP move
        // finish, so the rows scanned below are in their final order.
        waitFor(() -> MainActivity.paymentRequest != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the VIP package moves first
        row(add.recyclerView, 3, 0);
        View chosen = null;
        for (int i = 0; i < add.recyclerView.getChildCount(); i++) {
            View row = add.recyclerView.getChildAt(i);
            // Rows are matched on the start of their price text. The credit must be followed by a
            // space, so a credit cannot pick a row whose amount only begins with the same digits.
            // If several rows match, the last one wins.
            if (text(row, R.id.shop_price).startsWith("دریافت " + credit + " ")) chosen = row;
        }
        // Clicking the card brings a confirmation dialog. Confirming it starts the purchase, and
        // the g_2 client answers at once with the intent that waitForStarted returns.
        chosen.findViewById(R.id.card_view).performClick();
        confirm();
        return waitForStarted(main);
    }

    @Test
    public void walletShowsNameBalanceAndHistoryAndOpensAddCredit() throws Exception {
        // The balance starts at 1,250,000. The order charges 20,000 and the paid package adds
        // 10,000, so the screen must show 1,250,000 − 20,000 + 10,000 = 1,240,000.
        String mobile = freshUser("رضا", "کریمی", 1_250_000);
        String token = server.tokenFor(mobile);
        call("orders/submit", token, "{\"price\":20000,\"order_date\":\"2024-03-05 14:20:00\",\"order_desc\":\"1000 لایک\"}");
        // submitmiddleware's reply body is passed back unchanged as the developerpayload of
        // increasegoogleplay, so the credit is tied to the payment for package id 1.
        String pay = call("user/submitmiddleware", token, "{\"id\":\"1\"}");
        call("user/increasegoogleplay", token, "{\"developerpayload\":\"" + pay + "\",\"date\":\"2024-03-06 10:00:00\",\"text\":\"بسته 10\"}");

        MainActivity main = openMainWithoutPayment();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_wallet);
        WalletFragment wallet = shown(main, WalletFragment.class);
        // The balance text is filled only once the profile reply has been handled. Waiting for
        // non-empty text keeps the asserts off the still-empty view.
        waitFor(() -> wallet.walletView.getText().length() > 0);
        assertEquals("رضا کریمی", wallet.fullNameView.getText().toString());
        Spanned balance = (Spanned) wallet.walletView.getText();
        assertTrue(balance.toString(), balance.toString().startsWith("1,240,000 تومان"));
        // Only the number is coloured. The green span starts at 0 and ends at "1,240,000".length()
        // = 9, before the currency word.
        ForegroundColorSpan green = balance.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(android.graphics.Color.GREEN, green.getForegroundColor());
        assertEquals("1,240,000".length(), balance.getSpanEnd(green));

        // History rows come newest first: the later deposit at row 0, the earlier order at row 1.
        // Dates and amounts are shown in Persian digits.
        View deposit = row(wallet.recyclerView, 2, 0);
        assertEquals("۲۰۲۴/۰۳/۰۶", text(deposit, R.id.dateItem));
        assertEquals("واریز به کیف پول", text(deposit, R.id.textItem));
        assertEquals("۱۰,۰۰۰ تومان", text(deposit, R.id.priceItem));
        // getCreatedFromResId names the drawable resource the icon was loaded from, which is how
        // the row's type is told apart.
        assertEquals(R.drawable.varizbewallet, shadowOf(((ImageView) deposit.findViewById(R.id.typeIcon)).getDrawable()).getCreatedFromResId());
        View order = row(wallet.recyclerView, 2, 1);
        assertEquals("۲۰۲۴/۰۳/۰۵", text(order, R.id.dateItem));
        assertEquals("۱۰۰۰ لایک", text(order, R.id.textItem));
        assertEquals("۲۰,۰۰۰ تومان", text(order, R.id.priceItem));
        assertEquals(R.drawable.sabtesefaresh, shadowOf(((ImageView) order.findViewById(R.id.typeIcon)).getDrawable()).getCreatedFromResId());

        wallet.addWalletView.performClick();
        shown(main, AddWalletFragment.class);
    }

    @Test
    public void expiredLoginOnWalletShowsNoHistoryAndItsDialogRestarts() {
        // Stores a token the server never issued, so the wallet's signed-in calls are refused as
        // they would be for an expired login.
        AppLoader.appPreferences.prefs.edit().putString("TOKEN", "expired").commit();
        MainActivity main = openMainWithoutPayment();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_wallet);
        WalletFragment wallet = shown(main, WalletFragment.class);
        waitForDialog("اعتبار ورود شما منقضی شده است");
        waitFor(() -> wallet.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.purchasesLayout.getVisibility());
        // Confirming the dialog must drop the stored token, start StartActivity and finish this
        // MainActivity.
        confirm();
        assertFalse(AppLoader.appPreferences.prefs.contains("TOKEN"));
        assertEquals(StartActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void addCreditListsPackagesWithVipMovedToTop() {
        freshUser("مینا", "رحیمی", 0);
        AddWalletFragment add = openAddCredit(openMain());
        ShopAdapter adapter = (ShopAdapter) add.recyclerView.getAdapter();
        // After the 600 ms move, item 0 is the one whose downloadUrl is "yes", and row 0 shows it
        // with the special-offer title.
        assertEquals("yes", adapter.items.get(0).downloadUrl);
        View vip = row(add.recyclerView, 3, 0);
        assertEquals("⭐ پیشنهاد ویژه ⭐", text(vip, R.id.addwallet));
        assertEquals("دریافت ۱۳۰,۰۰۰ تومان با پرداخت ۱۰۰,۰۰۰ تومان", text(vip, R.id.shop_price).trim());
        // The two plain packages may come in either order, so each row is checked against both.
        for (int i = 1; i < 3; i++) {
            String plain = text(row(add.recyclerView, 3, i), R.id.shop_price).trim();
            assertTrue(plain, plain.equals("دریافت ۱۰,۰۰۰ تومان با پرداخت ۱۰,۰۰۰ تومان")
                    || plain.equals("دریافت ۵۵,۰۰۰ تومان با پرداخت ۵۰,۰۰۰ تومان"));
        }

        // Rebinding the VIP row's holder with the plain item at position 1 checks that a reused
        // holder drops the VIP title and goes back to the primary background colour.
        ShopAdapter.ShopViewHolder recycled = (ShopAdapter.ShopViewHolder) add.recyclerView.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(recycled, 1);
        assertEquals("", recycled.titleView.getText().toString());
        assertEquals(context().getColor(R.color.colorPrimary), ((ColorDrawable) recycled.container.getBackground()).getColor());
    }

    @Test
    public void repliesLackingTheirFieldsCloseTheProgressAndShowTheServerError() {
        freshUser("مینا", "رحیمی", 0);
        MainActivity main = openMainWithoutPayment();
        // Each emptyNext is armed only after quiet() and just before the action that calls that
        // path. The server clears the flag on the next call to the path, whichever screen makes
        // it.
        quiet();
        server.emptyNext("user/profile");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_wallet);
        serverErrorWithoutProgress();
        quiet();
        // Leaving for home and coming back makes the wallet load again. This time the profile is
        // answered normally and only purchases comes back empty.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        quiet();
        server.emptyNext("purchases");
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_wallet);
        serverErrorWithoutProgress();
        quiet();
        // The shop list is fetched by the add-credit screen, so this empty reply is aimed at that
        // click.
        server.emptyNext("shop");
        shown(main, WalletFragment.class).addWalletView.performClick();
        serverErrorWithoutProgress();
    }

    @Test
    public void giftCodesAreCheckedAndAValidOneRaisesNonVipPackagesUntilReset() {
        freshUser("مینا", "رحیمی", 0);
        AddWalletFragment add = openAddCredit(openMain());

        // An empty code gets its own prompt dialog.
        add.checkButton.performClick();
        assertEquals("کد هدیه مورد نظر را وارد کنید", dialogText(ShadowDialog.getLatestDialog()));
        confirm();
        // Three codes refused for different reasons, each with its own message. None of them may
        // show the gift banner.
        String[][] answers = {
                {"NOPE", "کد هدیه وارد شده صحیح نمی باشد !"},
                {"USED10", "کد هدیه وارد شده معتبر نیست یا قبلا آن را مصرف کرده اید !"},
                {"OLD15", "تاریخ انقضا کد هدیه وارد شده به پایان رسیده و کد هدیه معتبر نیست !"}};
        for (String[] answer : answers) {
            add.codeInput.setText(answer[0]);
            add.checkButton.performClick();
            waitForDialog(answer[1]);
            confirm();
            assertEquals(View.GONE, add.giftPercentText.getVisibility());
        }

        add.codeInput.setText("GIFT20");
        add.checkButton.performClick();
        waitFor(() -> add.giftPercentText.getVisibility() == View.VISIBLE);
        assertEquals("کد هدیه ۲۰ درصدی بر روی تمامی بسته ها اعمال شد", add.giftPercentText.getText().toString());
        assertEquals(View.VISIBLE, add.resetText.getVisibility());
        ShopAdapter gifted = (ShopAdapter) add.recyclerView.getAdapter();
        assertEquals("GIFT20", gifted.gift);
        // earns is indexed by each item's major (1 to 3) and holds its build, the credit. With the
        // 20% code, 10,000 × 1.2 = 12,000 and 55,000 × 1.2 = 66,000, while the VIP package keeps
        // 130,000.
        int[] earns = new int[4];
        for (app.model.VersionInfo item : gifted.items) earns[item.major] = item.build;
        assertEquals(12_000, earns[1]);
        assertEquals(66_000, earns[2]);
        assertEquals(130_000, earns[3]);

        add.resetText.performClick(); // before the gifted list's VIP package has moved
        // A new adapter that is neither null nor the gifted one shows the list has been rebuilt
        // without the code.
        waitFor(() -> add.recyclerView.getAdapter() != gifted && add.recyclerView.getAdapter() != null);
        ShopAdapter plain = (ShopAdapter) add.recyclerView.getAdapter();
        // The rebuilt list still makes its VIP move, so after 600 ms item 0 is the VIP one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("yes", plain.items.get(0).downloadUrl);
        // earns is reused. Only the two plain credits are rechecked, back to 10,000 and 55,000.
        for (app.model.VersionInfo item : plain.items) earns[item.major] = item.build;
        assertEquals(10_000, earns[1]);
        assertEquals(55_000, earns[2]);
        assertEquals("", plain.gift);
        assertEquals("", add.codeInput.getText().toString());
        assertEquals(View.GONE, add.giftPercentText.getVisibility());
        assertEquals(View.GONE, add.resetText.getVisibility());
    }

    @Test
    public void buyingAPackageReturnsThroughTheGatewayAndAnUnpaidAnswerCreditsNothing() {
        String mobile = freshUser("نوید", "صالحی", 0);
        MainActivity main = openMainWithoutPayment();
        // The 55,000 package costs 50,000. The LAST_* preferences keep its sku, credit and price,
        // plus a non-empty LAST_GENTOK.
        Intent gateway = buy(main, openAddCredit(main), "۵۵,۰۰۰");
        assertEquals("pack_50", AppLoader.appPreferences.prefs.getString("LAST_SKU", null));
        assertEquals("55000", AppLoader.appPreferences.prefs.getString("LAST_AMOUNT", null));
        assertEquals("50000", AppLoader.appPreferences.prefs.getString("LAST_PRICE", null));
        assertFalse(AppLoader.appPreferences.prefs.getString("LAST_GENTOK", "").isEmpty());
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The gateway intent points at the app's own callback URI, and MainActivity is what
        // resolves it. Opening it below therefore re-enters MainActivity as a return from the bank
        // page would.
        assertEquals(Uri.parse("newappdemo://app"), gateway.getData());
        assertEquals(MainActivity.class.getName(),
                context().getPackageManager().resolveActivity(gateway, 0).activityInfo.name);

        // The request log is cleared so the check below covers only what the return triggers.
        server.clearRequests();
        // answerPaid is still false, so the g_2 client answers the verification as unpaid.
        Robolectric.buildActivity(MainActivity.class, gateway).setup();
        waitForDialog("خرید شما انجام نشد !");
        assertEquals(0, server.wallet(mobile));
        assertFalse(server.requests().contains("POST user/increasegoogleplay"));
    }

    @Test
    public void aPaidReturnCreditsThePackageWithItsGiftOnceAndThenAnswersPayedBefore() {
        String mobile = freshUser("نوید", "صالحی", 0);
        MainActivity main = openMainWithoutPayment();
        AddWalletFragment add = openAddCredit(main);
        add.codeInput.setText("GIFT20");
        add.checkButton.performClick();
        waitFor(() -> add.giftPercentText.getVisibility() == View.VISIBLE);
        // With GIFT20 applied, the 10,000 package shows a credit of 12,000, which is the text buy
        // looks for.
        Intent gateway = buy(main, add, "۱۲,۰۰۰");

        // Set only after buying, because answerPaid is read only by the verification on return.
        g_2.answerPaid = true;
        MainActivity back = Robolectric.buildActivity(MainActivity.class, gateway).setup().get();
        waitForDialog("خرید شما با موفقیت انجام شد و مبلغ ۱۲,۰۰۰ تومان به اعتبار کیف پول شما افزوده شد");
        assertEquals(12_000, server.wallet(mobile));
        // The server received the package's sku, pack_10, and recorded the credit as the newest
        // purchase row.
        assertEquals("pack_10", server.lastBody("user/increasegoogleplay").get("sku").getAsString());
        assertEquals("واریز به کیف پول", server.purchases(mobile).get(0).get("type").getAsString());
        confirm();
        assertEquals(StartActivity.class.getName(), waitForStarted(back).getComponent().getClassName());

        // The same return intent a second time must not credit again, so the wallet stays at
        // 12,000.
        Robolectric.buildActivity(MainActivity.class, gateway).setup();
        waitForDialog("اعتبار این خرید قبلا به شما پرداخت شده است !");
        assertEquals(12_000, server.wallet(mobile));
    }

    @Test
    public void paymentStartErrorsShowTheirMessages() {
        freshUser("نوید", "صالحی", 0);
        // Installed before MainActivity opens. This client answers every payment start with status
        // -9 instead of 100, and with no intent.
        g_2.a = new g_2(context()) {
            @Override
            public void a(f_2 request, d_2 listener) {
                listener.a(-9, null, null, null);
            }
        };
        MainActivity main = openMainWithoutPayment();
        AddWalletFragment add = openAddCredit(main);
        waitFor(() -> MainActivity.paymentRequest != null);

        // First attempt: submitmiddleware answers 500, so the server-error dialog shows. Second
        // attempt: that call succeeds and the client's -9 answer brings the payment-service error.
        server.failNext("user/submitmiddleware");
        row(add.recyclerView, 3, 1).findViewById(R.id.card_view).performClick();
        confirm();
        waitForDialog("خطا در ارتباط با سرور اپلیکیشن");

        row(add.recyclerView, 3, 1).findViewById(R.id.card_view).performClick();
        confirm();
        waitForDialog("خطا در اجرای سرویس پرداخت !");
        // Neither failure started a gateway page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dailyRewardFromTheDrawerCreditsOnceADay() {
        // The balance starts at 5,000, and the 1,000 reward makes 6,000.
        String mobile = freshUser("لیلا", "امینی", 5_000);
        MainActivity main = openMainWithoutPayment();
        // Opens the reward screen through the drawer menu item, as tapping it would.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_reward, 0);
        RewardFragment reward = shown(main, RewardFragment.class);

        reward.rewardButton.performClick();
        waitForDialog("مبلغ ۱۰۰۰ تومان به عنوان اعتبار هدیه به حساب شما افزوده شد .");
        assertEquals(6_000, server.wallet(mobile));
        confirm();
        assertEquals(StartActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void rewardClaimedTwiceADayOrFailingShowsItsMessage() {
        String mobile = freshUser("لیلا", "امینی", 5_000);
        MainActivity main = openMainWithoutPayment();
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_reward, 0);
        RewardFragment reward = shown(main, RewardFragment.class);
        reward.rewardButton.performClick();
        waitForDialog("به حساب شما افزوده شد");

        // A second claim on the same day is refused, and then rewards answers 500. The wallet
        // stays at 6,000 = 5,000 + the one reward.
        reward.rewardButton.performClick();
        waitForDialog("در هر روز تنها یک بار می توانید اقدام به دریافت اعتبار رایگان کنید");
        server.failNext("rewards");
        reward.rewardButton.performClick();
        waitForDialog("خطا در ارتباط با سرور اپلیکیشن");
        assertEquals(6_000, server.wallet(mobile));
    }
}
