/*
 * Checks that both list controllers ask again for a page that failed to load. The same scenario
 * runs once for ListController and once for CustomListController. Page 1 of 3 arrives with two
 * rows, and the visible load-more row asks for page 2. Page 2 then comes back with null data, so
 * the last row shows the failure text. A click on that row asks for page 2 again. The listener
 * records each requested page number in asked, which the asserts compare.
 */
package com.common.utils.ui.recycleview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paging rule both list controllers give the app's lists: a failed page is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class ListControllerTest {
    /**
     * Lets one loop body hold either controller's loadComplete as a method reference.
     */
    private interface Pages {
        void loadComplete(List<String> data, int curPage, int totalPage);
    }

    /**
     * Page numbers requested, in order; a refresh is recorded as page 1.
     */
    private final List<Integer> asked = new ArrayList<>();
    private final OnRefreshAndLoadMoreListener listener = new OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            asked.add(1);
        }

        @Override
        public void onLoadMore(int page) {
            asked.add(page);
        }
    };

    @Test
    public void aFailedLaterPageIsAskedForAgainByATapOnTheLoadMoreRow() {
        // false runs ListController and true runs CustomListController; asked is cleared at the
        // start of each pass.
        for (boolean custom : new boolean[]{false, true}) {
            asked.clear();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PullRecyclerView pull = new PullRecyclerView(activity);
            // A fixed 2000 px height leaves room below the two short rows, so the load-more row is
            // laid out on screen.
            activity.setContentView(pull, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
            BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_date) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                }
            };
            Pages pages = custom ? new CustomListController<>(pull, adapter, listener)::loadComplete
                    : new ListController<>(pull, adapter, listener)::loadComplete;

            // Current page 1 of 3 pages, so more pages remain.
            pages.loadComplete(new ArrayList<>(Arrays.asList("a", "b")), 1, 3);
            // Idling the main looper runs posted layout and load-more callbacks before the assert.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(2), asked); // the load-more row came into view

            // null data for page 2 is how this test reports a failed page.
            pages.loadComplete(null, 2, 3);
            shadowOf(Looper.getMainLooper()).idle();
            // The load-more row is the adapter's last item.
            TextView loadMore = (TextView) pull.getRecyclerView()
                    .findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView;
            assertEquals("加载失败，请点我重试", loadMore.getText().toString());
            loadMore.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The retry asks for page 2 again, not page 3.
            assertEquals(Arrays.asList(2, 2), asked);
        }
    }
}
