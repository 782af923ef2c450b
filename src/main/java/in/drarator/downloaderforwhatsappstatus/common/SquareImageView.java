/*
 * An image view measured as a square: onMeasure hands the width spec to the parent as the height
 * spec too. A cell given exactly 180 px of width is then measured against 180 px of height,
 * whatever height its parent offered.
 */
package in.drarator.downloaderforwhatsappstatus.common;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    // Uses the width spec for both dimensions to keep the view square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
