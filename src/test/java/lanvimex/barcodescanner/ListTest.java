package lanvimex.barcodescanner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import lanvimex.barcodescanner.stickyheaders.StickyHeadersItemDecoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the list screens, on a screen tall enough to lay out every row of the seed lists.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class ListTest extends AppTest {

    /** Starts the caller, clicks its view and returns the intent of the screen it starts. */
    protected static Intent opened(Class<? extends Activity> caller, int viewId) {
        Activity activity = Robolectric.buildActivity(caller).setup().get();
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper through a frame, so the lists lay out what they were given. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until actual() equals expected (answers arrive on other threads), then checks it. */
    protected static <T> void awaitEquals(T expected, Supplier<T> actual) {
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(expected, actual.get());
    }

    /** The texts of a view and of its children, each followed by "|". */
    protected static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The first text of each row the list shows, top down. */
    protected static List<String> rows(RecyclerView list) {
        frame();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)).split("\\|")[0]);
        return rows;
    }

    protected static View row(RecyclerView list, String firstText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(firstText + "|")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + firstText + " in " + rows(list));
    }

    /** The headers the sticky-header decoration has bound for the groups on screen. */
    @SuppressWarnings("unchecked")
    private static Iterable<RecyclerView.ViewHolder> headers(RecyclerView list) {
        frame();
        try {
            Field headers = StickyHeadersItemDecoration.class.getDeclaredField("headers");
            headers.setAccessible(true);
            return ((Map<Long, RecyclerView.ViewHolder>) headers.get(list.getItemDecorationAt(0))).values();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first text of each header on screen, sorted. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (RecyclerView.ViewHolder header : headers(list)) titles.add(texts(header.itemView).split("\\|")[0]);
        titles.sort(null);
        return titles;
    }

    protected static View header(RecyclerView list, String title) {
        for (RecyclerView.ViewHolder header : headers(list)) {
            if (texts(header.itemView).startsWith(title + "|")) return header.itemView;
        }
        throw new AssertionError("no header " + title + " in " + titles(list));
    }

    /** Draws the list, which places the sticky headers, and taps the header drawn above that row. */
    protected static void tapHeaderAbove(RecyclerView list, String rowText) {
        frame();
        tap(list, 5, row(list, rowText).getTop() - 5);
        frame();
    }

    /** Clicks the day field and sets the date picker it opens (month 1-12). */
    protected static void pickDay(View root, int year, int month, int day) {
        root.findViewById(R.id.selectdays).performClick();
        frame();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
    }

    /** Clicks a time field and sets the time picker it opens. */
    protected static void pickTime(View root, int field, int hour, int minute) {
        root.findViewById(field).performClick();
        frame();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
    }

    /**
     * Walks the day and time rules as a user meets them: apply with no day, an end before any
     * start, an end equal to the start, a start equal to the end. Leaves day, start and end picked
     * and the filter not applied.
     */
    protected void pickDayAndTimes(View root, int year, int month, int day, int startHour, int startMinute, int endHour, int endMinute) {
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals("Please select date", message(awaitAlert(null)));
        pickTime(root, R.id.selectend_time, endHour, endMinute);
        assertEquals("Please select start time", ShadowToast.getTextOfLatestToast());
        pickDay(root, year, month, day);
        String start = String.format("%02d:%02d", startHour, startMinute);
        String end = String.format("%02d:%02d", endHour, endMinute);
        pickTime(root, R.id.selectstart_time, startHour, startMinute);
        pickTime(root, R.id.selectend_time, startHour, startMinute);
        assertEquals("Please select future time.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(root, R.id.selectend_time));
        pickTime(root, R.id.selectend_time, endHour, endMinute);
        pickTime(root, R.id.selectstart_time, endHour, endMinute);
        assertEquals("Please select past time.", ShadowToast.getTextOfLatestToast());
        pickTime(root, R.id.selectstart_time, startHour, startMinute);
        assertEquals(start + "|" + end, text(root, R.id.selectstart_time) + "|" + text(root, R.id.selectend_time));
    }

    /** Gives these seed labels the status, as an upload would. */
    protected void mark(String status, String... labels) {
        synchronized (backend) {
            mark(backend.state(), status, Set.of(labels));
        }
    }

    private static void mark(JsonElement element, String status, Set<String> labels) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) mark(e, status, labels);
        } else if (element.isJsonObject()) {
            JsonObject o = element.getAsJsonObject();
            if (o.has("Item") && o.get("Item").isJsonPrimitive() && labels.contains(o.get("Item").getAsString())) {
                o.addProperty("Status", status);
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) mark(e.getValue(), status, labels);
        }
    }
}
