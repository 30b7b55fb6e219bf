/*
 * Album selection kinds, which are stored by ordinal number.
 */
package com.zensatia.widgetweather.widgets.galleries;

public enum AlbumType {
    UNKNOWN, MY_ALBUM, ALL_ALBUM;

    /**
     * Any ordinal with no match, such as -1 or 7, gives UNKNOWN instead of throwing.
     */
    public static AlbumType createFrom(int ordinal){
        for(AlbumType albumType : AlbumType.values()){
            if(albumType.ordinal() == ordinal){
                return albumType;
            }
        }
        return UNKNOWN;
    }
}
