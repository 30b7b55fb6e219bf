// Stand-in for the Facebook Audience Network SDK: called members only; serves no real ads.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
