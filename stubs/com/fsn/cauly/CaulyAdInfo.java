// Stand-in for the Cauly ad SDK: called members only; serves no real ads.
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
