package com.pelvilin.lib.merchant;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvilin.host.AppHost;

/** For the buy and group-buy tests: shown views by their text, taps on touch-driven views, the server's answers. */
public final class MerchantUi {
    private MerchantUi() {
    }

    /** The first shown TextView under root whose text equals the given one, or null. */
    public static TextView text(View root, String text) {
        // A hidden view hides its whole subtree, whether INVISIBLE or GONE.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the whole text; a partial match does not count.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like text(), but fails when nothing shows the text. */
    public static TextView shown(View root, String text) {
        TextView view = text(root, text);
        if (view == null) {
            // The message lists everything shown, to see what was there instead.
            throw new AssertionError("\"" + text + "\" is not shown in " + AppHost.visibleTexts(root));
        }
        return view;
    }

    /** What the activity's window shows. */
    public static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The intent of the activity the app started last, taken off the queue (null if none). */
    public static android.content.Intent started() {
        // getNextStartedActivity removes the intent, so a second call gives the one after it or
        // null.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the toast shown last. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The list row (child of a RecyclerView) that holds the view. */
    public static View row(View view) {
        // The view must sit inside a RecyclerView. Otherwise the climb reaches the window root,
        // whose parent is not a View, and the cast fails.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger down and up on the view's centre, without moving. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are local to the view, so its centre is half its size.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up comes 50 ms after down at the same point: a short tap with no move, not a drag or
        // long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Both events are returned to the pool only after dispatch.
        down.recycle();
        up.recycle();
        // Lets click handlers posted by the touch run before the caller checks.
        AppHost.idle();
    }

    /** The stand-in server's answer to GET base+path, asked as the signed-in user (the app's saved token). */
    public static String api(String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppHost.server().baseUrl() + path).openConnection();
            // The token the app saved at sign-in, so the server answers as that user. With no
            // token, no header is sent.
            String token = com.pelvilin.network.cookie.HeaderManager.INSTANCE.getToken();
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            // getInputStream throws on an error status. That surfaces as UncheckedIOException, so
            // api() fails instead of returning a body.
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
