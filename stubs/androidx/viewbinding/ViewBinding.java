// Stand-in for androidx.viewbinding.ViewBinding (the viewbinding artifact is not served): a binding's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
