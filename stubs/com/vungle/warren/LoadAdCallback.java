// Stand-in for the Vungle 6 (com.vungle.warren) SDK: called members only; serves no real ads.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
