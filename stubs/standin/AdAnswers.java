/*
 * Each unit id answers a load from the ANSWERS map, which the test-control methods fill; an id
 * with no entry answers FILL. errorCode and errorMessage read that entry, so call them only after
 * answer gave NO_FILL or ERROR. Posted work runs on the main looper.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor ad services (shared by the csj and ylh stand-ins in stubs/): decides
 * how a unit id answers a load and makes the placeholder ad view. Every unit fills unless a test's
 * own call says otherwise; answers reach the listeners on the main looper, never inside the load
 * call.
 */
public final class AdAnswers {

    public static final int FILL = 0;
    public static final int NO_FILL = 1;
    public static final int ERROR = 2;
    public static final int SILENT = 3;

    public static final int NO_FILL_CODE = 40004;
    public static final String NO_FILL_MESSAGE = "no fill";

    private static final Map<String, Object[]> ANSWERS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdAnswers() {
    }

    /** Test control: the unit answers without an ad. */
    public static void noFill(String unitId) {
        ANSWERS.put(unitId, new Object[]{NO_FILL, NO_FILL_CODE, NO_FILL_MESSAGE});
    }

    /** Test control: the unit answers with this error. */
    public static void error(String unitId, int code, String message) {
        ANSWERS.put(unitId, new Object[]{ERROR, code, message});
    }

    /** Test control: the unit never answers. */
    public static void silent(String unitId) {
        ANSWERS.put(unitId, new Object[]{SILENT, 0, null});
    }

    /** Test control: every unit fills again. */
    public static void reset() {
        ANSWERS.clear();
    }

    /** How the unit answers: FILL, NO_FILL, ERROR or SILENT. */
    public static int answer(String unitId) {
        Object[] answer = ANSWERS.get(unitId);
        return answer == null ? FILL : (Integer) answer[0];
    }

    public static int errorCode(String unitId) {
        return (Integer) ANSWERS.get(unitId)[1];
    }

    public static String errorMessage(String unitId) {
        return (String) ANSWERS.get(unitId)[2];
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * The placeholder ad: a solid coloured box with the word "AD" (a click on it is the ad's click)
     * and a close control "X" in its corner.
     */
    public static FrameLayout placeholder(Context context, int color, View.OnClickListener onClick,
                                          View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        word.setOnClickListener(onClick);
        box.addView(word, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setContentDescription("close");
        close.setOnClickListener(onClose);
        box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return box;
    }
}
