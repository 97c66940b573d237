package com.pelvilin.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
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

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Base of the Me tests: the shared stand-in server, the Me tab of a signed-in user, taps by text, toasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class MeTestBase {
    @BeforeClass
    public static void server() {
        // Runs once per test class, before any test signs in.
        AppHost.server();
    }

    protected static Activity meTab(String phone) {
        return meTabController(phone).get();
    }

    /** Signs in and opens the launcher's MainActivity on the Me tab. */
    protected static ActivityController<MainActivity> meTabController(String phone) {
        // Sign in before the activity is built, so MainActivity starts with this user.
        AppHost.signIn(phone);
        Context app = RuntimeEnvironment.getApplication();
        // Starts MainActivity with the intent the launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        AppHost.click(controller.get().findViewById(com.pelvilin.android.phoneapp.R.id.item_me));
        // The Me tab loads asynchronously. On a timeout this does not fail; later asserts on the
        // screen do.
        AppHost.waitUntil(() -> texts(controller.get()).contains(phone), 3000);
        return controller;
    }

    /** Back on the main screen (pause, resume): the Me tab reloads. */
    protected static void back(ActivityController<MainActivity> main) {
        // Pause then resume is what makes the tab reload; idle runs the work it posts.
        main.pause().resume();
        AppHost.idle();
    }

    /** Clicks the view and opens the screen it started. */
    protected static Activity open(Activity from, int id) throws Exception {
        AppHost.click(from.findViewById(id));
        return AppHost.next();
    }

    protected static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    protected static List<String> texts(Dialog d) {
        return AppHost.visibleTexts(d.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown view with this text (or its nearest clickable parent). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppHost.visibleTexts(root));
        }
        // Climbs to the nearest ancestor with a click listener. At the root (whose parent is not a
        // View) it clicks the root.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppHost.click(v);
    }

    protected static View find(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree: nothing under it matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is an exact match on the whole text, not a contains.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView) that shows this text. */
    protected static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\" in " + AppHost.visibleTexts(root));
        }
        // The text must sit inside a RecyclerView row; climbing stops at the row itself.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Runs the main looper until the LiveData of a view model request has a value. */
    protected static <T> T await(MutableLiveData<T> data) {
        // Null means no answer yet. A LiveData that never gets a value returns null after 5 s, and
        // one that already holds a value returns at once. That is why callers use a new view model
        // per request.
        AppHost.waitUntil(() -> data.getValue() != null, 5000);
        return data.getValue();
    }

    /** The signed-in user's profile as the server has it. */
    protected static PersonalInfo serverProfile() {
        MeViewModel vm = new MeViewModel();
        vm.getPersonalInfo();
        return await(vm.getPersonalInfoLiveData());
    }

    /** Publishes a text post as the signed-in user (the discover view model); gives its id. */
    protected static int publish(String content) {
        DiscoverViewModel discover = new DiscoverViewModel();
        // No pictures and empty strings for the other fields give a text-only post.
        discover.pubPicDynamic(content, Collections.emptyList(), "", "", "", "", "", "");
        await(discover.getPublishDynamicLiveData());
        // Expects the user's newest post first on page 1.
        return ((DynamicDetailBean) myDynamics("myPub").get(0)).getId();
    }

    protected static List<?> myDynamics(String queryType) {
        MeViewModel vm = new MeViewModel();
        vm.getMyDynamicList(queryType, 1);
        return await(vm.getMyDynamicLiveData()).getRecords();
    }

    /** A picture file as PictureSelector hands it back (path, compressed and cropped copies). */
    protected static LocalMedia picked(Context context, String name) throws java.io.IOException {
        File file = new File(context.getCacheDir(), name);
        // The file starts with the PNG signature bytes; the last byte comes from the name's hash,
        // so different names usually give different contents.
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) name.hashCode()});
        LocalMedia media = new LocalMedia();
        // Path, compressed and cut paths all point to the same file, so whichever one the app
        // reads exists.
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCutPath(file.getPath());
        media.setFileName(name);
        return media;
    }

    /** Answers the picture selector the activity started last with these pictures. */
    protected static void pick(Activity activity, LocalMedia... media) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The last started activity must belong to com.luck.picture.lib. That started entry is
        // consumed by this check.
        if (started == null || !started.intent.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
            throw new AssertionError("no picture selector was started: " + (started == null ? null : started.intent));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        // Runs what the result posted, such as the grid update.
        AppHost.idle();
    }

    /** The class name of the activity the app started last (null if none). */
    protected static String started() {
        // Each call takes the next started intent off the queue, so a second call sees a later one
        // or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    protected static boolean waitToast(String text) {
        // A null toast never equals the text, so no toast counts as a miss.
        return AppHost.waitUntil(() -> text.equals(toast()), 4000);
    }
}
