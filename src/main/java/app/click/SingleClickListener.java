package app.click;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    /**
     * Both fields are static, so the debounce state is shared by every SingleClickListener in the
     * process, not kept per listener.
     */
    private static int lastClickId = -1;   // 직전 view id
    private static long lastClickTime;   // 직전 클릭 timestamp

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        Log.e("CA OnSingleClk", "onClk  currentClickTime  /  mLastClickTime  /   MIN_CLICK_INTERVAL    ::   " + currentClickTime + "  /  " + lastClickTime + "  /  "+ (currentClickTime - lastClickTime));
        int clickId = v.getId();   // 현재 v의 id와 비교
        // A click goes through if it is on a different view id or comes more than 1000 ms after
        // the last one that went through. uptimeMillis stops during deep sleep, so the gap is not
        // wall-clock time.
        if ((lastClickId != clickId) || (currentClickTime - lastClickTime > 1000) ) {  // 마지막 클릭시간과 현재 시간을 비교하며 ms 단위.
            Log.e("OnSingleClickListener", "clk");
            // lastClickId와 clickId를 비교하면서 직전 클릭 이벤트를 발생 시킨 View 아이템과 현재 View를 구분짓음
            lastClickTime = currentClickTime;
            // Only clicks that go through update the state; a click that is dropped does not
            // extend the window.
            lastClickId = clickId;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
