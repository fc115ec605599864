/*
 * Plays the system around the app under Robolectric. The constructor wires the auth service's
 * binder, and launch or open pushes the first activity. Every user action records the toast count,
 * acts on the dialog or the top activity, then calls settle. settle advances the main looper in
 * steps and lets follow start requested activities and destroy finished ones. screen, texts and
 * picture read back what the top activity and any showing dialog display. The stack, leftTo,
 * answered and toastsSeen are shared state, so one Host serves one app run on one thread.
 */
package com.quabelia.airtellite.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.provider.Telephony;
import android.widget.EditText;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;
import com.quabelia.airtellite.activities.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * The host's part, played here by Robolectric: it starts the activities the app asks for, keeps
 * them in a back stack with their lifecycle, runs the main thread while the app's background work
 * comes back, and lets a user tap what the screen shows.
 */
public class Host {

    /**
     * The top of the stack is the front: push adds there and peek reads it, so peek gives the
     * activity a user sees.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps (browser, share sheet), as a user would see them leave. */
    public final List<Intent> leftTo = new ArrayList<>();

    /**
     * The request already answered, compared by identity so Robolectric's last request is not
     * reported twice.
     */
    private PermissionsRequest answered;
    /** Toasts shown before the user's last action. */
    private int toastsSeen;

    /**
     * Android grants the manifest's normal permissions at install, and answers the app's bind with
     * the binder of the service the bind intent resolves to; Robolectric needs telling both. The
     * app bound at its start, before this, so the binder is handed to its connection as well.
     */
    private Host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Runs what the app posted while starting, so its bind is on record before the binder is
        // wired.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = new Intent("com.quabelia.gamestore.auth.AuthService.BIND").setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        ComponentName component = new ComponentName(service.packageName, service.name);
        // The service is created and asked for its binder once, the way the system would on the
        // first bind.
        IBinder binder = Robolectric.buildService(classOf(component, Service.class), bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Connections made before the binder was registered get it here; later binds receive
            // it through the shadow setting above.
            connection.onServiceConnected(component, binder);
        }
    }

    /** Starts the app from its launcher activity. */
    public static Host launch() {
        Host host = new Host();
        // setup runs create, start and resume, so the launcher may already have asked for its next
        // screen before settle follows it.
        host.stack.push(Robolectric.buildActivity(LauncherActivity.class).setup());
        host.settle();
        return host;
    }

    /** Starts the app at the given screen, as an intent from outside would. */
    public static Host open(Intent intent) {
        Host host = new Host();
        // The intent's component names the activity class; an intent without a component makes
        // this throw NullPointerException.
        host.stack.push(Robolectric.buildActivity(classOf(intent.getComponent(), Activity.class), intent).setup());
        host.settle();
        return host;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        // The cast is unchecked. A caller expecting another type fails with ClassCastException
        // where it uses the result, and an empty stack fails with NullPointerException.
        return (T) stack.peek().get();
    }

    /** Runs the main thread, with its clock, while background work comes back: about 1.5 s. */
    public void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            try {
                // The real sleep gives background threads wall time to finish and post back, while
                // the looper step only advances the fake clock. Fifteen rounds of 100 ms make up
                // the 1.5 s.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts each activity the app asked for and drops the finished ones. */
    private void follow() {
        Intent next;
        // getNextStartedActivity hands out each started intent once, oldest first. An intent
        // without a component, or for another package, leaves the app.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(current().getPackageName())) {
                // the system's permission dialog is answered through answerPermission
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    leftTo.add(next);
                }
            } else {
                // A finishing top is not paused here; the sweep below destroys it. For example,
                // when LauncherActivity starts HomeActivity and finishes, the launcher gets no
                // pause and HomeActivity is pushed. The sweep then removes the launcher without
                // resuming anything, since Home is on top.
                if (!current().isFinishing()) {
                    stack.peek().pause().stop();
                }
                stack.push(Robolectric.buildActivity(classOf(next.getComponent(), Activity.class), next).setup());
            }
        }
        boolean topFinished = false;
        // Iterates over a copy because finished controllers are removed from the stack inside the
        // loop; finished activities below the top are swept too.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                topFinished |= controller == stack.peek();
                stack.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        if (topFinished && !stack.isEmpty()) {
            // Only when the top was removed does the one now exposed go through restart and
            // resume, as returning to it would.
            stack.peek().restart().resume();
        }
    }

    private static <T> Class<? extends T> classOf(ComponentName component, Class<T> base) {
        try {
            // Loads the class named by the component; a class not of the base type makes
            // asSubclass throw ClassCastException.
            return Class.forName(component.getClassName()).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so isShowing decides.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the view showing the text (or described by it), then lets the app answer. */
    public void tap(String text) {
        click(text);
        settle();
    }

    /** Taps the view showing the text (or described by it), in the dialog on top or the screen. */
    public void click(String text) {
        // Recording the toast count first means screen reports only the toasts raised by this
        // action.
        toastsSeen = ShadowToast.shownToastCount();
        Predicate<View> shows = v -> (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || text.contentEquals(String.valueOf(v.getContentDescription()));
        View view = null;
        if (dialog() != null) {
            // The dialog is searched first, so a dialog button wins over the same text on the
            // screen behind it.
            view = find(dialog().getWindow().getDecorView(), shows);
        }
        if (view == null) {
            view = find(current().getWindow().getDecorView(), shows);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\"\n" + screen());
        }
        // Climbs to the nearest ancestor with a click listener, since a label inside a clickable
        // row has none. The climb stops at the decor view, whose parent is not a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown view of this class. */
    public static <T extends View> T find(View view, Class<T> viewClass) {
        return viewClass.cast(find(view, viewClass::isInstance));
    }

    /** The first shown view that matches, depth first; the closed drawer shows nothing. */
    public static View find(View view, Predicate<View> match) {
        // Skips INVISIBLE and GONE subtrees and every NavigationView, open or closed, so drawer
        // items are reached only through drawer().
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView) {
            return null;
        }
        // Pre-order: a parent is tested before its children, and earlier children before later
        // ones.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the first shown text field. */
    public void type(String text) {
        toastsSeen = ShadowToast.shownToastCount();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        // When a dialog shows, it is the only place searched, and with no shown EditText the
        // setText call fails with NullPointerException. No settle follows, so the app answers only
        // with the next action.
        find(root, EditText.class).setText(text);
    }

    /** The permission request the screen shows, if one waits for an answer. */
    public PermissionsRequest permissionAsked() {
        PermissionsRequest request = shadowOf((Activity) current()).getLastRequestedPermission();
        // A new request is a new object, so it shows again until answerPermission records it.
        return request == answered ? null : request;
    }

    /** Answers the permission request, as the user would in the system's dialog. */
    public void answerPermission(boolean grant) {
        toastsSeen = ShadowToast.shownToastCount();
        // With no waiting request this is null, and reading its permissions fails with
        // NullPointerException.
        PermissionsRequest request = permissionAsked();
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the shadow application as well makes later permission checks pass, so
            // the app does not ask again.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            // once denied, Android asks the app to explain before it asks again
            for (String permission : request.requestedPermissions) {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        // The result goes straight to the activity's callback, as the system would deliver it
        // after its dialog closes.
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** An SMS with this text arrives on the phone. */
    public void sms(String text) throws EncodeException {
        toastsSeen = ShadowToast.shownToastCount();
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        // SMS-DELIVER from the number 12345: no service centre, deliver type, the number in BCD,
        // protocol and 7-bit coding, a time stamp, then the packed text with its length.
        byte[] head = {0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00};
        byte[] pdu = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        // The 3gpp format tells Telephony.Sms.Intents.getMessagesFromIntent to parse the PDU as
        // GSM, which is how SmsReceiver reads it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        settle();
    }

    /** Signs in on the sign-in screen the app opened, with the code the backend sends by SMS. */
    public void signIn(String phone) throws EncodeException {
        // The order is fixed: the first permission request is refused, the phone is typed and
        // confirmed, the next request is granted, then the code arrives. Each answer fails with
        // NullPointerException if the screen is not asking at that point.
        answerPermission(false);
        type(phone);
        tap("Confirm");
        answerPermission(true);
        sms("Your code is " + BackendServer.lastCode());
    }

    /** Lets time pass on the main thread's clock. */
    public void waitFor(Duration time) {
        toastsSeen = ShadowToast.shownToastCount();
        // idleFor moves the clock by the whole time, running tasks as they fall due; settle then
        // adds about 1.5 s more.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Picks the drawer item with this title. */
    public void drawer(String title) {
        toastsSeen = ShadowToast.shownToastCount();
        Menu menu = ((NavigationView) current().findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matches the first item by title, visible or not, and runs its action as if the item
            // were tapped.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("No drawer item " + title);
    }

    /** Closes the dialog on top, or else goes back from the screen. */
    public void back() {
        toastsSeen = ShadowToast.shownToastCount();
        if (dialog() != null) {
            // A showing dialog takes the back press instead of the screen, as on a device.
            dialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /**
     * What the screen shows: title, texts, the drawer, a dialog, a permission request, a toast
     * shown since the user's last action, other apps.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Toolbar toolbar = current().findViewById(R.id.toolbar);
        out.append("== ").append(current().getClass().getSimpleName()).append(": ")
                .append(toolbar == null ? "" : toolbar.getTitle()).append('\n');
        texts(current().getWindow().getDecorView(), out);
        NavigationView drawer = current().findViewById(R.id.nav_view);
        if (drawer != null) {
            out.append("drawer:");
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                if (item.isVisible()) {
                    // Hidden items are left out here, though drawer() can still pick them.
                    out.append(" [").append(item.getTitle()).append(']');
                }
            }
            out.append('\n');
        }
        if (dialog() != null) {
            out.append("dialog:\n");
            texts(dialog().getWindow().getDecorView(), out);
        }
        if (permissionAsked() != null) {
            out.append("asks for permission: ").append(String.join(", ", permissionAsked().requestedPermissions)).append('\n');
        }
        // Only the latest toast is printed, and only if one was shown since the last user action.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        WebView web = find(current().getWindow().getDecorView(), WebView.class);
        if (web != null) {
            out.append("web page: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        // Nothing here clears leftTo, so each later screen repeats every intent that left.
        for (Intent intent : leftTo) {
            out.append("left to another app: ").append(intent).append('\n');
        }
        return out.toString();
    }

    /** Every shown text, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        texts(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Uses the same visibility and NavigationView rules as find, so the listed texts are what
        // a tap can reach.
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes the screen, with the dialog on top, as a PNG (with a native graphics mode). */
    public void picture(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        // The decor view must be laid out, since a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View dialogView = dialog().getWindow().getDecorView();
            // Centres the dialog: on a 1080 by 1920 screen, a 900 by 600 dialog is drawn from (90,
            // 660).
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; the stream closes even if
            // compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
