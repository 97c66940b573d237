/*
 * Holds one shared registry of LoadSir load services, keyed by the hash code of each reload
 * listener. register wraps a target with a convertor that maps CODE_NET_ERROR to the network-error
 * page and any other code to the success page. onFinishRequest later finds the service by that key
 * and switches its page. The load layout's tag records whether a request has already finished
 * once.
 */
package com.pelvilin.network.load;

import com.pelvilin.network.load.callback.Callback;
import com.pelvilin.network.load.callback.NetErrorCallback;
import com.pelvilin.network.load.callback.SuccessCallback;
import com.pelvilin.network.load.core.Convertor;
import com.pelvilin.network.load.core.LoadService;
import com.pelvilin.network.load.core.LoadSir;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: loadSir的管理辅助类
 */

public class LoadSirManager {
    private static LoadSirManager loadSirManager;
    private Map<String, LoadService> mLoadServiceMap = new HashMap<>();

    public static final int CODE_SUCCESS = -1;
    public static final int CODE_NET_ERROR = 10000;

    public static synchronized LoadSirManager getInstance() {
        if (loadSirManager == null) {
            loadSirManager = new LoadSirManager();
        }
        return loadSirManager;
    }


    public LoadService register(Object view, Callback.OnReloadListener onReloadListener) {
        LoadService loadService = LoadSir.getDefault().register(view, onReloadListener, new Convertor<Integer>() {
            @Override
            public Class<? extends Callback> map(Integer code) {
                if (CODE_NET_ERROR == code) {
                    return NetErrorCallback.class;
                }
                return SuccessCallback.class;
            }
        });
        // The key for onFinishRequest must be String.valueOf(listener.hashCode()). Registering the
        // same listener again replaces the earlier service.
        mLoadServiceMap.put(String.valueOf(onReloadListener.hashCode()), loadService);

        return loadService;
    }

    public void onFinishRequest(String key, int code) {
        LoadService loadService = mLoadServiceMap.get(key);
        if (loadService == null) {
            return;
        }

        // A missing tag means nothing has finished yet. Success always shows its page, but an
        // error changes the page only on the first finish, so later failures keep the current
        // content.
        boolean firstFinish = true;
        if (loadService.getLoadLayout().getTag() != null) {
            firstFinish = (boolean) loadService.getLoadLayout().getTag();
        }
        if (code == CODE_SUCCESS) {
            loadService.showWithConvertor(code);
        } else if (firstFinish) {
            loadService.showWithConvertor(code);
        }
        if (firstFinish) {
            loadService.getLoadLayout().setTag(false);
        }
    }

    public void unRegister(Object listener) {
        mLoadServiceMap.remove(String.valueOf(listener.hashCode()));
    }
}
