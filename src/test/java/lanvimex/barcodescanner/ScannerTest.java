package lanvimex.barcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the scan tests share: the progress list as shown, dialog buttons, time, the backend's labels. */
public abstract class ScannerTest extends AppTest {

    /** Waits until the scanner's "Please wait..." is gone (its list request has been answered). */
    protected void awaitLoaded(BaseActivity scanner) {
        await(() -> scanner.getDialog() == null || !scanner.getDialog().isShowing());
    }

    /** Each entry of the scanner's progress list as it is shown: "name count". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<String> progress(android.app.Activity scanner) {
        RecyclerView list = scanner.findViewById(R.id.progressbar_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.progress_name) + " " + text(holder.itemView, R.id.progress_count));
        }
        return rows;
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Lets the main looper's clock run on, for what the screens post with a delay. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the sticky header drawn at the top of a list (the first group's header). */
    protected static void tapTopHeader(RecyclerView list) {
        tap(list, 10, 5);
    }

    /** Taps the camera preview below the progress list, then waits out the double-tap time. */
    protected static void tapPreview(Activity scanner) {
        touch(scanner, new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}, new float[][]{{160}, {160}});
        later(400);
    }

    /** Two fingers on the preview spread apart and one lifts: the pinch that zooms the camera. */
    protected static void pinch(Activity scanner) {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(scanner, new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second}, new float[][]{{150}, {150, 170}, {10, 310}, {10, 310}});
    }

    /** Sends the screen one touch event per action, each finger at its x, all at y 250. */
    private static void touch(Activity scanner, int[] actions, float[][] xs) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            int n = xs[i].length;
            MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
            for (int f = 0; f < n; f++) {
                fingers[f] = new MotionEvent.PointerProperties();
                fingers[f].id = f;
                at[f] = new MotionEvent.PointerCoords();
                at[f].x = xs[i][f];
                at[f].y = 250;
            }
            scanner.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, actions[i], n, fingers, at, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        idle();
    }

    /** The backend's status of a label, looked up in any order, booking bill or cargo bill form. */
    protected String statusOf(String label) {
        return find(backend.state(), label);
    }

    private static String find(JsonElement e, String label) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                String s = find(c, label);
                if (s != null) return s;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Item") && o.get("Item").isJsonPrimitive() && o.get("Item").getAsString().equals(label)) {
                return o.get("Status").getAsString();
            }
            for (String k : o.keySet()) {
                String s = find(o.get(k), label);
                if (s != null) return s;
            }
        }
        return null;
    }
}
