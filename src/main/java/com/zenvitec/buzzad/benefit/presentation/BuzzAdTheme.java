package com.zenvitec.buzzad.benefit.presentation;

/**
 * Look of the benefit ad views: resource ids of icons, CTA background and text colours, and the
 * primary colours. One theme is installed globally and read by the views that have none of their
 * own.
 */
public class BuzzAdTheme {
    private static BuzzAdTheme globalTheme = new BuzzAdTheme();

    private int participatedIcon;
    private int ctaBackgroundSelector;
    private int rewardIcon;
    private int ctaTextSize;
    private int ctaTextColorSelector;
    private int colorPrimary;
    private int colorPrimaryLighter;

    public static BuzzAdTheme getGlobalTheme() {
        return globalTheme;
    }

    public static void setGlobalTheme(BuzzAdTheme theme) {
        globalTheme = theme;
    }

    public BuzzAdTheme participatedIcon(int resId) {
        participatedIcon = resId;
        return this;
    }

    public BuzzAdTheme ctaBackgroundSelector(int resId) {
        ctaBackgroundSelector = resId;
        return this;
    }

    public BuzzAdTheme rewardIcon(int resId) {
        rewardIcon = resId;
        return this;
    }

    public BuzzAdTheme ctaTextSize(int resId) {
        ctaTextSize = resId;
        return this;
    }

    public BuzzAdTheme ctaTextColorSelector(int resId) {
        ctaTextColorSelector = resId;
        return this;
    }

    public BuzzAdTheme colorPrimary(int resId) {
        colorPrimary = resId;
        return this;
    }

    public BuzzAdTheme colorPrimaryLighter(int resId) {
        colorPrimaryLighter = resId;
        return this;
    }

    public int getCtaBackgroundSelector() {
        return ctaBackgroundSelector;
    }

    public int getCtaTextSize() {
        return ctaTextSize;
    }

    public int getCtaTextColorSelector() {
        return ctaTextColorSelector;
    }
}
