/*
 * Delivers one stored error to the owner's listener through onAdErrorCode, using the AdData's ad
 * id, or an empty string when the task carries no AdData.
 */
package ad.bridge;

class AdErrorPost implements Runnable {
    final AdErrorTask task;

    AdErrorPost(AdErrorTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.adData != null){
            task.owner.listener.onAdErrorCode(task.target, task.adData.getAdId(), task.type, task.status, task.jsonData);
        }else{
            task.owner.listener.onAdErrorCode(task.target, "", task.type, task.status, task.jsonData);
        }

    }
}
