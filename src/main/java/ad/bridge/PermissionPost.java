/*
 * Calls the owner's listener onPermissionSetting with the target and the AdData's ad id, or an
 * empty string when AdData is null.
 */
package ad.bridge;

class PermissionPost implements Runnable {
    final PermissionTask task;

    PermissionPost(PermissionTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.adData != null){
            task.owner.listener.onPermissionSetting(task.target, task.adData.getAdId());
        }else{
            task.owner.listener.onPermissionSetting(task.target, "");
        }

    }
}
