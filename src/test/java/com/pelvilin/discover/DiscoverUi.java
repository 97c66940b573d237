package com.pelvilin.discover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.ui.recycleview.PullRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib_discover.R;
import com.pelvilin.network.cookie.HeaderManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the discover tests share: opening the tab, reaching feed rows and dialogs, the server's answers. */
final class DiscoverUi {
    private DiscoverUi() {
    }

    /** Signs the phone in, lets the device give its location, and opens the app on the discover tab. */
    static Activity openDiscover(String phone) throws Exception {
        AppHost.server();
        AppHost.signIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        // the consent the login screen's policy checkbox gives (signIn goes past that screen)
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = AppHost.launch();
        AppHost.waitUntil(() -> adapter(feed(main, 0)).getData().size() > 0, 5000);
        return main;
    }

    static DynamicFragment feed(Activity main, int type) {
        ViewPager pager = main.findViewById(R.id.vp_pager);
        return (DynamicFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + type);
    }

    static RecyclerView list(Fragment fragment) {
        return ((PullRecyclerView) fragment.getView().findViewById(R.id.pull_list)).getRecyclerView();
    }

    static BaseQuickAdapter<?, ?> adapter(Fragment fragment) {
        return (BaseQuickAdapter<?, ?>) list(fragment).getAdapter();
    }

    /** Position of the post in the fragment's list, -1 when absent. */
    static int position(Fragment fragment, int dynamicId) {
        java.util.List<?> data = adapter(fragment).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((DynamicDetailBean) data.get(i)).getId() == dynamicId) {
                return i;
            }
        }
        return -1;
    }

    static DynamicDetailBean bean(Fragment fragment, int dynamicId) {
        return (DynamicDetailBean) adapter(fragment).getData().get(position(fragment, dynamicId));
    }

    /** The bound row of the post, scrolled into view. */
    static View row(Fragment fragment, int dynamicId) {
        RecyclerView rv = list(fragment);
        int pos = position(fragment, dynamicId);
        if (pos < 0) {
            throw new AssertionError("post " + dynamicId + " is not in the list");
        }
        rv.scrollToPosition(pos);
        AppHost.idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the shown entry with this text in the latest dialog (a list row). */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        while (!(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppHost.click(view);
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The server's answer (its data) to a call with the signed-in user's token; body null for GET. */
    static JsonElement api(String method, String path, String json) throws Exception {
        return api(HeaderManager.INSTANCE.getToken(), method, path, json);
    }

    static JsonElement api(String token, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(bytes);
        }
        JsonObject answer = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.get("data");
    }

    /** Posts a picture dynamic (pictures: paths on the server) as the signed-in user; its id. */
    static int post(String content, String... pictures) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        com.google.gson.JsonArray pics = new com.google.gson.JsonArray();
        for (String url : pictures) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url);
            pics.add(pic);
        }
        body.add("dynamicPics", pics);
        return api("POST", "pet-client/client/dynamic/pubPicDynamic", body.toString()).getAsJsonObject().get("id").getAsInt();
    }

    /** The post as the server shows it to the signed-in user. */
    static JsonObject dynamic(int id) throws Exception {
        JsonElement data = api("GET", "pet-client/client/dynamic/" + id, null);
        return data == null || data.isJsonNull() ? null : data.getAsJsonObject();
    }
}
