/*
 * Supplies the network-error page layout and reports false from getSuccessVisible.
 */
package com.pelvilin.network.load.callback;

import com.pelvilin.network.R;

/**
 * 描述:网络错误
 */

public class NetErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.view_net_error;
    }

    @Override
    public boolean getSuccessVisible() {
        return false;
    }
}
