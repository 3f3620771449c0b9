package com.youth.banner.listener;

/**
 * Stand-in for the Banner library (com.youth.banner): told which page (0-based) the user tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
