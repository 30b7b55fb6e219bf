package com.zensatia.rewardevent.control.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * App definition with server-provided properties
 *
 * Status codes:
 * 200 - Served region and normal response
 * 422 - Not served region
 *
 */
public class SdkApp {
    public class Property {
		String key=null;
		String value=null;
	}

    static private final String KEY_EVENT_ENABLED = "EVENT_ENABLED";                    // 이벤트 기능 활성화 (1: ON, 그 외: OFF)
    static private final String KEY_WINNER_NOTI_ENABLED = "WINNER_NOTI_ENABLED";        // 당첨자 노출 기능 활성화 (1: ON, 그 외: OFF)
    static private final String KEY_PRIVACY_TERMS_LINK = "PRIVACY_TERMS_LINK";          // 옵션동의 링크

    static private final String KEY_AUTO_POINT_DURATION = "AUTO_POINT_DURATION"; 		// 자동기부 주기
    static private final String KEY_AUTO_POINT_UNIT = "AUTO_POINT_UNIT"; 				// 자동기부 정액

    static private final String KEY_COUPANG_AD_DURATION = "COUPANG_AD_DURATION";
    static private final String KEY_EVENT_TITLE_TEXT = "EVENT_TITLE_TEXT"; 				// 이벤트 제목 문구
    static private final String KEY_INIT_GUIDE_TEXT = "INIT_GUIDE_TEXT"; 				// 초기 둘러보기 가이드 문구

    static private final String TEXT_DEFAULT = "응모 이벤트";

    /**
     * Defaults to "200", so an object whose code is never set counts as both success and
     * region-allowed.
     */
    public String code = "200";
    public String description = null;

    public String _id = null;
	public String name = null;
	public ArrayList<String> allowRegions = null;
	public ArrayList<Property> properties = null;

    public boolean isSuccess() {
        return "200".equals(code);
    }

    /**
     * Region blocked (422) with a known country
     */
    public boolean isRegionNotAllowed() {
        // A 422 whose description is anything but "--", including null, counts as a known blocked
        // country. isRegionUnknown covers "--", so exactly one of the two holds for any 422.
        return !isRegionAllowed() && !"--".equals(description);
    }

    /**
     * Region allowed unless the code is 422
     */
    public boolean isRegionAllowed() {
        return !"422".equals(code);
    }

    /**
     * Region blocked (422) with unknown country (--)
     */
    public boolean isRegionUnknown() {
        return !isRegionAllowed() && "--".equals(description);
    }

    /**
     * Returns the value of the first property with a matching key. Returns null when properties is
     * null, the key is empty, or nothing matches; later duplicates are ignored.
     */
    private String getProperty(String key) {
		if (null == properties) return null;
		if (TextUtils.isEmpty(key)) return null;
		for (Property p : properties) {
			if (key.equals(p.key)) return p.value;
		}
		return null;
	}

	/**
	 * Missing or non-numeric values read as 0, which callers treat as off. Example: "30" gives 30,
	 * "30s" gives 0.
	 */
	private int checkIntValue(String key) {
		if (null == properties) return 0;
		String value = getProperty(key);
		if (value!=null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Only the exact string "1" enables; "true", " 1" or a missing key all read as off.
	 */
	private boolean checkEnabled(String key) {
        String value = getProperty(key);
        return "1".equals(value);
    }

	private String checkText(String key) {
        String value = getProperty(key);
        // Turns each backslash-n pair in the server text into a real line break, so "A\nB" as sent
        // shows as two lines.
        if (!TextUtils.isEmpty(value)) value = value.replace("\\n", "\n");
        // Missing or empty text falls back to TEXT_DEFAULT for both the guide and the title.
        if (TextUtils.isEmpty(value)) value = TEXT_DEFAULT;

        return value;
    }

    /**
     * 이벤트 기능 활성 여부
     */
    public boolean isEventEnabled() {
        return checkEnabled(KEY_EVENT_ENABLED);
    }

    /**
     * 당첨자 노출 기능 활성 여부
     */
    public boolean isWinnerNotiEnabled() {
        return checkEnabled(KEY_WINNER_NOTI_ENABLED);
    }

    /**
     * 무인기부 기능 활성 여부
     */
    public boolean isAutoPointEnabled() {
        // Needs both the interval and the amount to be positive; a 0 from either one, missing or
        // unparsable, turns the feature off.
        return getAutoPointDuration() > 0
                && getAutoPointUnit() > 0;
    }

    /**
     * 무인기부 무료 정액
     */
    public int getAutoPointUnit() {
        return checkIntValue(KEY_AUTO_POINT_UNIT);
    }

    /**
     * 무인기부 무료 충전 주기
     */
    public int getAutoPointDuration() {
        return checkIntValue(KEY_AUTO_POINT_DURATION);
    }

    /**
     * 초기 무료 충전하기 버튼에 출력될 문구
     */
    public String getInitGuideText() {
        return checkText(KEY_INIT_GUIDE_TEXT);
    }

    /**
     * 이벤트 컬렉션 제목에 출력될 문구
     */
    public String getEventTitleText() {
        return checkText(KEY_EVENT_TITLE_TEXT);
    }

    /**
     * 쿠팡 광고 기능 활성 여부
     */
    public boolean isCoupangAdEnabled() {
        return getCoupangAdDuration() > 0;
    }

    /**
     * 쿠팡 광고 충전 인터벌
     */
    public int getCoupangAdDuration() {
        // Same parsing rules as checkIntValue: a missing or unparsable value gives 0 and turns the
        // ad feature off.
        if (null == properties) return 0;
        String value = getProperty(KEY_COUPANG_AD_DURATION);
        if (value!=null) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 프라이버시 정책/옵션동의 링크
     */
    public String getPrivacyTermsLink() {
        // Returns null when the property is absent; no default is applied here.
        return getProperty(KEY_PRIVACY_TERMS_LINK);
    }

}
