// Stand-in for TapSDK's bundled copy of DividerItemDecoration (closed): the support library's,
// with getItemOffsets taking this package's RecyclerView so subclasses can override it.
package tds.androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent,
                                     android.support.v7.widget.RecyclerView.State state) {
        // Throws ClassCastException when the parent is not this package's RecyclerView.
        getItemOffsets(outRect, view, (RecyclerView) parent, state);
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
