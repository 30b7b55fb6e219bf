/*
 * Delivers one stored success to the owner's listener through onAdSuccessCode, using the AdData's
 * ad id, or an empty string when the task carries no AdData.
 */
package ad.bridge;

class AdSuccessPost implements Runnable {
    final AdSuccessTask task;

    AdSuccessPost(AdSuccessTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.adData != null){
            task.owner.listener.onAdSuccessCode(task.target, task.adData.getAdId(), task.type, task.status, task.jsonData);
        }else{
            task.owner.listener.onAdSuccessCode(task.target, "", task.type, task.status, task.jsonData);
        }

    }
}
