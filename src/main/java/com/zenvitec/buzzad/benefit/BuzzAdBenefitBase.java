/*
 * Holds the singleton's state, which component.inject fills during init. Until then the injected
 * fields are null, and isInitialized is false because it tests only the stored component. The
 * component is stored before injection and before the unit callbacks run, so isInitialized is
 * already true if a later step throws.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.lib.config.RemoteConfig;

/**
 * The component's base for the process: its core, its config and the remote config of its
 * units, all filled from the base component by init.
 */
public class BuzzAdBenefitBase {
    private static final BuzzAdBenefitBase INSTANCE = new BuzzAdBenefitBase();

    BuzzAdBenefitCore core;
    /** Read as a field by the feed's Java screens. */
    public BuzzAdBenefitBaseConfig config;
    BuzzAdBenefitRemoteConfig buzzAdBenefitRemoteConfig;
    /** Read as a field by the pop's Java entry. */
    public PostNotificationPermissionHelper postNotificationPermissionHelper;
    private BuzzAdBenefitBaseComponent benefitBaseComponent;
    /**
     * Created with the instance, so unlike the injected fields it exists before init.
     */
    private final Launcher launcher = new DefaultLauncher();

    public static BuzzAdBenefitBase getInstance() {
        return INSTANCE;
    }

    /** Fills the base from the component, then lets each unit start what it starts. */
    void init(Context context, BuzzAdBenefitBaseComponent component) {
        benefitBaseComponent = component;
        component.inject(this);
        // Units start in the config's list order, which begins with the default feed when the
        // builder put one there.
        for (UnitConfig unitConfig : config.getUnitConfigs()) {
            unitConfig.onInitialized(context);
        }
    }

    public boolean isInitialized() {
        return benefitBaseComponent != null;
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public BuzzAdBenefitBaseConfig getConfig() {
        return config;
    }

    public BuzzAdBenefitBaseComponent getBenefitBaseComponent() {
        return benefitBaseComponent;
    }

    public PostNotificationPermissionHelper getPostNotificationPermissionHelper() {
        return postNotificationPermissionHelper;
    }

    /** The remote config of a unit; with no unit, the app-wide one. */
    public RemoteConfig getRemoteConfig(String unitId) {
        // A null unit id is passed on as the empty string. Before init the remote config is null,
        // so this throws NullPointerException.
        return buzzAdBenefitRemoteConfig.getUnitConfig(unitId != null ? unitId : "");
    }

    /** How the component opens pages where a unit sets no launcher of its own. */
    public Launcher getLauncher() {
        return launcher;
    }
}
