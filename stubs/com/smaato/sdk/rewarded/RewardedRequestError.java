// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.rewarded;

public class RewardedRequestError {
    @Override
    public String toString() {
        return "stand-in failure";
    }
}
