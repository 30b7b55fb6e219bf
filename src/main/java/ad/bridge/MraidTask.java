/*
 * Holds the owner, ad data, target and MRAID type, status and JSON text. Running it does not call
 * the listener itself; it posts a MraidPost to the owner's handler, which makes that call later.
 */
package ad.bridge;

import com.mmc.man.data.AdData;

class MraidTask implements Runnable {
    final BridgeController owner;
    final AdData adData;
    final Object target;
    final String type;
    final String status;
    final String jsonData;

    MraidTask(BridgeController owner, AdData adData, Object target, String type, String status, String jsonData){
        this.owner = owner;
        this.adData = adData;
        this.target = target;
        this.type = type;
        this.status = status;
        this.jsonData = jsonData;
    }

    @Override
    public void run(){
        owner.handler.post(new MraidPost(this));
    }

}
