/*
 * Holds app configuration values with their defaults, including a nested major.minor version whose
 * toString turns the defaults into "1.1".
 */
package com.zensatia.widgetweather.models;

public class AppConf {
    public Version version = new Version();
    public boolean extra_dic = true;
    public boolean use_event_sdk = true;
    public String event_package_name = "com.zensatia.rewardevent.lock";
    public boolean force_unlock = false;
    public int adskip_duration = 0;

    public class Version {
        public int major = 1;
        public int minor = 1;

        public String toString() {
            return major + "." + minor;
        }
    }

}
