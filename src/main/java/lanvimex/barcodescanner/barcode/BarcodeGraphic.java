/*
 * Draws one tracked barcode on the camera overlay. It outlines the bounding box in green, scaled
 * from preview to view coordinates, and writes the display value at the box's lower-left corner.
 * updateItem stores each new barcode from the detector's thread and calls postInvalidate, and draw
 * reads that barcode when the overlay is drawn.
 */
package lanvimex.barcodescanner.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import lanvimex.barcodescanner.barcode.ui.camera.GraphicOverlay;

/**
 * Draws the box of one tracked barcode and its value on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private Paint mRectPaint;
    private Paint mTextPaint;
    /**
     * Volatile because updateItem writes this field on the detector's thread while draw reads it
     * on the drawing thread.
     */
    private volatile Barcode mBarcode;

    public BarcodeGraphic(GraphicOverlay<BarcodeGraphic> overlay) {
        super(overlay);

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(36.0f);
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * Shows the latest state of the barcode.
     */
    public void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the field once, so a barcode replaced in the middle of drawing can't mix two
        // detections in one box.
        Barcode barcode = mBarcode;
        // a barcode without corner points has no box to draw
        if (barcode == null || barcode.cornerPoints == null) {
            return;
        }

        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = scaleX(rect.left);
        rect.top = scaleY(rect.top);
        rect.right = scaleX(rect.right);
        rect.bottom = scaleY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);

        if (barcode.displayValue != null) {
            canvas.drawText(barcode.displayValue, rect.left, rect.bottom, mTextPaint);
        }
    }
}
