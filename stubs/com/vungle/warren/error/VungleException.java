// Stand-in for the Vungle 6 (com.vungle.warren) SDK: called members only; serves no real ads.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
