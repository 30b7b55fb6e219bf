/*
 * Holds the owner, ad data and target of one permission-setting request. Running it posts a
 * PermissionPost to the owner's handler.
 */
package ad.bridge;

import com.mmc.man.data.AdData;

class PermissionTask implements Runnable {
    final BridgeController owner;
    final AdData adData;
    final Object target;

    PermissionTask(BridgeController owner, AdData adData, Object target){
        this.owner = owner;
        this.adData = adData;
        this.target = target;
    }

    @Override
    public void run(){
        owner.handler.post(new PermissionPost(this));
    }
}
