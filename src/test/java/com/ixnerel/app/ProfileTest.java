/*
 * Robolectric tests that drive MainActivity's profile tab and the screens reached from it against
 * the test server held in server: profile display, the policy link, the expired-login dialog, edit
 * and save, the FAQ list and tutorials. Most tests first create a user with freshUser, then open
 * the tab and wait, because every screen fills its views from an asynchronous request. The server
 * can be told to fail or empty its next reply on a path, and that is how the error branches are
 * reached. Its requests() and user() then show what the app sent or changed.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import app.fragments.EditProfileFragment;
import app.fragments.FaqFragment;
import app.fragments.HomeFragment;
import app.fragments.ProfileFragment;
import app.fragments.TutorialDetailFragment;
import app.fragments.TutorialFragment;
import app.ui.adapter.FaqAdapter;

import com.google.gson.JsonObject;
import com.ixnerel.app.Utils.AppLoader;

import likestan.app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualifiers fix the device configuration to a 360 by 800 dp screen for every test here, so
 * layouts and resources resolve the same way on each run.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ProfileTest extends AppTestBase {

    /**
     * Full bodies the two tutorials must show on the detail screen. TUTORIAL_1 belongs to the
     * title ثبت سفارش and TUTORIAL_2 to افزایش اعتبار, as the list and home-pager checks below
     * assume.
     */
    private static final String TUTORIAL_1 = "یک خدمت را انتخاب کنید، هدف را وارد کنید و سفارش را تایید کنید. مبلغ از کیف پول شما کسر می شود.";
    private static final String TUTORIAL_2 = "در کیف پول روی افزایش اعتبار بزنید، یک بسته را انتخاب کنید و پرداخت را کامل کنید.";

    /**
     * Switches tabs through the static bottomNavigation field rather than a click, then returns
     * the ProfileFragment once shown finds it in place.
     */
    private static ProfileFragment openProfile(MainActivity main) {
        MainActivity.bottomNavigation.setSelectedItemId(R.id.profile);
        return shown(main, ProfileFragment.class);
    }

    /**
     * The edit screen fills its fields from a profile request after it opens, so this waits for a
     * non-empty phone field; a caller that read the inputs sooner would see blanks.
     */
    private static EditProfileFragment openEdit(MainActivity main) {
        openProfile(main).editButton.performClick();
        EditProfileFragment edit = shown(main, EditProfileFragment.class);
        waitFor(() -> edit.phoneInput.getText().length() > 0);
        return edit;
    }

    @Test
    public void profileShowsNameAndMobileAndOpensPolicyFaqAndEdit() {
        // The last name carries an ASCII 3 so the check below shows the profile converting digits:
        // "رضایی 3" is displayed as "رضایی ۳", and the mobile goes through fa the same way.
        String mobile = freshUser("مریم", "رضایی 3", 0);
        MainActivity main = openMain();
        ProfileFragment profile = openProfile(main);
        // The views start empty, so the test waits for the profile reply before comparing.
        waitFor(() -> profile.mobileText.getText().length() > 0);
        assertEquals("مریم رضایی ۳", profile.fullNameText.getText().toString());
        assertEquals(fa(mobile), profile.mobileText.getText().toString());

        // The policy link leaves the app with an ACTION_VIEW intent for the policy page instead of
        // opening a fragment.
        profile.privacyText.performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://app.example/new/privacy-policy/googleplay/"), policy.getData());

        profile.faqButton.performClick();
        shown(main, FaqFragment.class);
        // Back returns to a ProfileFragment, so the FAQ screen was added on top of the profile,
        // and the profile's edit button still works afterwards.
        main.onBackPressed();
        shown(main, ProfileFragment.class).editButton.performClick();
        shown(main, EditProfileFragment.class);
    }

    @Test
    public void expiredLoginOnProfileGivesItsDialogWhichRestarts() {
        // commit() writes synchronously, so the bad token is stored before MainActivity starts and
        // sends it with the profile request.
        AppLoader.appPreferences.prefs.edit().putString("TOKEN", "expired").commit();
        MainActivity main = openMain();
        openProfile(main);
        waitForDialog("اعتبار ورود شما منقضی شده است");
        // Confirming must remove the token, start StartActivity and finish MainActivity, so no
        // stale token is left for the next start.
        confirm();
        assertFalse(AppLoader.appPreferences.prefs.contains("TOKEN"));
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void editProfileLoadsTheFieldsAndAGoodSaveIsStoredAndGoesBack() {
        String mobile = freshUser("آرش", "نوری", 0);
        MainActivity main = openMain();
        EditProfileFragment edit = openEdit(main);
        assertEquals("آرش", edit.firstNameInput.getText().toString());
        assertEquals("نوری", edit.lastNameInput.getText().toString());
        assertEquals(mobile, edit.phoneInput.getText().toString());
        // freshUser sets no email, so the field starts empty.
        assertEquals("", edit.emailInput.getText().toString());

        edit.firstNameInput.setText("آرمان");
        edit.emailInput.setText("arman@example.org");
        edit.saveButton.performClick();
        // The save returns to the profile only after the server has stored the edit, which is why
        // the stored record can be read at once. The profile name is refreshed by a later request,
        // so it needs waitFor.
        ProfileFragment profile = shown(main, ProfileFragment.class);
        JsonObject stored = server.user(mobile);
        assertEquals("آرمان", stored.get("first_name").getAsString());
        assertEquals("arman@example.org", stored.get("email").getAsString());
        waitFor(() -> profile.fullNameText.getText().toString().equals("آرمان نوری"));
    }

    @Test
    public void editProfileRequiresNameAndMobileAndShowsAFailure() {
        String mobile = freshUser("آرش", "نوری", 0);
        MainActivity main = openMain();
        EditProfileFragment edit = openEdit(main);
        // Clears the log so the final check covers only the saves made in this test.
        server.clearRequests();
        // An empty first name, and below it an empty phone, each give the same required-fields
        // message and send nothing to user/edit.
        edit.firstNameInput.setText("");
        edit.saveButton.performClick();
        assertEquals("ارسال نام ، نام خانوادگی و شماره همراه الزامی می باشد", dialogText(ShadowDialog.getLatestDialog()));
        confirm();
        edit.firstNameInput.setText("آرمان");
        edit.phoneInput.setText("");
        edit.saveButton.performClick();
        assertEquals("ارسال نام ، نام خانوادگی و شماره همراه الزامی می باشد", dialogText(ShadowDialog.getLatestDialog()));
        confirm();
        assertFalse(server.requests().contains("PUT user/edit"));

        edit.phoneInput.setText(mobile);
        // When the next user/edit fails, the server keeps the old first name and the screen stays
        // on EditProfileFragment instead of going back.
        server.failNext("user/edit");
        edit.saveButton.performClick();
        waitForDialog("خطا در ارتباط با سرور اپلیکیشن");
        assertEquals("آرش", server.user(mobile).get("first_name").getAsString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditProfileFragment);
    }

    @Test
    public void faqRowsAreNumberedAndTheirToggleShowsAndHidesTheAnswer() {
        freshUser("آرش", "نوری", 0);
        MainActivity main = openMain();
        openProfile(main).faqButton.performClick();
        FaqFragment faq = shown(main, FaqFragment.class);
        // The FAQ list holds three rows here. Each number is the position plus one, in Persian
        // digits after a parenthesis, so position 0 shows "(۱" and position 2 shows "(۳".
        View first = row(faq.recyclerView, 3, 0);
        assertEquals("(۱", text(first, R.id.faqNumber));
        assertEquals("(۳", text(row(faq.recyclerView, 3, 2), R.id.faqNumber));
        assertEquals("سفارش من کی انجام می شود؟", text(first, R.id.faqQuestion));
        assertEquals("بیشتر سفارش ها تا ۲۴ ساعت انجام می شوند.", text(first, R.id.faqAnswer));
        FaqAdapter.FaqViewHolder holder = (FaqAdapter.FaqViewHolder) faq.recyclerView.findViewHolderForAdapterPosition(0);
        // Answers start collapsed.
        assertEquals(View.GONE, holder.answerView.getVisibility());

        // One toggle expands the row and paints it #906F9E; a second toggle collapses it and
        // restores white.
        holder.toggleImage.performClick();
        assertEquals(View.VISIBLE, holder.answerView.getVisibility());
        assertEquals(Color.parseColor("#906F9E"), ((ColorDrawable) holder.layoutView.getBackground()).getColor());
        holder.toggleImage.performClick();
        assertEquals(View.GONE, holder.answerView.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) holder.layoutView.getBackground()).getColor());

        // The row is left expanded, then rebound to position 1 by hand the way recycling would
        // rebind it. Binding must reset it to collapsed and white, or one question's open state
        // would show on another.
        holder.toggleImage.performClick();
        faq.recyclerView.getAdapter().onBindViewHolder(holder, 1); // recycled for another question
        assertEquals(View.GONE, holder.answerView.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) holder.layoutView.getBackground()).getColor());
    }

    @Test
    public void repliesLackingTheirFieldsCloseTheProgressAndShowTheServerError() {
        freshUser("آرش", "نوری", 0);
        MainActivity main = openMain();
        quiet();
        // emptyNext makes the next reply on that path lack its expected fields. In turn the
        // profile, edit, FAQ and tutorials screens must each close their progress and show the
        // server error instead of failing on the missing data.
        server.emptyNext("user/profile");
        ProfileFragment profile = openProfile(main);
        serverErrorWithoutProgress();
        server.emptyNext("user/profile");
        profile.editButton.performClick();
        serverErrorWithoutProgress();
        main.onBackPressed();
        quiet();
        server.emptyNext("faqs");
        shown(main, ProfileFragment.class).faqButton.performClick();
        serverErrorWithoutProgress();
        main.onBackPressed();
        quiet();
        server.emptyNext("tutorials");
        // The tutorials screen is opened directly with showFragment rather than through the home
        // screen.
        main.showFragment(new TutorialFragment());
        serverErrorWithoutProgress();
    }

    @Test
    public void aFailedFaqAnswerShowsNoData() {
        freshUser("آرش", "نوری", 0);
        MainActivity main = openMain();
        ProfileFragment profile = openProfile(main);
        // A failed FAQ request leaves the list without an adapter and shows the no-data text.
        server.failNext("faqs");
        profile.faqButton.performClick();
        FaqFragment faq = shown(main, FaqFragment.class);
        waitFor(() -> faq.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(null, faq.recyclerView.getAdapter());
    }

    @Test
    public void tutorialsListAndShowOpensTheDetailFromTheListAndFromHome() {
        // The tutorial_show setting turns on the home screen's tutorials section, which appears
        // only after the reply arrives, hence the wait.
        server.setSetting("tutorial_show", "yes");
        MainActivity main = openMain();
        HomeFragment home = shown(main, HomeFragment.class);
        waitFor(() -> home.tutorialsLayout.getVisibility() == View.VISIBLE);
        home.showAllTutorials.performClick();
        TutorialFragment list = shown(main, TutorialFragment.class);
        // Two tutorials are expected, in this order.
        View second = row(list.recyclerView, 2, 1);
        assertEquals("ثبت سفارش", text(row(list.recyclerView, 2, 0), R.id.tutorialTitle));
        assertEquals("چطور سفارش ثبت کنیم", text(row(list.recyclerView, 2, 0), R.id.tutorialPreview));
        assertEquals("افزایش اعتبار", text(second, R.id.tutorialTitle));
        assertEquals("چطور کیف پول را شارژ کنیم", text(second, R.id.tutorialPreview));

        second.findViewById(R.id.showBtn).performClick();
        TutorialDetailFragment detail = shown(main, TutorialDetailFragment.class);
        assertEquals("افزایش اعتبار", detail.tutorialTitleView.getText().toString());
        assertEquals(TUTORIAL_2, detail.tutorialTextView.getText().toString());

        // The two back presses go from the detail to the list, then from the list to home.
        main.onBackPressed();
        main.onBackPressed();
        HomeFragment again = shown(main, HomeFragment.class);
        waitFor(() -> again.tutorialsPager.getChildCount() > 0);
        // The pager's first card may hold either tutorial, so the check accepts both titles but
        // requires the body that matches the title shown.
        again.tutorialsPager.getChildAt(0).findViewById(R.id.card_view).performClick();
        TutorialDetailFragment fromHome = shown(main, TutorialDetailFragment.class);
        String title = fromHome.tutorialTitleView.getText().toString();
        assertEquals(title.equals("ثبت سفارش") ? TUTORIAL_1 : TUTORIAL_2, fromHome.tutorialTextView.getText().toString());
        assertTrue(title, title.equals("ثبت سفارش") || title.equals("افزایش اعتبار"));
    }

}
