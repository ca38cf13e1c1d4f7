/*
 * Static helpers that share no state beyond two constants. They turn unix times in seconds into
 * dates or 刚刚/分钟前-style ages, check and dial mainland mobile numbers, and hide or show the soft
 * keyboard. They also build random letter-digit strings and cut a file name out of a url. Each
 * method stands alone, so they can be called in any order.
 */
package com.velreren.yangmei.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * "1", then a digit from 3 to 9, then nine more digits: 11 in all, e.g. "13812345678";
     * anything longer or shorter fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Formats a unix time in seconds ("1467186038") with pattern. Text that is not a number is
     * given back as it is.
     */
    public static String strToTime(String pattern, String seconds) {
        // null and "" both give "" rather than a formatted epoch.
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            long time = Long.parseLong(seconds.trim());
            // Seconds become milliseconds for Date, and the date is formatted in the device's
            // default time zone; Locale.CHINA only sets the language of names such as weekdays.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * How long ago a unix time in seconds was: 刚刚, 5分钟前, 3小时前, 2天前, then the date.
     */
    public static String getAddTime(long seconds) {
        // Whole seconds since then; a time in the future gives a negative diff and so reads "刚刚".
        long diff = System.currentTimeMillis() / 1000L - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            // Integer division rounds down: a diff of 7300 gives 7300 / 3600 = 2, so "2小时前".
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            // 86400 * 30 is 30 days (2592000 s); 29 days and 23 hours still reads "29天前".
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean checkPhoneNum(String phone) {
        // The number is trimmed first, so " 13812345678 " passes.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL only fills in the dialer and the user still presses call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        if (!(context instanceof Activity)) {
            // Without NEW_TASK, starting an activity from a non-activity context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing dialer app or a refused start ends here instead of crashing.
            Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard of the screen context belongs to.
     */
    public static void keyBoardCancle(Context context) {
        // Views and dialogs often hold a ContextWrapper around the activity, so base contexts are
        // unwrapped until an Activity or a non-wrapper is reached; an application context fails
        // the check below and returns.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            // With no focused view the decor view's window token is used, which belongs to the
            // same window.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for editText.
     */
    public static void keyBoardShow(EditText editText) {
        // The field takes focus first, since showSoftInput works for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * len random letters and digits.
     */
    public static String getRandomStr(int len) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Picks from 62 characters; a len of 0 gives "", and a negative len makes the
            // StringBuilder constructor throw.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The file name at the end of a url, without its query.
     */
    public static String getNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
