// Stand-in for TapSDK's bundled copy of LinearLayoutManager (closed): the support library's.
package tds.androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
