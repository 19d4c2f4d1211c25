// Stand-in for TapSDK's bundled copy of RecyclerView (closed): it hands on to the support
// library's RecyclerView, whose Adapter, ViewHolder, State and LayoutManager it inherits.
package tds.androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
