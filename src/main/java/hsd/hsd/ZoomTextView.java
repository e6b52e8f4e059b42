/*
 * Step-wise text resizing for a TextView held by ZoomView. zoomOut adds the fixed scale, in
 * pixels, to the cached size, and zoomIn subtracts it. Each clamps the result to 10–60 px before
 * applying it. The size is read from the view once, in the constructor.
 */
package hsd.hsd;

import android.util.TypedValue;
import android.widget.TextView;

public class ZoomTextView extends ZoomView<TextView> {
    public static final float MAX_TEXT_SIZE = 60;
    public static final float MIN_TEXT_SIZE = 10;
    float scale;

    public ZoomTextView(TextView view, float scale) {
        super(view);
        this.scale = scale;
        textSize = this.view.getTextSize();
    }

    float textSize;

    @Override
    protected void zoomOut() {
        textSize += scale;
        if (textSize > MAX_TEXT_SIZE){
            textSize = MAX_TEXT_SIZE;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void zoomIn() {
        textSize -= scale;
        if (textSize < MIN_TEXT_SIZE){
            textSize = MIN_TEXT_SIZE;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
