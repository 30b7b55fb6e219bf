package com.zensatia.information.model;

/**
 * Temperature unit setting; the ordinals are the values of AdConfig2.tempUnit.
 */
public enum TempUnitDef {
    UNIT_AUTO, UNIT_CELSIUS, UNIT_FAHRENHEIT
}
