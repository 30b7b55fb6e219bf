/*
 * Holds the owner, ad data, target and event type, status and JSON text of one event. Running it
 * does not call the listener itself; it posts an AdEventPost to the owner's handler, which makes
 * that call later.
 */
package ad.bridge;

import com.mmc.man.data.AdData;

class AdEventTask implements Runnable {

    final BridgeController owner;
    final AdData adData;
    final Object target;
    final String type;
    final String status;
    final String jsonData;

    AdEventTask(BridgeController owner, AdData adData, Object target, String type, String status, String jsonData){
        this.owner = owner;
        this.adData = adData;
        this.target = target;
        this.type = type;
        this.status = status;
        this.jsonData = jsonData;
    }

    @Override
    public void run(){
        owner.handler.post(new AdEventPost(this));
    }
}
