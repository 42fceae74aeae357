package lanvimex.barcodescanner.barcode;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import lanvimex.barcodescanner.barcode.ui.camera.GraphicOverlay;

/**
 * Makes one tracker per barcode found. Each tracker keeps its graphic on the overlay while the
 * barcode is seen and passes every new or updated barcode, as Message.obj, to the callback set
 * with setHandler. The callback is called on the detector's thread.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private Handler.Callback mCallback;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay) {
        mGraphicOverlay = graphicOverlay;
    }

    public void setHandler(Handler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeGraphicTracker(new BarcodeGraphic(mGraphicOverlay));
    }

    private void send(Barcode barcode) {
        if (mCallback != null) {
            Message message = Message.obtain();
            message.obj = barcode;
            mCallback.handleMessage(message);
        }
    }

    private class BarcodeGraphicTracker extends Tracker<Barcode> {
        private BarcodeGraphic mGraphic;

        BarcodeGraphicTracker(BarcodeGraphic graphic) {
            mGraphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            mGraphic.updateItem(item);
            mGraphicOverlay.add(mGraphic);
            send(item);
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
            mGraphic.updateItem(item);
            mGraphicOverlay.add(mGraphic);
            send(item);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            mGraphicOverlay.remove(mGraphic);
        }

        @Override
        public void onDone() {
            mGraphicOverlay.remove(mGraphic);
        }
    }
}
