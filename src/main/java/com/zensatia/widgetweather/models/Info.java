/*
 * Holds a version number that defaults to 1, and two flags that default to false.
 */
package com.zensatia.widgetweather.models;

public class Info {
    public int version = 1;
    public boolean forced = false;
    public boolean force_unlock = false;

}
