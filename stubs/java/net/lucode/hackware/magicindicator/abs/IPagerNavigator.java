// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served), written from this app's calls.
package net.lucode.hackware.magicindicator.abs;

/** What MagicIndicator forwards to its navigator. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The library's interface also declares onDetachFromMagicIndicator.
     */
    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
