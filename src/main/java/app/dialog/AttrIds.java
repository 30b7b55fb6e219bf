/*
 * Holds four fixed groups of integer identifiers as public static arrays, read by group by other
 * code; it has no methods.
 */
package app.dialog;

/**
 * 스타일 속성 리소스 ID 배열
 */
public final class AttrIds {

    public static final int[] attrGroup1 = {
        2130968985, 2130969087, 2130969175, 2130969425
    };

    public static final int[] attrGroup2 = {
        2130969569
    };

    public static final int[] attrGroup3 = {
        2130969097, 2130969142
    };

    public static final int[] attrGroup4 = {
        2130969366, 2130969367
    };
}
