// Stand-in for banner 1.x (com.youth.banner, not served), written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
