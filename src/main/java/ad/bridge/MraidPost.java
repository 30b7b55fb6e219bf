/*
 * Delivers one stored MRAID call to the owner's listener as onAdEvent, using the AdData's ad id,
 * or an empty string when the task carries no AdData.
 */
package ad.bridge;

class MraidPost implements Runnable {
    final MraidTask task;

    MraidPost(MraidTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.adData != null){
            task.owner.listener.onAdEvent(task.target, task.adData.getAdId(), task.type, task.status, task.jsonData);
        }else{
            task.owner.listener.onAdEvent(task.target, "", task.type, task.status, task.jsonData);
        }

    }
}
