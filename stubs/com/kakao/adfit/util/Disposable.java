// Stand-in for the AdFit SDK's Disposable (no registry serves the SDK): dispose and an empty instance.
package com.kakao.adfit.util;

public interface Disposable {
    Companion Companion = new Companion();

    void dispose();

    final class Companion {
        public Disposable empty() {
            return new Disposable() {
                @Override
                public void dispose() {
                }
            };
        }
    }
}
