/*
 * Drives the SDK end to end inside a Robolectric test. Each harness starts an SdkServer, launch
 * builds SLMainActivity, call invokes SLBridge methods by name as Unity would, and tap, type and
 * tapText act on the topmost showing dialog. After every action, settle drains the main looper
 * until the server has had no new request for 400 ms, and await waits for a condition, so tests
 * read dialogs, toasts and UnityPlayer.messages only after the SDK has reacted. With verbose set,
 * report prints each new dialog and toast while waiting.
 */
package com.torletra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torletra.sdk.bridge.unity.SLBridge;
import com.torletra.sdk.bridge.unity.SLMainActivity;
import com.torletra.sdk.platform.ui.login.LoginHistoryDialog;
import com.torletra.sdk.platform.ui.login.PasswordLoginDialog;
import com.torletra.sdk.platform.ui.login.PermissionDialog;
import com.torletra.sdk.platform.ui.login.TokenLoginDialog;
import com.torletra.stub.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as a game does (SLApplication from the manifest, then SLMainActivity) against the
 * stand-in server, plays Unity's calls on SLBridge and the person's taps, and reads what shows.
 */
public final class SdkHarness {

    /** The client key of src/main/assets/torletra_sdk/config.json. */
    public static final String CLIENT_KEY = "local-client-key";

    /**
     * Started in the constructor with CLIENT_KEY and stopped only by stop, which SdkTestCase calls
     * after each test.
     */
    public final SdkServer server;
    /**
     * Both stay null until launch runs.
     */
    public ActivityController<SLMainActivity> controller;
    public SLMainActivity activity;
    /** Prints each dialog and toast as it shows (the example); tests leave it off. */
    public boolean verbose;
    /**
     * Dialogs report has already printed, so each dialog is printed once however long it stays up.
     */
    private final List<Dialog> seenDialogs = new ArrayList<>();
    /**
     * How many toasts report has already printed.
     */
    private int seenToasts;

    public SdkHarness() throws Exception {
        server = SdkServer.startForSdk(CLIENT_KEY);
    }

    /** Launches SLMainActivity; its onCreate sets up the bridge and starts the SDK's init. */
    public SdkHarness launch() {
        // setup takes the activity through create, start and resume; settle then lets the init
        // requests it starts finish.
        controller = Robolectric.buildActivity(SLMainActivity.class).setup();
        activity = controller.get();
        settle();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Calls an SLBridge method by name with string arguments, as Unity's AndroidJavaObject does. */
    public Object call(String name, String... args) throws Exception {
        // Overloads are tried by name and argument count. If an argument does not parse for a
        // parameter's type, the next overload is tried: for example "1,3" fails Integer.parseInt
        // for an int parameter, so an int[] overload with the same count is tried and gets {1, 3}.
        overloads:
        for (Method method : SLBridge.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    try {
                        values[i] = convert(args[i], types[i]);
                    } catch (NumberFormatException e) {
                        continue overloads; // "1,3" is for the int[] overload, not the int one
                    }
                }
                // The method runs on SLBridge's singleton on the test thread, and settle lets
                // whatever it queued on the main looper or sent to the server finish before the
                // result returns.
                Object result = method.invoke(SLBridge.getInstance(), values);
                settle();
                return result;
            }
        }
        // Also thrown when every overload with this argument count rejected its arguments.
        throw new IllegalArgumentException("SLBridge has no " + name + " with " + args.length + " arguments");
    }

    /**
     * Only int, boolean and int[] are converted; any other parameter type gets the raw string.
     * Booleans never fail: anything but "true", in any case, is false. For int[], "1, 3" becomes
     * {1, 3} because the parts are trimmed, while an empty string fails and moves call on to the
     * next overload.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == int[].class) {
            String[] parts = value.split(",");
            int[] ints = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                ints[i] = Integer.parseInt(parts[i].trim());
            }
            return ints;
        }
        return value;
    }

    /** Runs the main looper until the network and the UI are quiet for a moment. */
    public void settle() {
        // Quiet means that no new request reached the server for 400 ms; UI work alone does not
        // extend the wait, but each round drains the main looper first. After 15 s it returns
        // without failing, even if requests keep coming.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        int requests = server.requests.size();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            report();
            // A new request restarts the 400 ms window, since its reply may post more work to the
            // looper.
            if (server.requests.size() != requests) {
                requests = server.requests.size();
                quietSince = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            // Wall-clock time passes between rounds so that work running off the main thread, such
            // as the server's replies, can arrive.
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    public void await(String what, BooleanSupplier condition) {
        // Unlike settle, running out of time here fails the test, naming what was awaited.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            report();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Advances the main looper's clock, for delayed posts such as polling and countdowns. */
    public void advance(long millis) {
        // idleFor moves Robolectric's main looper clock forward and runs what falls due; settle
        // then waits out any requests that this work started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so it is not lost; the waiting loops go on until
            // their own deadline.
            Thread.currentThread().interrupt();
        }
    }

    public List<String> unityMessages() {
        // This is the same list object UnityPlayer holds, so it grows as messages arrive; take its
        // size first to look only at later messages, as loginAgainWithPassword does.
        return UnityPlayer.messages;
    }

    public String lastUnityMessage() {
        List<String> messages = UnityPlayer.messages;
        // Null when Unity has heard nothing yet.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog topDialog() {
        // Robolectric keeps dismissed dialogs in this list, so it is read from the newest end and
        // only a dialog that is still showing counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public <T extends Dialog> T topDialog(Class<T> type) {
        Dialog dialog = topDialog();
        // A null dialog fails this check too, and the message then says "no dialog".
        if (!type.isInstance(dialog)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + describe(dialog));
        }
        return type.cast(dialog);
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with that id name in the top dialog. */
    public View view(String idName) {
        Dialog dialog = topDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog is showing");
        }
        // getIdentifier returns 0 for an unknown name, which is treated like a view that is not in
        // this dialog.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : dialog.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            List<String> ids = new ArrayList<>();
            // The failure message lists the id names of every visible view in the dialog, to show
            // what could have been meant.
            for (View shown : views(dialog.getWindow().getDecorView(), true)) {
                try {
                    ids.add(shown.getResources().getResourceEntryName(shown.getId()));
                } catch (android.content.res.Resources.NotFoundException e) {
                    // no id, or one made in code, has no name
                }
            }
            throw new AssertionError("no view " + idName + " in " + describe(dialog) + ", ids " + ids);
        }
        return view;
    }

    public void tap(String idName) {
        View view = view(idName);
        // The id often names a label inside a clickable row or button, so the click goes to the
        // nearest clickable ancestor, or to the view itself when there is none.
        View target = clickable(view);
        (target != null ? target : view).performClick();
        settle();
    }

    public void type(String idName, String text) {
        View view = view(idName);
        EditText edit = null;
        // The id may name a container: the text goes to the first EditText in depth-first order
        // among the view and its descendants, hidden ones included.
        for (View candidate : views(view, false)) {
            if (candidate instanceof EditText) {
                edit = (EditText) candidate;
                break;
            }
        }
        if (edit == null) {
            throw new AssertionError(idName + " holds no text field");
        }
        // setText fires the field's text watchers as typing would, and settle then lets any
        // reaction finish.
        edit.setText(text);
        settle();
    }

    /** The dialog's class and the texts it shows. */
    public static String describe(Dialog dialog) {
        if (dialog == null) {
            return "no dialog";
        }
        List<String> texts = new ArrayList<>();
        // A dialog without a window yields just its class name and an empty list.
        if (dialog.getWindow() != null) {
            for (View view : views(dialog.getWindow().getDecorView(), true)) {
                // Buttons are TextViews too, so their labels appear; texts come in depth-first
                // view order.
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                }
            }
        }
        return dialog.getClass().getName() + " " + texts;
    }

    /** The view and its descendants, depth first; shownOnly leaves out what is not visible. */
    private static List<View> views(View view, boolean shownOnly) {
        List<View> views = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree when shownOnly is set.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return views;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i), shownOnly));
            }
        }
        return views;
    }

    /** The view, or its nearest ancestor, that takes clicks; null when none does. */
    private static View clickable(View view) {
        while (view != null && !view.isClickable()) {
            // Climbing stops at the first parent that is not a View, the window's root, and null
            // is then returned.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private void report() {
        if (!verbose) {
            return;
        }
        // Called from settle and await on every round, so the output follows the order in which
        // things show.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !seenDialogs.contains(dialog)) {
                seenDialogs.add(dialog);
                System.out.println("[Dialog] " + describe(dialog));
            }
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Each toast not yet counted gets one line with the latest toast's text.
        while (seenToasts < toasts.size()) {
            System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
            seenToasts++;
        }
    }

    /** Launches and logs in with a password account made on the stand-in, as a person would. */
    public void loginWithPassword(String phone, String password) throws Exception {
        start();
        loginAgainWithPassword(phone, password);
    }

    /** Sets Unity's callback (Main.OnSdkMessage), launches and accepts the policy. */
    public void start() throws Exception {
        // Unity's receiver is set before launch starts the init.
        call("setCallback", "Main", "OnSdkMessage");
        launch();
        // Accepting the policy dialog that launch leaves on top completes the start.
        tap("btn_accept");
    }

    /**
     * On a started SDK, logs in with a password account made on the stand-in through the dialogs
     * that come: the permission dialog (first login), "switch account" on a saved account's token
     * login, "other account" on the login history, then the main and the password dialog. Returns
     * once Unity heard the login.
     */
    public void loginAgainWithPassword(String phone, String password) throws Exception {
        // Only messages after this point count, so an earlier login's message cannot end the wait.
        int heard = unityMessages().size();
        submitPasswordLogin(phone, password);
        // Messages are matched as text, so the fragment must appear exactly, with this key order
        // and no spaces.
        await("login", () -> unityMessages().subList(heard, unityMessages().size()).toString()
                .contains("\"action\":\"login\",\"result\":1"));
    }

    /** loginAgainWithPassword up to the tap on the password dialog's next, not waiting for the answer. */
    public void submitPasswordLogin(String phone, String password) throws Exception {
        // The account exists on the server before the SDK is asked to log in.
        server.registerAccount(phone, password);
        call("login");
        // Which of these three dialogs appear depends on earlier consents and saved accounts, so
        // each is stepped past only when it is on top, in the order in which they can come.
        if (topDialog() instanceof PermissionDialog) {
            tap("btn_i_know");
        }
        if (topDialog() instanceof TokenLoginDialog) {
            tap("btn_account_switch");
        }
        if (topDialog() instanceof LoginHistoryDialog) {
            tap("btn_switch_to_other_account");
        }
        // The main dialog's taps and the typed phone lead to the password dialog, which may show
        // only after a server reply; hence the await before the password is typed.
        tap("btn_image");
        type("et_phone", phone);
        tap("btn_next");
        await("password dialog", () -> topDialog() instanceof PasswordLoginDialog);
        type("et_password", password);
        tap("btn_next");
    }

    /** Taps the nearest clickable view holding a text that shows exactly this, e.g. a list row. */
    public void tapText(String text) {
        View view = null;
        // The first visible TextView whose text equals this exactly decides: if it has no
        // clickable ancestor the tap fails, even when a later match would have one.
        for (View shown : views(topDialog().getWindow().getDecorView(), true)) {
            if (shown instanceof TextView && text.contentEquals(((TextView) shown).getText())) {
                view = clickable(shown);
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text + " in " + describe(topDialog()));
        }
        view.performClick();
        settle();
    }
}
