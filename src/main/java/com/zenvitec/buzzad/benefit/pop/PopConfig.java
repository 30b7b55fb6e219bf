/*
 * Holds the immutable settings of one Pop unit and plugs them into SDK start-up. As a UnitConfig,
 * its onInitialized hands the config to BuzzAdPop.initialize, and its launcher places the feed in
 * R.id.feedContainer. Values are gathered in the nested Builder, whose field defaults apply unless
 * a setter is called, and the private constructor copies them field by field. The unit id and feed
 * come from the FeedConfig passed to the Builder. getFeedConfig falls back to the app's registered
 * FeedConfig when none was given and returns a derived copy that may swap the toolbar holder.
 * copyOf and defaultPopConfig are the other ways to build an instance besides build.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;
import android.content.res.Resources;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAdMessageView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopArticleMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.popicon.SidePosition;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLauncher;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;

public class PopConfig implements UnitConfig {
    /**
     * IN_APP_POP keeps the feed's own toolbar in getFeedConfig; DEFAULT lets it be replaced by the
     * Pop toolbar.
     */
    public enum PopMode {
        DEFAULT, IN_APP_POP
    }

    @Deprecated
    public enum PopIdleMode {
        TRANSLUCENT,

        INVISIBLE
    }

    public static final Class<DefaultPopControlService> DEFAULT_POP_CONTROL_SERVICE_CLASS = DefaultPopControlService.class;

    /**
     * 1800 * 1000 = 1,800,000 ms, or 30 minutes; it is the Builder's starting preview interval.
     */
    public static final long DEFAULT_PREVIEW_INTERVAL_IN_MILLIS = 1800 * 1000;

    /**
     * Side used for the Builder's default initial SidePosition.
     */
    private static final SidePosition.Side defaultSide = SidePosition.Side.RIGHT;

    private final String unitId;
    private final PopMode popMode;
    private final Class<? extends PopControlService> popControlServiceClass;
    private final long previewIntervalInMillis;
    private final SidePosition initialSidePosition;
    private final long idleTimeInMillis;
    private final Class<? extends PopAdMessageView> popAdMessageViewClass;
    private final Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass;
    private final Class<? extends PopArticleMessageView> popArticleMessageViewClass;
    private final Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass;
    private final PopIdleMode popIdleMode;
    private final PopNotificationConfig popNotificationConfig;
    private final PottoConfig pottoConfig;
    private final PedometerConfig pedometerConfig;
    private final String popExitUnitId;
    private final int marginBetweenIconAndPreview;
    private final int marginBetweenIconAndScreenEdge;

    /**
     * Not final because getFeedConfig stores the app's FeedConfig here on first use when the
     * Builder had none.
     */
    private FeedConfig feedConfig;
    /**
     * Set only by defaultPopConfig after build, since the Builder has no such field. While it is
     * true, getFeedConfig never swaps the toolbar.
     */
    private boolean isDefaultConfig = false; // this field is for DefaultPopConfig

    /**
     * The copy takes its unit id and feed from the feedConfig argument and carries only the listed
     * settings. Margins keep the Builder defaults and isDefaultConfig is false. The notification
     * config is read through its getter, so a null source value becomes a concrete default built
     * from context.
     */
    public static PopConfig copyOf(PopConfig popConfig, Context context, FeedConfig feedConfig) {
        return new PopConfig(new Builder(feedConfig)
            .popMode(popConfig.getPopMode())
            .controlService(popConfig.getPopControlServiceClass())
            .previewIntervalInMillis(popConfig.getPreviewIntervalInMillis())
            .idleTimeInMillis(popConfig.getIdleTimeInMillis())
            .initialSidePosition(popConfig.getInitialSidePosition())
            .popAdMessageViewClass(popConfig.getPopAdMessageViewClass())
            .popAnonymousMessageViewClass(popConfig.getPopAnonymousMessageViewClass())
            .popArticleMessageViewClass(popConfig.getPopArticleMessageViewClass())
            .popUtilityLayoutHandlerClass(popConfig.getPopUtilityLayoutHandlerClass())
            .popIdleMode(popConfig.getPopIdleMode())
            .popNotificationConfig(popConfig.getPopNotificationConfig(context))
            .pottoConfig(popConfig.getPottoConfig())
            .pedometerConfig(popConfig.getPedometerConfig())
            .popExitUnitId(popConfig.getPopExitUnitId())
        );
    }

    /**
     * Uses every Builder default for the given feed, then marks the result so getFeedConfig keeps
     * the feed's toolbar.
     */
    public static PopConfig defaultPopConfig(FeedConfig feedConfig) {
        PopConfig popConfig = new Builder(feedConfig).build();
        popConfig.isDefaultConfig = true;
        return popConfig;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public PopMode getPopMode() {
        return popMode;
    }

    public Class<? extends PopControlService> getPopControlServiceClass() {
        return popControlServiceClass;
    }

    public long getPreviewIntervalInMillis() {
        return previewIntervalInMillis;
    }

    public SidePosition getInitialSidePosition() {
        return initialSidePosition;
    }

    public long getIdleTimeInMillis() {
        return idleTimeInMillis;
    }

    public Class<? extends PopAdMessageView> getPopAdMessageViewClass() {
        return popAdMessageViewClass;
    }

    public Class<? extends PopAnonymousMessageView> getPopAnonymousMessageViewClass() {
        return popAnonymousMessageViewClass;
    }

    public Class<? extends PopArticleMessageView> getPopArticleMessageViewClass() {
        return popArticleMessageViewClass;
    }

    public Class<? extends PopUtilityLayoutHandler> getPopUtilityLayoutHandlerClass() {
        return popUtilityLayoutHandlerClass;
    }

    /**
     * @return the FeedConfig used by the Pop feed.
     */
    public FeedConfig getFeedConfig() {
        // With no feed from the Builder, this looks up the app's FeedConfig once and keeps it,
        // throwing if the app has none. Each call returns a new FeedConfig built from that one.
        // The toolbar is swapped only in DEFAULT mode, on non-default configs, and only when the
        // current holder is the default feed toolbar, so a custom app toolbar is kept.
        if (feedConfig == null) {
            FeedConfig config = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(FeedConfig.class);
            if (config == null) {
                throw new IllegalStateException("Feed must be configured to use Pop.");
            }
            feedConfig = config;
        }

        FeedConfig.Builder holder = new FeedConfig.Builder(feedConfig);
        if (popMode != PopMode.IN_APP_POP && !isDefaultConfig) {
            // Pop replaces the default feed toolbar with its own toolbar.
            if (feedConfig.buildFeedToolbarHolder() instanceof DefaultFeedToolbarHolder) {
                holder.feedToolbarHolderClass(DefaultPopToolbarHolder.class);
            }
        }

        return holder.build();
    }

    public PottoConfig getPottoConfig() {
        return pottoConfig;
    }

    public PedometerConfig getPedometerConfig() {
        return pedometerConfig;
    }

    /**
     * With no configured value, a new config is built on every call, using the app's launcher icon
     * as the small icon; it is not stored.
     */
    public PopNotificationConfig getPopNotificationConfig(Context context) {
        if (popNotificationConfig == null) {
            return new PopNotificationConfig.Builder(context)
                .smallIconResId(context.getApplicationInfo().icon)
                .build();
        }
        return popNotificationConfig;
    }

    public String getPopExitUnitId() {
        return popExitUnitId;
    }

    /**
     * Returns the same value as getPopIdleMode.
     */
    @Deprecated
    public PopIdleMode getCurrentPopIdleMode() {
        return popIdleMode;
    }

    public PopIdleMode getPopIdleMode() {
        return popIdleMode;
    }

    /**
     * In pixels, converted when set; Integer.MIN_VALUE if the dp setter was never called. The same
     * holds for the screen-edge margin.
     */
    public int getMarginBetweenIconAndPreview() {
        return marginBetweenIconAndPreview;
    }

    public int getMarginBetweenIconAndScreenEdge() {
        return marginBetweenIconAndScreenEdge;
    }

    @Override
    public Launcher getLauncher() {
        // Points the card-view launcher at R.id.feedContainer as the container for the feed.
        CardViewLauncher launcher = new CardViewLauncher();
        launcher.setContainerId(R.id.feedContainer);
        return launcher;
    }

    @Override
    public void onInitialized(Context context) {
        // Called during SDK start-up for this unit config; this is where the BuzzAdPop singleton
        // is created.
        BuzzAdPop.initialize(context, this);
    }

    /**
     * isDefaultConfig is not copied here; only defaultPopConfig sets it.
     */
    private PopConfig(Builder builder) {
        unitId = builder.unitId;
        popMode = builder.popMode;
        popControlServiceClass = builder.popControlServiceClass;
        previewIntervalInMillis = builder.previewIntervalInMillis;
        idleTimeInMillis = builder.idleTimeInMillis;
        initialSidePosition = builder.initialSidePosition;
        popAdMessageViewClass = builder.popAdMessageViewClass;
        popAnonymousMessageViewClass = builder.popAnonymousMessageViewClass;
        popArticleMessageViewClass = builder.popArticleMessageViewClass;
        popUtilityLayoutHandlerClass = builder.popUtilityLayoutHandlerClass;
        feedConfig = builder.feedConfig;
        popIdleMode = builder.popIdleMode;
        popNotificationConfig = builder.popNotificationConfig;
        pottoConfig = builder.pottoConfig;
        pedometerConfig = builder.pedometerConfig;
        popExitUnitId = builder.popExitUnitId;
        marginBetweenIconAndPreview = builder.marginBetweenIconAndPreview;
        marginBetweenIconAndScreenEdge = builder.marginBetweenIconAndScreenEdge;
    }

    /**
     * Collects settings before build. Unset fields keep the defaults below, and the unit id is
     * fixed by the constructor used.
     */
    public static class Builder {
        private final String unitId;
        private final FeedConfig feedConfig;

        private PopMode popMode = PopMode.DEFAULT;
        private Class<? extends PopControlService> popControlServiceClass = DEFAULT_POP_CONTROL_SERVICE_CLASS;
        private long previewIntervalInMillis = PopConfig.DEFAULT_PREVIEW_INTERVAL_IN_MILLIS;
        /**
         * Default idle time of 5000 ms.
         */
        private long idleTimeInMillis = 5000;
        private SidePosition initialSidePosition = new SidePosition(defaultSide, 0.6f);
        private Class<? extends PopAdMessageView> popAdMessageViewClass = DefaultPopAdMessageView.class;
        private Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass = DefaultPopAnonymousMessageView.class;
        private Class<? extends PopArticleMessageView> popArticleMessageViewClass = DefaultPopArticleMessageView.class;
        private Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass = DefaultPopUtilityLayoutHandler.class;
        private PopIdleMode popIdleMode = PopIdleMode.INVISIBLE;
        private PopNotificationConfig popNotificationConfig;
        private PottoConfig pottoConfig;
        private PedometerConfig pedometerConfig;
        private String popExitUnitId;

        /**
         * Both margins stay Integer.MIN_VALUE unless their InDp setters are called.
         */
        private int marginBetweenIconAndPreview = Integer.MIN_VALUE;
        private int marginBetweenIconAndScreenEdge = Integer.MIN_VALUE;

        /**
         * The unit id is taken from the feed config, so the Pop unit shares the feed's unit id.
         */
        public Builder(FeedConfig feedConfig) {
            this.unitId = feedConfig.getUnitId();
            this.feedConfig = feedConfig;
        }

        /**
         * No feed is stored, so getFeedConfig later falls back to the app's registered FeedConfig.
         * The unit id does not follow it and stays the empty string.
         */
        public Builder() {
            this.unitId = "";
            this.feedConfig = null;
        }

        /**
         * Uses the system display density and truncates toward zero; for example, 10 dp at density
         * 2.75 gives 27.5, which becomes 27.
         */
        private int dpToPixels(final float dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        public PopConfig build() {
            return new PopConfig(this);
        }

        public Builder controlService(Class<? extends PopControlService> service) {
            this.popControlServiceClass = service;
            return this;
        }

        public Builder idleTimeInMillis(long idleTimeInMillis) {
            this.idleTimeInMillis = idleTimeInMillis;
            return this;
        }

        public Builder initialSidePosition(SidePosition initialSidePosition) {
            this.initialSidePosition = initialSidePosition;
            return this;
        }

        /**
         * Converted to pixels right away, so the stored value depends on the density when the
         * builder runs.
         */
        public Builder marginBetweenIconAndPreviewInDp(float marginDp) {
            this.marginBetweenIconAndPreview = dpToPixels(marginDp);
            return this;
        }

        public Builder marginBetweenIconAndScreenEdgeInDp(float marginDp) {
            this.marginBetweenIconAndScreenEdge = dpToPixels(marginDp);
            return this;
        }

        public Builder popAdMessageViewClass(Class<? extends PopAdMessageView> messageViewClass) {
            this.popAdMessageViewClass = messageViewClass;
            return this;
        }

        public Builder popAnonymousMessageViewClass(Class<? extends PopAnonymousMessageView> messageViewClass) {
            this.popAnonymousMessageViewClass = messageViewClass;
            return this;
        }

        public Builder popArticleMessageViewClass(Class<? extends PopArticleMessageView> messageViewClass) {
            this.popArticleMessageViewClass = messageViewClass;
            return this;
        }

        public Builder popExitUnitId(String unitId) {
            this.popExitUnitId = unitId;
            return this;
        }

        @Deprecated
        public Builder popIdleMode(PopIdleMode popIdleMode) {
            this.popIdleMode = popIdleMode;
            return this;
        }

        public Builder popMode(PopMode popMode) {
            this.popMode = popMode;
            return this;
        }

        public Builder popNotificationConfig(PopNotificationConfig popNotificationConfig) {
            this.popNotificationConfig = popNotificationConfig;
            return this;
        }

        public Builder popUtilityLayoutHandlerClass(Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass) {
            this.popUtilityLayoutHandlerClass = popUtilityLayoutHandlerClass;
            return this;
        }

        public Builder pottoConfig(PottoConfig pottoConfig) {
            this.pottoConfig = pottoConfig;
            return this;
        }

        public Builder pedometerConfig(PedometerConfig pedometerConfig) {
            this.pedometerConfig = pedometerConfig;
            return this;
        }

        /**
         * @param previewIntervalInMillis in milliseconds, between showing interval of Pop preview Message
         */
        public Builder previewIntervalInMillis(long previewIntervalInMillis) {
            this.previewIntervalInMillis = previewIntervalInMillis;
            return this;
        }
    }
}
