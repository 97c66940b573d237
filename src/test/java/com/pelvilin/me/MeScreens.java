package com.pelvilin.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel;
import com.pelvilin.me.bean.PersonalInfo;
import com.pelvilin.me.net.model.MeViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Test-side steps shared by the Me tests: the Me tab of a signed-in user, taps by text, toasts. */
final class MeScreens {
    private MeScreens() {
    }

    /** Signs the phone in and opens the launcher's MainActivity on the Me tab. */
    static Activity meTab(String phone) throws Exception {
        return meTabController(phone).get();
    }

    /** As meTab, with the controller, so a test can pause and resume the main screen. */
    static ActivityController<MainActivity> meTabController(String phone) {
        AppHost.signIn(phone);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Activity main = controller.get();
        AppHost.click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_me));
        AppHost.waitUntil(() -> texts(main).contains(phone), 3000);
        return controller;
    }

    /** Comes back to the main screen (pause, resume) and lets the Me tab reload. */
    static void back(ActivityController<MainActivity> main) {
        main.pause().resume();
        AppHost.idle();
    }

    /** Clicks a Me tab entry and opens the screen it started. */
    static Activity open(Activity from, int id) throws Exception {
        AppHost.click(from.findViewById(id));
        return AppHost.next();
    }

    static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    static List<String> texts(Dialog d) {
        return AppHost.visibleTexts(d.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown view with this text (or the nearest clickable parent). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppHost.visibleTexts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppHost.click(v);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the LiveData has a value (a request made through a view model). */
    static <T> T await(MutableLiveData<T> data) {
        AppHost.waitUntil(() -> data.getValue() != null, 5000);
        return data.getValue();
    }

    /** The signed-in user's profile as the server has it now. */
    static PersonalInfo serverProfile() {
        MeViewModel vm = new MeViewModel();
        vm.getPersonalInfo();
        return await(vm.getPersonalInfoLiveData());
    }

    /** Publishes a text dynamic as the signed-in user (the discover view model) and gives its id. */
    static int publish(String content) {
        DiscoverViewModel discover = new DiscoverViewModel();
        discover.pubPicDynamic(content, Collections.emptyList(), "", "", "", "");
        await(discover.getPublishDynamicLiveData());
        MeViewModel vm = new MeViewModel();
        vm.getMyDynamicList("myPub", 1);
        return ((DynamicDetailBean) await(vm.getMyDynamicLiveData()).getRecords().get(0)).getId();
    }

    /** The list row (child of a RecyclerView) that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\" in " + AppHost.visibleTexts(root));
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A picture file as PictureSelector hands it back (path, compressed copy, cropped copy). */
    static LocalMedia picked(Context context, String name) throws java.io.IOException {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) name.hashCode()});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        media.setCutPath(file.getPath());
        media.setCut(true);
        media.setFileName(name);
        media.setMimeType("image/png");
        return media;
    }

    /** Answers the picture selector the activity started last with these pictures. */
    static void pick(Activity activity, LocalMedia... media) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !started.intent.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
            throw new AssertionError("no picture selector was started: " + (started == null ? null : started.intent));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        AppHost.idle();
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    static boolean waitToast(String text) {
        return AppHost.waitUntil(() -> text.equals(toast()), 4000);
    }
}
