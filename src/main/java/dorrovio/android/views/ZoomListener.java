package dorrovio.android.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dorrovio.android.libgdx.core.convert.MyTime;

/**
 * Implements a Touch Listener on the ImageView to allow zooming and panning of the image.
 */
public class ZoomListener implements View.OnTouchListener {
    private static final boolean LOG = false;
    private static final String TAG = "PanAndZoomListener";

    /**
     * static values for anchor, so that people don't have to remember what the '1' value means
     */
    public static class Anchor{
        /**
         * zoom happens from the center of the target view or image.
         */
        public static final int CENTER = 0;
        /**
         * zoom happens from the top left of the target view or image.
         */
        public static final int TOPLEFT = 1;
    }

    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    private static long TIME_TO_DOUBLE_CLICK=300;
    private long timeFirstClick=0;
    public static float PERCENTS_ZOOM_DOUBLE_CLICK=0.5F; // add 50% of zoom when double click
    private boolean canZoomDoubleClick=false; // to prevent zoom if two sets of fingers clicked twice, seems it's twice the same

    PanZoomCalculator panZoomCalculator;

    public ZoomListener(FrameLayout frameLayout, View v, int panZoomAnchor) {
        panZoomCalculator = new PanZoomCalculator(frameLayout, v, panZoomAnchor);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // first press
            case MotionEvent.ACTION_DOWN:
                // save the starting point
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
                long currentMs = MyTime.getCurrentMs();

                // A tap counts as the second of a double tap when it comes within 300 ms of the
                // recorded first tap. timeFirstClick is not reset after a zoom, so a third tap
                // inside the same 300 ms zooms again (×1.5 each time).
                if ((currentMs-timeFirstClick)<=TIME_TO_DOUBLE_CLICK && canZoomDoubleClick) {

                    midPoint(mid, event);
                    //do zoom
                    panZoomCalculator.doZoom(PERCENTS_ZOOM_DOUBLE_CLICK + 1.0f, mid);

                }
                else { // reset first click
                    timeFirstClick = MyTime.getCurrentMs();
                }
                // Falls through so that a lifted last finger also clears the mode.
                canZoomDoubleClick = true; //prevent zoom if a finger click twice the size, it seems it's like a double click
                // falls through
            case MotionEvent.ACTION_POINTER_UP:
                //done with the gesture
                mode = NONE;
                break;

            // set mode to imply 2-finger zooming
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Pinches closer than 10 px are ignored. This keeps oldDist away from zero,
                // because it becomes the divisor of scale.
                if (oldDist > 10f) {
                    // Placing a second finger clears the flag, so the ACTION_UP that ends a pinch
                    // is never taken as a double tap.
                    canZoomDoubleClick = false;
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;

            //touches moved
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    PointF p=new PointF(event.getX() - start.x, event.getY () - start.y);
                    panZoomCalculator.doPan(p.x, p.y);
                    // The start point is moved each time so that every pan step is only the delta
                    // since the last move.
                    start.set(event.getX(), event.getY());
                } else if (mode == ZOOM) {
                    canZoomDoubleClick=false;
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Scale is relative to the previous move, not to the gesture start. For
                        // example, 200 px then 220 px gives 1.1, and oldDist becomes 220.
                        float scale = newDist / oldDist;
                        oldDist = newDist;
                        panZoomCalculator.doZoom(scale, mid);
                    }
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true; // indicate event was handled
    }

    /**
     * distance between the first two pointers
     */
    private float spacing(MotionEvent event) {
        // Only called with two or more pointers down, since ZOOM mode ends on ACTION_POINTER_UP.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * At ACTION_UP only one pointer remains, so getX(1) throws and the single pointer becomes the
     * midpoint. A double tap therefore zooms around the tap. If both reads fail the midpoint is
     * (0,0).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = 0;
        float y = 0;
        try {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        } catch (Exception e) {
            // only one pointer available, use it as the mid point
            try {
                x = event.getX(0) * 2;
                y = event.getY(0) * 2;
            } catch (Exception e2) {
                // give up
            }
        }
        point.set(x / 2, y / 2);
    }


    /**
     * Keeps track of the current zoom and pan levels
     */
    class PanZoomCalculator {
        int panJitter = 0; //toggle

        View window;     //the view containing the child
        View child;    //the view being zoomed

        PointF currentPan = new PointF(0, 0);
        float currentZoom = 1;
        Matrix matrix;
        int anchor;

        /**
         * Create a PanZoomCalculator with the given child and view
         *
         * @param window    the view containing the child
         * @param child     the child view that you want to zoom (should be bitmap backed)
         * @param anchorVal the value for anchor, see the ZoomListener.Anchor class
         */
        PanZoomCalculator(final View window, View child, int anchorVal) {
            this.window = window;
            this.child = child;
            matrix = new Matrix();

            anchor = anchorVal;
            this.onPanZoomChanged();

            // Sizes are read from the views themselves, so the layout is recomputed whenever the
            // window's size changes, including the first time real sizes are known. A matrix-mode
            // ImageView is also recomputed on any other layout, as a new bitmap brings one; other
            // children are not, since onPanZoomChanged lays them out again itself.
            this.window.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop
                            || (child instanceof ImageView && ((ImageView) child).getScaleType() == ImageView.ScaleType.MATRIX))
                        onPanZoomChanged();
                }
            });
        }

        /**
         * The zoom is kept within [1, 8], and the pan is shifted so the content under zoomPoint
         * stays in place. Top-left example: width 100, pan 0, x 50, zoom 1→2 gives normalized
         * 0.5→0.25, so pan += -0.25×200 = -50.
         */
        public void doZoom(float scale, PointF zoomPoint) {
            float oldZoom = currentZoom;
            currentZoom *= scale;
            currentZoom = Math.max(getMinimumZoom(), currentZoom);
            currentZoom = Math.min(8, currentZoom);
            float oldDisplayedWidth = (float) window.getWidth() * oldZoom;
            float oldDisplayedHeight = (float) window.getHeight() * oldZoom;
            float newDisplayedWidth = (float) window.getWidth() * currentZoom;
            float newDisplayedHeight = (float) window.getHeight() * currentZoom;
            if (anchor == Anchor.CENTER) {
                float oldNormalizedLeftX = (zoomPoint.x + (oldDisplayedWidth - window.getWidth()) * 0.5f - currentPan.x) / oldDisplayedWidth;
                float oldNormalizedTopY = (zoomPoint.y + (oldDisplayedHeight - window.getHeight()) * 0.5f - currentPan.y) / oldDisplayedHeight;
                float newNormalizedLeftX = (zoomPoint.x + (newDisplayedWidth - window.getWidth()) * 0.5f - currentPan.x) / newDisplayedWidth;
                float newNormalizedTopY = (zoomPoint.y + (newDisplayedHeight - window.getHeight()) * 0.5f - currentPan.y) / newDisplayedHeight;
                currentPan.x += (newNormalizedLeftX - oldNormalizedLeftX) * newDisplayedWidth;
                currentPan.y += (newNormalizedTopY - oldNormalizedTopY) * newDisplayedHeight;
            } else {
                float oldNormalizedLeftX = (zoomPoint.x - currentPan.x) / oldDisplayedWidth;
                float oldNormalizedTopY = (zoomPoint.y - currentPan.y) / oldDisplayedHeight;
                float newNormalizedLeftX = (zoomPoint.x - currentPan.x) / newDisplayedWidth;
                float newNormalizedTopY = (zoomPoint.y - currentPan.y) / newDisplayedHeight;
                currentPan.x += (newNormalizedLeftX - oldNormalizedLeftX) * newDisplayedWidth;
                currentPan.y += (newNormalizedTopY - oldNormalizedTopY) * newDisplayedHeight;
            }
            this.onPanZoomChanged();
        }

        public void doPan(float x, float y) {
            currentPan.x += x;
            currentPan.y += y;
            this.onPanZoomChanged();
        }

        public void reset() {
            currentZoom = getMinimumZoom();
            currentPan = new PointF(0, 0);
            this.onPanZoomChanged();
        }

        /**
         * Called whenever pan or zoom change
         */
        public void onPanZoomChanged() {
            final float width = (float) window.getWidth();
            final float height = (float) window.getHeight();

            // Pan limits: at zoom ≤ 1 the pan is forced to 0. With a center anchor the pan stays
            // within ±(zoom−1)×size/2, for example ±50 at zoom 2 and width 100. With a top-left
            // anchor it stays in [−(zoom−1)×size, 0].
            if (currentZoom <= 1) {
                currentPan.x = 0;
                currentPan.y = 0;
            } else if (anchor == Anchor.CENTER) {
                float fullWidthOverscroll = (currentZoom - 1) * window.getWidth() * 0.5f;
                float fullHeightOverscroll = (currentZoom - 1) * window.getHeight() * 0.5f;
                currentPan.x = Math.max(-fullWidthOverscroll, Math.min(fullWidthOverscroll, currentPan.x));
                currentPan.y = Math.max(-fullHeightOverscroll, Math.min(fullHeightOverscroll, currentPan.y));
            } else {
                float fullWidthOverscroll = (currentZoom - 1) * window.getWidth();
                float fullHeightOverscroll = (currentZoom - 1) * window.getHeight();
                currentPan.x = Math.max(-fullWidthOverscroll, Math.min(0, currentPan.x));
                currentPan.y = Math.max(-fullHeightOverscroll, Math.min(0, currentPan.y));
            }
            // The matrix path needs ScaleType.MATRIX and a BitmapDrawable with a bitmap. Any other
            // ImageView in MATRIX mode is left unchanged.
            if (child instanceof ImageView && ((ImageView) child).getScaleType() == ImageView.ScaleType.MATRIX) {
                //if we are trying to scale an ImageView
                Drawable d = ((ImageView) child).getDrawable();
                //we can only scale it if its backed by a BitmapDrawable
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    //if its a bitmap, we can zoom & pan it
                    if (b != null) {
                        float bitmapWidth = b.getWidth();
                        float bitmapHeight = b.getHeight();
                        float windowAspectRatio = width / height;
                        float bitmapAspectRatio = bitmapWidth / bitmapHeight;
                        float viewFillScale;
                        // The bitmap is fitted inside the window. For example, a 1000×500 window
                        // and a 400×400 bitmap give 500/400 = 1.25, drawing 500×500 with a 250 px
                        // side margin at zoom 1.
                        if (windowAspectRatio > bitmapAspectRatio) {
                            //window is more landscape than bitmap, scale to fit height of image
                            viewFillScale = height/bitmapHeight;
                        } else {
                            //window is more portrait than bitmap, scale to fit width of image
                            viewFillScale = width/bitmapWidth;
                        }
                        // The letterbox offset grows with the zoom so the fitted image stays
                        // centered relative to the scaled content.
                        float editStartTranslateX = (width - bitmapWidth * viewFillScale) * 0.5f * currentZoom;
                        float editStartTranslateY = (height - bitmapHeight * viewFillScale) * 0.5f * currentZoom;
                        matrix.reset();
                        matrix.postScale(currentZoom * viewFillScale, currentZoom * viewFillScale);
                        matrix.postTranslate(currentPan.x + editStartTranslateX, currentPan.y + editStartTranslateY);
                        ((ImageView) child).setImageMatrix(matrix);

                    }
                }
            } else {
                // Other views are zoomed by resizing their layout params. The cast requires
                // margin-based params, as a FrameLayout parent provides.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lp.leftMargin = (int) currentPan.x + panJitter;
                lp.topMargin = (int) currentPan.y;
                lp.width = (int) ((float) window.getWidth() * currentZoom);
                lp.height = (int) ((float) window.getHeight() * currentZoom);
                // panJitter alternates between 0 and 1, so leftMargin shifts by one pixel on every
                // other update.
                panJitter = panJitter ^ 1;
                child.setLayoutParams(lp);
            }
        }

        private float getMinimumZoom() {
            return 1;
        }
    }
}
