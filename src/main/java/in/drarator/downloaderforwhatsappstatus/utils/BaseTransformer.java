package in.drarator.downloaderforwhatsappstatus.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose subclasses only say how a page moves; a public no-arg constructor lets
 * the pager screen build it by reflection.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /**
     * When false, the pager's own sliding is undone so that only onTransform moves the page.
     */
    protected abstract boolean isPagingEnabled();

    @Override
    public void transformPage(View page, float position) {
        if (!isPagingEnabled()) {
            // Cancels the pager's offset. A page at position 1 on a 400 px pager is moved by -400,
            // so it stays in place.
            page.setTranslationX(-position * page.getWidth());
        }
        onTransform(page, position);
    }
}
