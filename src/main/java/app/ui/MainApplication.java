/*
 * Static UI helpers for activities: a font loaded once and applied to dialog text, a single
 * app-wide progress dialog, fixed-message alerts, a network check and conversion between Latin and
 * Persian digits. Each alert is built with AlertDialog.Builder and shown first, and only then are
 * its message and button TextViews looked up to set the font. Helpers that finish or restart on a
 * button click cast the Context to Activity, so they must be given an Activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.ixnerel.app.EnterActivity;

public class MainApplication extends Application{

    /**
     * Set only by the constructor and read by every dialog helper when it styles text.
     */
    public static Typeface appFont;
    /**
     * The one progress dialog currently tracked. showProgress replaces it and dismissProgress
     * closes it, so all callers share it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Loads the font from the app's assets; createFromAsset throws if the asset cannot be read,
     * which fails construction.
     */
    public MainApplication(Context context){
        super();
        appFont = Typeface.createFromAsset(context.getAssets(), "fonts/dana.ttf");
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows a non-cancelable alert whose single confirm button only closes it, so a back press or
     * an outside tap cannot dismiss it.
     */
    public static void showMessage(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);

        AlertDialog dialog3 = builder.show();
        // The dialog's views are created when it is shown, so these lookups must come after
        // show(); made before it, they would return null.
        TextView errorMessage3 = (TextView) dialog3.findViewById(android.R.id.message);
        TextView yesBtn3 = (TextView) dialog3.findViewById(android.R.id.button1);
        errorMessage3.setTypeface(appFont);
        yesBtn3.setTypeface(appFont);
    }

    public static void showProgress(Context context, String message) {
        // Closes any earlier dialog first, so the static field never loses track of one still on
        // screen.
        dismissProgress();

        progressDialog = new ProgressDialog(context);
        SpannableString span = new SpannableString(message);
        // Uses FontCache rather than appFont. A failed font load returns null, and TypefaceSpan2
        // then throws IllegalArgumentException; a null message throws NullPointerException.
        span.setSpan(new TypefaceSpan2(FontCache.loadTypeface(context.getAssets(), "fonts/dana.ttf")), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(span);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showConnectionError(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("خطا در اتصال به اینترنت !\nلطفا اتصال به اینترنت دستگاه خود را بررسی و مجدد امتحان نمایید");
        builder.setPositiveButton("تلاش مجدد", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the intent before finish() and starts it again, so the same activity
                // relaunches with its original extras.
                final Intent intent = ((Activity) context).getIntent();
                ((Activity) context).finish();
                context.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog2 = builder.show();

        TextView errorMessage = (TextView) dialog2.findViewById(android.R.id.message);
        TextView tryAgain = (TextView) dialog2.findViewById(android.R.id.button1);
        TextView close = (TextView) dialog2.findViewById(android.R.id.button2);
        errorMessage.setTypeface(appFont);
        tryAgain.setTypeface(appFont);
        close.setTypeface(appFont);
    }

    /**
     * Same layout as showConnectionError, but the positive button only closes the dialog instead
     * of restarting the activity.
     */
    public static void showServerError(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("خطا در ارتباط با سرور اپلیکیشن !\nابتدا فیلترشکن دستگاه تان را غیرفعال کرده و سپس اقدام به استفاده از برنامه نمونه کنید .\nدر صورت عدم رفع خطا با پشتیبانی نمونه تماس بگیرید .");
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog2 = builder.show();

        TextView errorMessage = (TextView) dialog2.findViewById(android.R.id.message);
        TextView tryAgain = (TextView) dialog2.findViewById(android.R.id.button1);
        TextView close = (TextView) dialog2.findViewById(android.R.id.button2);
        errorMessage.setTypeface(appFont);
        tryAgain.setTypeface(appFont);
        close.setTypeface(appFont);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; otherwise it reports whether that network
        // is connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Confirming opens EnterActivity and finishes the calling activity; cancel only closes the
     * dialog.
     */
    public static void showLoginRequired(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("کاربر گرامی برای استفاد کامل از خدمات اپلیکیشن مانند ثبت سفارش ،" +
                " مشاهده سفارشات اخیر و ... باید ابتدا به حساب کاربری خود وارد شوید یا ثبت نام کنید");
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(context, EnterActivity.class);
                // NEW_TASK lets the start work from this context. CLEAR_TOP removes the activities
                // above an existing EnterActivity instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog3 = builder.show();
        TextView errorMessage3 = (TextView) dialog3.findViewById(android.R.id.message);
        TextView yesBtn3 = (TextView) dialog3.findViewById(android.R.id.button1);
        TextView noBtn3 = (TextView) dialog3.findViewById(android.R.id.button2);
        errorMessage3.setTypeface(appFont);
        yesBtn3.setTypeface(appFont);
        noBtn3.setTypeface(appFont);
    }

    /**
     * Maps Arabic-Indic (U+0660–0669) and Extended Arabic-Indic (U+06F0–06F9) digits to ASCII
     * digits, copies every other char unchanged and keeps the length.
     */
    public static String toLatinDigits(String strNum) {
        char[] chars = new char[strNum.length()];
        for (int i = 0; i < strNum.length(); i++) {
            char ch = strNum.charAt(i);
            // Subtracting the range start minus '0' shifts a digit onto ASCII: U+06F5 - (0x06F0 -
            // 0x30) = 0x35, which is '5'.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else
            if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Works in the reverse direction for ASCII digits only: each 0-9 becomes the matching Persian
     * digit string. A null argument throws at length().
     */
    public static String toPersianDigits(String id) {
        final String a = "۰";
        final String b = "۱";
        final String c = "۲";
        final String d = "۳";
        final String e = "۴";
        final String f = "۵";
        final String g = "۶";
        final String h = "۷";
        final String j = "۸";
        final String k = "۹";
        // Empty input returns at once; "12a" becomes the Persian forms of 1 and 2 followed by a.
        if (id.length() == 0) return "";
        String out = "";
        int length = id.length();
        for (int i = 0; i < length; i++) {
            char c1 = id.charAt(i);
            if ('0' <= c1 && c1 <= '9') {
                String number = String.valueOf(c1);
                // The char is already known to be 0-9, so parseInt cannot fail and exactly one
                // case matches.
                switch (Integer.parseInt(number)) {
                    case 0:
                        out += a;
                        break;
                    case 1:
                        out += b;
                        break;
                    case 2:
                        out += c;
                        break;
                    case 3:
                        out += d;
                        break;
                    case 4:
                        out += e;
                        break;
                    case 5:
                        out += f;
                        break;
                    case 6:
                        out += g;
                        break;
                    case 7:
                        out += h;
                        break;
                    case 8:
                        out += j;
                        break;
                    case 9:
                        out += k;
                        break;
                }

            } else if (c1 == 1643) {
                // The one code point tested above is replaced by a fixed punctuation string.
                out += "،";
            } else {
                // Any other char, such as a letter or a space, is appended unchanged.
                out += c1;
            }
        }
        return out;
    }
}
