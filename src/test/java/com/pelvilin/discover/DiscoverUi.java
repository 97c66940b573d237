/*
 * Static helpers shared by the discover tests. openDiscover signs in, grants location and enables
 * GPS, launches the app and waits for the hot feed. feed and tab find ViewPager pages by their
 * "android:switcher:<pager id>:<index>" fragment tags. list, adapter, position, bean and row go
 * from a fragment to its RecyclerView data and bound rows by post id. choose and send act on the
 * latest dialog. api, post, publish and dynamic call the test server over HTTP with the signed-in
 * user's token, bypassing the UI.
 */
package com.pelvilin.discover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.ui.recycleview.PullRecyclerView;
import com.google.gson.*;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib_discover.R;
import com.pelvilin.network.cookie.HeaderManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the discover tests share: the discover tab, feed rows, dialogs, the server's answers. */
final class DiscoverUi {
    /**
     * Private constructor: only the static helpers are used.
     */
    private DiscoverUi() {
    }

    /** Signs in, lets the device locate, and opens the app on the discover tab's hot feed. */
    static Activity openDiscover(String phone) throws Exception {
        AppHost.server();
        AppHost.signIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        // The mocked location client answers with this city; it is set before launch, so the first
        // location request sees it.
        ShadowAMapLocationClient.city = "杭州市";
        // The permission and the GPS provider are set before launch, so the app finds location
        // available from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = AppHost.launch();
        // Returns only once the hot feed holds at least one row.
        AppHost.waitUntil(() -> adapter(feed(main, 0)).getData().size() > 0, 5000);
        return main;
    }

    /** A feed tab: a page of the discover tab's own pager. */
    static DynamicFragment feed(Activity main, int type) {
        // The discover screen is found by its tag in the activity's manager; its feed tabs live in
        // that fragment's child manager.
        Fragment discover = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DiscoverFragment");
        // type is the pager index: tests use 0 for hot and 1 for follow.
        return (DynamicFragment) discover.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_pager + ":" + type);
    }

    /** The page of a ViewPager of fragments. */
    static Fragment tab(Activity activity, int pager, int index) {
        // Looks in the activity's own fragment manager, so this finds pages of pagers whose
        // adapter uses that manager.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + ((ViewPager) activity.findViewById(pager)).getId() + ":" + index);
    }

    static RecyclerView list(Fragment fragment) {
        // Needs the fragment's view to exist; before it is created getView() is null.
        return ((PullRecyclerView) fragment.getView().findViewById(R.id.pull_list)).getRecyclerView();
    }

    static BaseQuickAdapter<?, ?> adapter(Fragment fragment) {
        return (BaseQuickAdapter<?, ?>) list(fragment).getAdapter();
    }

    /** Position of the post in the list, -1 when absent. */
    static int position(Fragment fragment, int dynamicId) {
        List<?> data = adapter(fragment).getData();
        for (int i = 0; i < data.size(); i++) {
            // Linear scan returning the first match; a post at index 10 returns 10.
            if (((DynamicDetailBean) data.get(i)).getId() == dynamicId) {
                return i;
            }
        }
        return -1;
    }

    static DynamicDetailBean bean(Fragment fragment, int dynamicId) {
        // For an absent post, position gives -1 and get(-1) throws.
        return (DynamicDetailBean) adapter(fragment).getData().get(position(fragment, dynamicId));
    }

    /** The bound row of the post, scrolled into view. */
    static View row(Fragment fragment, int dynamicId) {
        RecyclerView rv = list(fragment);
        int pos = position(fragment, dynamicId);
        // Scrolling, then idling lays out the row; otherwise findViewHolderForAdapterPosition can
        // return null.
        rv.scrollToPosition(pos);
        AppHost.idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the list entry with this text in the latest dialog. */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        // Climbs from the matching text to the first ancestor that is a direct RecyclerView child
        // or has a click listener. Text inside a list row therefore clicks the row itself.
        while (!(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppHost.click(view);
    }

    private static View find(View root, String text) {
        // Depth-first search in child order, needing an exact text match; null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The ViewGroup check ends the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the latest dialog's input and sends it. */
    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText(text);
        AppHost.click(dialog.findViewById(R.id.tv_send));
    }

    /** The data of the server's answer to a call with the signed-in user's token (json null: GET). */
    static JsonElement api(String method, String path, String json) throws Exception {
        // Uses the token HeaderManager holds, so the call acts as the signed-in user.
        return api(HeaderManager.INSTANCE.getToken(), method, path, json);
    }

    static JsonElement api(String token, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token);
        // A body is written only when json is non-null; the method is whatever the caller passes.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above is read from the error stream, so error answers are parsed too. The
        // "data" member is returned, which can be missing or JSON null.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("data");
        }
    }

    /** Publishes as the signed-in user (pictures: paths on the server; extra: more fields); its id. */
    static int post(String content, String... pictures) throws Exception {
        // Builds {"content": ..., "dynamicPics": [{"url": ...}, ...]}; with no pictures the array
        // is empty.
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        JsonArray pics = new JsonArray();
        for (String url : pictures) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url);
            pics.add(pic);
        }
        body.add("dynamicPics", pics);
        return publish("pubPicDynamic", body);
    }

    static int publish(String endpoint, JsonObject body) throws Exception {
        // POSTs to pet-client/client/dynamic/<endpoint> and reads the new post's id from data.id.
        return api("POST", "pet-client/client/dynamic/" + endpoint, body.toString()).getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Reads arguments as key, value pairs: json("a", "1", "b", "2") gives {"a":"1","b":"2"}. An
     * odd count throws at the missing value.
     */
    static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** The post as the server shows it to the signed-in user, null once deleted. */
    static JsonObject dynamic(int id) throws Exception {
        JsonElement data = api("GET", "pet-client/client/dynamic/" + id, null);
        // A missing data member and a JSON null both give null.
        return data == null || data.isJsonNull() ? null : data.getAsJsonObject();
    }
}
