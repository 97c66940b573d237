package com.pelvilin.network.load.core;

import com.pelvilin.network.load.callback.Callback;

/**
 * Maps a result value (e.g. a load-state code) to the page state to show.
 */
public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
