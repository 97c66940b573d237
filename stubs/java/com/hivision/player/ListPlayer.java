// Stand-in for ListPlayer (com.hivision.player, an in-house playerbase wrapper, not served), written from this app's calls: a video player is a device, so nothing is decoded or drawn.
package com.hivision.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kk.taurus.playerbase.entity.DataSource;

/**
 * One shared list player. attachContainer moves its (blank) render view into the given row
 * container; play records the source; stop ends playing and takes the render view out.
 */
public class ListPlayer {
    private static ListPlayer instance;

    private View renderView;
    private DataSource dataSource;
    private boolean playing;

    private ListPlayer() {
    }

    public static ListPlayer get() {
        if (instance == null) instance = new ListPlayer();
        return instance;
    }

    /** The state of the player's controller cover; the stand-in has no cover to configure. */
    public void setReceiverConfigState(Context context, int state) {
        if (renderView == null) renderView = new View(context.getApplicationContext());
    }

    public void attachContainer(ViewGroup userContainer) {
        if (renderView == null) renderView = new View(userContainer.getContext().getApplicationContext());
        ViewParent parent = renderView.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(renderView);
        userContainer.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void play(DataSource dataSource) {
        this.dataSource = dataSource;
        playing = true;
    }

    public void stop() {
        playing = false;
        if (renderView != null && renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
    }
}
