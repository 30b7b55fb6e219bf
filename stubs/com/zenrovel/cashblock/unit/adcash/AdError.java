// Stand-in for the ADCash banner SDK: called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
