/*
 * Runs the search screen opened from the discover tab's search icon against the server's data.
 * Posts seeded under another account give the topic and post tabs results, and an earlier API
 * search gives the hot list a keyword. The test then searches, checks the user, topic and post
 * tabs and the saved history, narrows the posts tab to videos through its popup filter, clears the
 * history, and searches again by tapping a hot keyword.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 7: the search screen from the discover tab's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Pages of vp_search are used as 0 users, 1 topics and 2 posts.
     */
    private static Fragment tab(Activity search, int index) {
        return DiscoverUi.tab(search, R.id.vp_search, index);
    }

    /** The keywords a list holds (shown or not). */
    @SuppressWarnings("unchecked")
    private static List<String> texts(Activity search, int list) {
        // Reads the adapter's data rather than the drawn rows, so items that are not laid out
        // still count.
        return (List<String>) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) search.findViewById(list)).getAdapter()).getData();
    }

    @Test
    public void searchUsersTopicsAndPostsWithHistoryHotKeywordsAndFilter() throws Exception {
        AppHost.signIn("13900055101");
        int pic = publish("pubPicDynamic", json("content", "柴犬图5101 #柴犬5101#", "topic", "#柴犬5101#"));
        int vid = publish("pubVideoDynamic", json("content", "柴犬视频5101", "videoLink", "/files/seed/dyn-1-1.png"));
        // A search made through the API before the screen opens, so the hot list has a keyword
        // when it loads.
        api("GET", "pet-client/client/dynamic/searchAccounts?searchParam=%E7%83%AD%E6%90%9C5101&pageNum=1&pageSize=10", null);

        Activity main = DiscoverUi.openDiscover("13900055001");
        AppHost.click(main.findViewById(R.id.iv_search));
        Activity search = AppHost.next();
        AppHost.waitUntil(() -> texts(search, R.id.rcv_hot).contains("热搜5101"), 3000);
        assertTrue(texts(search, R.id.rcv_hot).contains("热搜5101"));

        ((EditText) search.findViewById(R.id.et_search)).setText("5101");
        AppHost.click(search.findViewById(R.id.tv_search));
        // The three tabs and the history all load asynchronously, so one wait covers all four
        // conditions.
        AppHost.waitUntil(() -> position(tab(search, 2), vid) >= 0 && position(tab(search, 1), pic) >= 0
                && !adapter(tab(search, 0)).getData().isEmpty() && texts(search, R.id.rcv_history).contains("5101"), 5000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
        assertTrue(AppHost.visibleTexts(tab(search, 0).getView()).contains("用户5101"));
        assertTrue(position(tab(search, 1), pic) >= 0);
        // With the default filter the posts tab holds the picture post as well as the video.
        assertTrue(position(tab(search, 2), pic) >= 0);
        // refreshSearchHistory: the search is in the history kept by the server
        assertTrue(texts(search, R.id.rcv_history).contains("5101"));

        // the posts tab's filter: a first tap shows the tab, a second opens all / pictures / videos
        AppHost.click(search.findViewById(R.id.tv_dynamic));
        assertEquals(2, ((ViewPager) search.findViewById(R.id.vp_search)).getCurrentItem());
        AppHost.click(search.findViewById(R.id.tv_dynamic));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.click(filter.getContentView().findViewById(R.id.tv_video));
        // After the video filter the picture post drops out, leaving only the video, first and
        // alone.
        AppHost.waitUntil(() -> position(tab(search, 2), pic) < 0, 3000);
        assertEquals(0, position(tab(search, 2), vid));
        assertEquals(1, adapter(tab(search, 2)).getData().size());

        // emptying the box shows the history again; clearing it empties it on the server too
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // Checked without waiting: emptying the box shows the history panel straight away.
        assertEquals(View.VISIBLE, search.findViewById(R.id.sv_record).getVisibility());
        AppHost.click(search.findViewById(R.id.tv_clear));
        AppHost.waitUntil(() -> texts(search, R.id.rcv_history).isEmpty(), 3000);
        assertTrue(AppHost.visibleTexts(search.findViewById(R.id.rcv_history)).isEmpty());
        // The history endpoint returns a JSON array, which must now be empty on the server too.
        assertEquals(0, api("GET", "pet-client/client/dynamic/historys", null).getAsJsonArray().size());

        // a hot keyword searches at a tap
        RecyclerView hot = search.findViewById(R.id.rcv_hot);
        // The hot list's order comes from the server, so the keyword's cell is found by its text.
        int at = texts(search, R.id.rcv_hot).indexOf("热搜5101");
        AppHost.click(hot.findViewHolderForAdapterPosition(at).itemView);
        assertEquals("热搜5101", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        // The tap fills the box and shows the results without pressing search.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
    }
}
