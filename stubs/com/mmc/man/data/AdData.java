// Stand-in for the MAN ad SDK's ad data (no registry serves the SDK): the id and server mode callers read.
package com.mmc.man.data;

public class AdData {
    private final String adId;
    private final String serverMode;

    public AdData(String adId, String serverMode) {
        this.adId = adId;
        this.serverMode = serverMode;
    }

    public String getAdId() {
        return adId;
    }

    public String getServerMode() {
        return serverMode;
    }
}
