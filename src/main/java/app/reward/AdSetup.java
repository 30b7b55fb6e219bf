/*
 * Holds the process-wide ad setup: a once-only configuration of the ad mediation manager for each
 * banner key, the global BuzzAdTheme built from resource ids, and small checks on ad views and
 * partner names. RewardManager.init calls configure, and RewardManager.release calls reset so that
 * a later init configures again. The cooldown helper reads a click time stored in the "EventSDK"
 * preferences and the ad duration cached in RewardManager.sdkApp.
 */
package app.reward;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.DimenIds;
import com.zensatia.rewardevent.DrawableIds;

import java.util.ArrayList;

import java.util.logging.Logger;

/**
 * 광고 설정 및 테마 관리.
 */
public class AdSetup {

    private static final Logger logger = Logger.getLogger("RES/AdConfig");
    private static boolean configured = false;
    /**
     * Matched exactly and case-sensitively by isPartnerName.
     */
    private static String[] partnerNames = {"ZenvitecNI", "ZenvitecR"};

    /**
     * 쿠팡 광고 클릭 후 남은 대기 시간(ms) 계산
     */
    public static long getCoupangCooldownMillis(Context context) {
        // A missing click time reads as 0, so the elapsed time is huge and the result comes out as
        // 0.
        long lastClickTime = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getLong("COUPANG_CLICK_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // The duration is in seconds and defaults to 600 before the app info has loaded; for
        // example, 600 becomes 600000 ms.
        long interval = (RewardManager.sdkApp != null ? RewardManager.sdkApp.getCoupangAdDuration() : 600L) * 1000L;
        long elapsedTime = currentTime - lastClickTime;
        long remaining = interval - elapsedTime;
        // Example: an interval of 600000 and a click 200000 ms ago give 400000; once the interval
        // has passed, the negative remainder is clamped to 0.
        return (remaining >= 0) ? remaining : 0;
    }

    /**
     * BuzzAd 테마 설정
     */
    public static void applyTheme() {
        // Each call builds a fresh theme and sets it globally, so a repeat init can call this
        // again.
        BuzzAdTheme theme = new BuzzAdTheme();
        theme.participatedIcon(DrawableIds.participatedIcon);
        theme.ctaBackgroundSelector(DrawableIds.ctaBackgroundSelector);
        theme.rewardIcon(DrawableIds.rewardIcon);
        theme.ctaTextSize(DimenIds.ctaTextSize);
        theme.ctaTextColorSelector(ColorIds.ctaTextColorSelector);
        theme.colorPrimary(ColorIds.colorPrimary);
        theme.colorPrimaryLighter(ColorIds.colorPrimaryLighter);
        BuzzAdTheme.setGlobalTheme(theme);
    }

    /**
     * 파트너별 광고 설정 적용 (애플리케이션 레벨 1회만)
     */
    public static void configure(ArrayList<String> keyNames) {
        // The flag is static, so configuration happens once per process until reset clears it.
        if (configured) {
            return;
        }

        // With no keys the mediation manager is left untouched, but the theme is still applied and
        // the flag is still set.
        if (!keyNames.isEmpty()) {
            AdManager.ConfigBuilder builder = AdManager.newConfigBuilder();

            builder.add("zenvitecr.app.test", "false")
                    .add("zenvitecr.banner.cta_bgcolor", "#fffff6d1")
                    .add("zenvitecr.banner.cta_txtcolor", "#ffff9c00")
                    .add("zenvitecr.banner.cta_reward_available", "응모권 받기")
                    .add("zenvitecr.banner.cta_reward_not_available", "받기완료")
                    .add("zenvitecr.banner_mrect.cta_bgcolor", "#fffff6d1")
                    .add("zenvitecr.banner_mrect.cta_txtcolor", "#ffff9c00")
                    .add("zenvitecr.banner_mrect.cta_reward_available", "응모권 받기")
                    .add("zenvitecr.banner_mrect.cta_reward_not_available", "받기완료");

            builder.add("coupang.banner.cta_bgcolor", "#fffff6d1")
                    .add("coupang.banner.cta_txtcolor", "#ffff9c00")
                    .add("coupang.banner.cta_reward_available", "응모권 받기")
                    .add("coupang.banner.cta_reward_not_available", "받기완료")
                    .add("coupang.banner.rolling_interval", "5000")
                    .add("coupang.banner_mrect.cta_bgcolor", "#fffff6d1")
                    .add("coupang.banner_mrect.cta_txtcolor", "#ffff9c00")
                    .add("coupang.banner_mrect.cta_reward_available", "응모권 받기")
                    .add("coupang.banner_mrect.cta_reward_not_available", "받기완료")
                    .add("coupang.banner_mrect.rolling_interval", "5000");

            // Every key gets a config built from the same builder, so all banner keys share
            // identical settings.
            for (String keyName : keyNames) {
                AdManager.set(keyName, builder.build());
            }
        }
        applyTheme();
        configured = true;
    }

    /**
     * 쿠팡 광고를 받는 뷰인지 확인
     */
    public static boolean isCoupangView(AdManagerAdView adManagerAdView) {
        // Comparing from the literal side returns false instead of throwing when the property is
        // null.
        return "1".equals(adManagerAdView.getProperty("coupang"));
    }

    public static boolean isPartnerName(String name) {
        for (String partnerName : partnerNames) {
            if (partnerName.equals(name)) {
                return true;
            }
        }
        // A null name also ends here, since equals returns false for null.
        return false;
    }

    public static void reset() {
        // Called from RewardManager.release; the next configure call then rebuilds and reapplies
        // everything.
        configured = false;
    }
}
