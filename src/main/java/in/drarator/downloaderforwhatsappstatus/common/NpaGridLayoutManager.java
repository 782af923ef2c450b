/*
 * A GridLayoutManager that passes each constructor straight to its parent and differs only in
 * reporting no support for predictive item animations, so RecyclerView skips the predictive
 * pre-layout pass for item changes. FragmentRecentStories uses it for its two-column grid.
 */
package in.drarator.downloaderforwhatsappstatus.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(final Context context, final AttributeSet attrs,
                                final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    public NpaGridLayoutManager(final Context context, final int spanCount,
                                final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    // Predictive item animations are turned off for this layout manager.
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
