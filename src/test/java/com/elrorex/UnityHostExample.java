package com.elrorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Unity's part under Robolectric (not a test; surefire runs it only when asked by name):
 * sets UnityPlayer.currentActivity (left null with -DnoActivity), makes the calls given in -Dcalls in order, lets Android launch
 * what they start and deliver what they post, and prints each message the game would get.
 * Steps are separated by ';' and a step's fields by '|':
 * <ul>
 * <li>{@code com.elrorex.some.Class.method|arg|...}: a public static call of the plug-in, each
 * argument converted to its parameter's type (String, boolean, int), as Unity's CallStatic does;</li>
 * <li>{@code tap|label}: a person taps the control showing label on the page on top;</li>
 * <li>{@code back}: a person presses back on the page on top.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Every page launched so far, in start order, finished ones included; top() skips those that
     * are finishing.
     */
    private final List<Activity> pages = new ArrayList<>();
    /**
     * Pages already reported as closed, so each "page closed" line is printed once.
     */
    private final Set<Activity> closed = new HashSet<>();
    /**
     * Index of the first message not yet printed; valid because the log only grows during the run.
     */
    private int printedMessages;

    @Test
    public void play() throws Exception {
        if (!Boolean.getBoolean("noActivity")) {
            UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        // With no calls property the default "" gives a single blank step, so nothing runs.
        for (String step : System.getProperty("calls", "").split(";")) {
            // Blank steps are skipped, so "a;;b" and a trailing ';' are accepted.
            if (step.isBlank()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields: "Class.m|x|" passes an empty last argument
            // instead of losing it and failing the argument count.
            String[] fields = step.trim().split("\\|", -1);
            System.out.println("> " + step.trim());
            // Taken before the step so that letAndroidRun waits only for threads the step itself
            // starts.
            Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
            if (fields[0].equals("tap")) {
                // A "tap" step without a label throws ArrayIndexOutOfBoundsException.
                tap(fields[1]);
            } else if (fields[0].equals("back")) {
                top().onBackPressed();
            } else {
                callStatic(fields);
            }
            letAndroidRun(threadsBefore);
        }
    }

    private static void callStatic(String[] fields) throws Exception {
        // For "com.elrorex.pay.alipay.AlipayUnityBridge.pay" this gives the class
        // "com.elrorex.pay.alipay.AlipayUnityBridge" and the method "pay"; a step with no dot
        // throws.
        String className = fields[0].substring(0, fields[0].lastIndexOf('.'));
        String methodName = fields[0].substring(className.length() + 1);
        if (!className.startsWith("com.elrorex.")) {
            throw new IllegalArgumentException("Unity calls only the plug-in's own classes: " + className);
        }
        // getMethods lists public methods only; the first static one with the right name and
        // argument count is called, so overloads with equal counts are not told apart.
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == fields.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String value = fields[i + 1];
                    // parseBoolean gives false for anything but "true", parseInt throws on
                    // non-numbers, and any other parameter type gets the raw String.
                    args[i] = types[i] == boolean.class ? Boolean.parseBoolean(value)
                            : types[i] == int.class ? Integer.parseInt(value) : value;
                }
                // An exception thrown by the call arrives wrapped in InvocationTargetException and
                // ends the run.
                Object result = method.invoke(null, args);
                // A null result still prints, as "returned null"; void methods print nothing.
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no public static " + fields[0] + " with " + (fields.length - 1) + " arguments");
    }

    /** Waits for the threads the step started, runs the main looper and launches started activities. */
    private void letAndroidRun(Set<Thread> threadsBefore) throws Exception {
        // New non-daemon threads are joined for at most 10 seconds each; daemon threads are never
        // waited for, so their work may only show in a later step.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && !thread.isDaemon()) {
                thread.join(10_000);
            }
        }
        // Runs after the joins so that whatever the finished threads posted is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Looped because a page that is set up may itself start another one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only explicit intents naming an Activity class on the classpath can be launched
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed on so the page's getIntent sees what the step started it with.
            Activity page = Robolectric.buildActivity(type, intent).setup().get();
            pages.add(page);
            List<String> labels = new ArrayList<>();
            collectLabels(page.getWindow().getDecorView(), labels);
            System.out.println("  page shown: " + type.getName() + " " + labels);
            // Delivers what the new page posted while being set up, before the next started intent
            // is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every page is checked each step, since a page may finish a step after it was launched.
        for (Activity page : pages) {
            if (page.isFinishing() && closed.add(page)) {
                System.out.println("  page closed: " + page.getClass().getName());
            }
        }
        List<String> messages = Unity.messages();
        for (; printedMessages < messages.size(); printedMessages++) {
            System.out.println("  UnitySendMessage " + messages.get(printedMessages));
        }
    }

    private Activity top() {
        // Newest page first, skipping finishing ones, so back and tap reach the page a person
        // would see.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isFinishing()) {
                return pages.get(i);
            }
        }
        throw new IllegalStateException("no page is open");
    }

    private void tap(String label) {
        View view = Unity.viewShowing(top().getWindow().getDecorView(), label);
        if (view == null) {
            throw new IllegalArgumentException("the page on top shows no \"" + label + "\"");
        }
        // The label is often a TextView inside a clickable row, so the click goes to the nearest
        // clickable ancestor; with none, the root gets it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void collectLabels(View view, List<String> labels) {
        // Empty texts are left out so the printed list holds only visible labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            labels.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
