// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash): called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

public class AdError {
    /** What a load that finds no ad answers. */
    public static final String NO_AD = "no-ad";

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
