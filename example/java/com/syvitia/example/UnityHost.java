/*
 * Hosts the plug-in's CustomMainActivity under Robolectric and replays a script file against it,
 * one step per line. For each line that is neither blank nor a # comment, run() splits the line
 * into words and hands the first word and the rest to step(). It then calls settle() and prints
 * the line, any error and the return value. step() either plays a host event on the controller,
 * the activity, a dialog or a screen started for a result, or calls a method by reflection through
 * call(). After each step, report() prints only what is new: logsShown, dialogsShown and
 * dialogsOpen track what was already printed, and lastForResult keeps the screen that a later
 * result line answers.
 */
package com.syvitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.syvitia.game.CustomMainActivity;
import com.syvitia.game.MyFirebaseMessagingService;
import com.syvitia.game.PluginTestCase;
import com.syvitia.sdk.StandInService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part for the plug-in under Robolectric: starts the application and
 * CustomMainActivity, then runs a script (-Dscript=FILE) of Unity calls and host events, one a
 * line, printing each step, its return value, what the plug-in sent to Unity and what the
 * stand-ins recorded or showed. The script format is in README.md. Its device has external
 * storage mounted, as a phone has.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * A word is either a double-quoted run, captured in group 1 without its quotes and possibly
     * empty, or a run of non-space characters in group 2. For example, push "Hi there" body gives
     * push, Hi there and body.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private ActivityController<CustomMainActivity> controller;
    private CustomMainActivity activity;
    /**
     * report() sets this each time it sees a screen started with a request code of 0 or more, so a
     * result line answers the most recent such screen.
     */
    private ShadowActivity.IntentForResult lastForResult;
    /**
     * These are indexes into ShadowLog.getLogs() and ShadowDialog.getShownDialogs(); entries below
     * them have already been printed, and both lists only grow during the run.
     */
    private int logsShown;
    private int dialogsShown;
    /**
     * The map holds each printed dialog with its description until report() sees that the dialog
     * has stopped showing; insertion order keeps the closed lines in the order the dialogs were
     * shown.
     */
    private final Map<Dialog, String> dialogsOpen = new LinkedHashMap<>();
    private boolean finished;
    /**
     * This counts push lines and gives each message the id m1, m2 and so on, with the same number
     * used as the service's start id.
     */
    private int pushes;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PluginTestCase.watchThreads();
        // The state is set before the activity is built, so its creation already sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so the first report() shows
        // everything the launch produced.
        controller = Robolectric.buildActivity(CustomMainActivity.class).setup();
        activity = controller.get();
        PluginTestCase.settle();
        report();
        // Without -Dscript the property is null and Paths.get throws a NullPointerException before
        // any step runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                // group(1) is non-null only for a quoted match, so "" yields an empty word instead
                // of being dropped. A non-blank trimmed line always yields at least one word,
                // which makes words.get(0) valid.
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            // This starts empty so that a step that throws prints no = line.
            Object[] returned = new Object[0];
            String error = null;
            try {
                returned = step(words.get(0), words.subList(1, words.size()));
            } catch (InvocationTargetException e) {
                // As in Unity, a call that throws is reported and the game goes on.
                error = "exception " + e.getCause();
            } catch (IllegalArgumentException e) {
                // This also catches NumberFormatException from a bad numeric argument, since it
                // extends IllegalArgumentException; both kinds are printed with ! and the script
                // goes on. Any other exception ends the run as a test failure.
                error = e.getMessage();
            }
            PluginTestCase.settle();
            System.out.println("> " + line);
            if (error != null) {
                System.out.println("! " + error);
            }
            // A byte[] result prints as its length and UTF-8 text. Any other value prints through
            // string concatenation, so a null return shows as "= null", while a void call returns
            // an empty array and prints no = line.
            if (returned.length > 0 && returned[0] instanceof byte[]) {
                byte[] bytes = (byte[]) returned[0];
                System.out.println("= " + bytes.length + " bytes: " + new String(bytes, StandardCharsets.UTF_8));
            } else if (returned.length > 0) {
                System.out.println("= " + returned[0]);
            }
            report();
        }
    }

    /**
     * Runs one line; gives back the call's return value, or nothing for a void call or host event.
     */
    private Object[] step(String name, List<String> args) throws Exception {
        switch (name) {
            case "result":
                // The first argument chooses the result code, and the rest are key=value extras.
                // For example, result OK token=abc sends RESULT_OK with extra token "abc", and any
                // first word but OK means RESULT_CANCELED.
                Intent data = extras(new Intent(), args.subList(1, args.size()));
                shadowOf(activity).receiveResult(lastForResult.intent,
                        "OK".equals(args.get(0)) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                return new Object[0];
            case "permission":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // All permissions of the last request get the same answer: 0 (PERMISSION_GRANTED)
                // for "granted", and -1 (PERMISSION_DENIED) for any other word.
                int[] grants = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(grants, "granted".equals(args.get(0)) ? 0 : -1);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
                return new Object[0];
            case "push":
                Intent message = new Intent(activity, MyFirebaseMessagingService.class);
                // pushes is incremented before it is used, so the first push carries messageId m1
                // and start id 1.
                message.putExtra("title", args.get(0)).putExtra("message", args.get(1)).putExtra("messageId", "m" + ++pushes);
                // The service is created and then sent one start command with the message intent,
                // with flags 0.
                Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, pushes);
                return new Object[0];
            case "intent":
                // Every argument is a key=value extra, delivered to the running activity as a new
                // intent.
                controller.newIntent(extras(new Intent(activity, CustomMainActivity.class), args));
                return new Object[0];
            case "resume":
                controller.pause().resume();
                return new Object[0];
            case "destroy":
                // The controller is taken through pause and stop before destroy so that the
                // lifecycle callbacks run in their normal order.
                controller.pause().stop().destroy();
                return new Object[0];
            case "type":
                // Fields are filled in view-tree order, parent before children; extra words, or
                // fields beyond the words given, are left alone.
                List<EditText> fields = all(topDialog().getWindow().getDecorView(), EditText.class, new ArrayList<>());
                for (int i = 0; i < args.size() && i < fields.size(); i++) {
                    fields.get(i).setText(args.get(i));
                }
                return new Object[0];
            case "press":
                for (Button button : all(topDialog().getWindow().getDecorView(), Button.class, new ArrayList<>())) {
                    // Only the first shown button matches. With no argument that is simply the
                    // first shown button, and otherwise it is the one whose text equals the
                    // argument exactly.
                    if (button.isShown() && (args.isEmpty() || button.getText().toString().equals(args.get(0)))) {
                        button.performClick();
                        return new Object[0];
                    }
                }
                throw new IllegalArgumentException("no button " + args);
            default:
                int dot = name.indexOf('.');
                // A name without a dot is a method on the activity or one of its superclasses, of
                // any visibility. Class.method looks the class up with gameClass() and calls a
                // public static method on it, with a null target.
                return dot < 0 ? call(activity.getClass(), activity, name, args)
                        : call(gameClass(name.substring(0, dot)), null, name.substring(dot + 1), args);
        }
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The scan runs from the newest shown dialog backwards, so the most recently shown dialog
        // that is still showing wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new IllegalArgumentException("no dialog is showing");
    }

    private static Class<?> gameClass(String name) {
        // com.syvitia.game. is tried before com.syvitia.game.util., so a simple name present in
        // both resolves to the first package.
        for (String pkg : new String[]{"com.syvitia.game.", "com.syvitia.game.util."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no class " + name);
    }

    /**
     * Calls an instance method of the target, public or not, or, with no target, a public static
     * method of the type.
     */
    private static Object[] call(Class<?> start, Object target, String name, List<String> args) throws Exception {
        // The search walks from the given class up through its superclasses and takes the first
        // method matching name and argument count. Among overloads with the same count, the winner
        // depends on the order getDeclaredMethods returns, which is not specified.
        for (Class<?> type = start; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()
                        && (target != null || Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers()))) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        String arg = args.get(i);
                        // Only int, boolean and float parameters are converted; every other
                        // parameter gets the raw string. Boolean.valueOf gives false for any word
                        // but "true" in any case, and a type a string can't fill makes invoke
                        // throw IllegalArgumentException, printed as an error line.
                        values[i] = types[i] == int.class ? Integer.valueOf(arg)
                                : types[i] == boolean.class ? Boolean.valueOf(arg)
                                : types[i] == float.class ? (Object) Float.valueOf(arg) : arg;
                    }
                    // Making the method accessible lets private and protected activity methods be
                    // called from the script.
                    method.setAccessible(true);
                    Object value = method.invoke(target, values);
                    // Wrapping the value in an array tells a null return apart from a void method:
                    // only the first prints as "= null".
                    return method.getReturnType() == void.class ? new Object[0] : new Object[]{value};
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.size() + " arguments");
    }

    private static Intent extras(Intent intent, List<String> pairs) {
        for (String pair : pairs) {
            // The split is at the first = only, so a=b=c gives key a and value "b=c", and a bare
            // key gets an empty string.
            String[] keyValue = pair.split("=", 2);
            intent.putExtra(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return intent;
    }

    /**
     * Prints what came back since the last step: messages to Unity, stand-in records, started
     * screens, shown and closed dialogs, and the activity's finish.
     */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if ("UnityPlayer".equals(item.tag)) {
                // Only the text after the first space of a UnityPlayer message is printed; all
                // tags other than these two are skipped.
                System.out.println("< " + item.msg.split(" ", 2)[1]);
            } else if (StandInService.TAG.equals(item.tag)) {
                System.out.println("* " + item.msg);
            }
        }
        ShadowActivity shadow = shadowOf(activity);
        // Every started screen is listed here; one not started for a result has request code -1.
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            // Dropping the matching entry from the plain started-activity queue keeps that queue
            // in step, so the same screen is not seen again through it.
            shadow.getNextStartedActivity();
            if (started.requestCode >= 0) {
                lastForResult = started;
                System.out.println("* screen for result " + started.requestCode + ": " + describe(started.intent));
            } else {
                System.out.println("* screen: " + describe(started.intent));
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            Dialog dialog = dialogs.get(dialogsShown);
            // An AlertDialog also shows its message, and a dialog holding a WebView also shows the
            // last URL loaded into the first one found.
            String what = dialog.getClass().getSimpleName()
                    + (dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : "");
            List<WebView> webs = all(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>());
            if (!webs.isEmpty()) {
                what += " page " + shadowOf(webs.get(0)).getLastLoadedUrl();
            }
            dialogsOpen.put(dialog, what);
            System.out.println("* dialog " + what);
        }
        // The loop goes over a copy of the keys because entries are removed from the map inside
        // it.
        for (Dialog dialog : new ArrayList<>(dialogsOpen.keySet())) {
            if (!dialog.isShowing()) {
                System.out.println("* dialog " + dialogsOpen.remove(dialog) + " closed");
            }
        }
        // finished makes the finish line print only once, even though isFinishing() stays true on
        // every later report.
        if (!finished && activity.isFinishing()) {
            finished = true;
            System.out.println("* activity finished");
        }
    }

    private static String describe(Intent intent) {
        // A component's short class name is used when the intent has one; otherwise its action is
        // used, and then the data URI and the extras Bundle's text are added when present.
        String what = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
        if (intent.getData() != null) {
            what += " " + intent.getData();
        }
        return what + (intent.getExtras() != null ? " " + intent.getExtras() : "");
    }

    /**
     * This is a depth-first walk that adds the view before its children into the one list it is
     * given and returns that same list.
     */
    private static <T> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
