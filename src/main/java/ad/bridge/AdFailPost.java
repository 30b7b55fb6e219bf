/*
 * Delivers one stored failure to the owner's listener through onAdFailCode, using the AdData's ad
 * id, or an empty string when the task carries no AdData.
 */
package ad.bridge;

class AdFailPost implements Runnable {
    final AdFailTask task;

    AdFailPost(AdFailTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.adData != null){
            task.owner.listener.onAdFailCode(task.target, task.adData.getAdId(), task.type, task.status, task.jsonData);
        }else{
            task.owner.listener.onAdFailCode(task.target, "", task.type, task.status, task.jsonData);
        }

    }
}
