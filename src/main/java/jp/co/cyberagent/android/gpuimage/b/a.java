/*
 * Declares an empty public class with no fields or methods.
 */
package jp.co.cyberagent.android.gpuimage.b;

public class a {}
