/*
 * Holds the owner, ad data, target and success type, status and JSON text of one successful load,
 * and passes them on to an AdSuccessPost.
 */
package ad.bridge;

import com.mmc.man.data.AdData;

class AdSuccessTask implements Runnable {
    final BridgeController owner;
    final AdData adData;
    final Object target;
    final String type;
    final String status;
    final String jsonData;

    AdSuccessTask(BridgeController owner, AdData adData, Object target, String type, String status, String jsonData){
        this.owner = owner;
        this.adData = adData;
        this.target = target;
        this.type = type;
        this.status = status;
        this.jsonData = jsonData;
    }

    @Override
    public void run(){
        // The loaded flag and onAdLoaded both run on the thread that runs this task, before the
        // listener callback is posted, so the owner is already marked loaded when the listener
        // hears of it.
        owner.loaded = true;
        if(owner.adView != null){
            owner.adView.onAdLoaded();
        }

        owner.handler.post(new AdSuccessPost(this));
    }

}
