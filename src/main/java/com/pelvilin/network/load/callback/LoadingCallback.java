/*
 * Shows a loading page whose indicator animates while the page is attached and is hidden on
 * detach.
 */
package com.pelvilin.network.load.callback;

import android.content.Context;
import android.view.View;

import com.pelvilin.network.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingCallback extends Callback {


    private AVLoadingIndicatorView avIndicator;

    @Override
    protected int onCreateView() {
        return R.layout.view_loading;
    }


    @Override
    public void onAttach(Context context, View view) {
        // The indicator is found once and reused on later attaches.
        if (avIndicator == null) {
            avIndicator = view.findViewById(R.id.av_indicator);
        }
        avIndicator.show();
    }

    @Override public void onDetach() {
       avIndicator.hide();
    }

}
