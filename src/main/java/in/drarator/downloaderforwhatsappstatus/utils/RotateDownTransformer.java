package in.drarator.downloaderforwhatsappstatus.utils;

import android.view.View;

public class RotateDownTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // Rotation is 18.75 degrees per page of offset, e.g. -15 * -1.25 * 0.5 = 9.375 degrees for
        // a page half-way off screen.
        final float rotation = ROT_MOD * -1.25f * position;

        // Pivot at bottom centre, so pages swing around their lower edge.
        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
