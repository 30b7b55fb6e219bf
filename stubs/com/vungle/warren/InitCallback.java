// Stand-in for the Vungle 6 (com.vungle.warren) SDK: called members only; serves no real ads.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
