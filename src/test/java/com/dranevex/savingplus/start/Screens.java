package com.dranevex.savingplus.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** What the start and promotion tests do as the user: start screens, follow them, tap the tab bar, read the screen. */
public final class Screens {
    private Screens() {
    }

    /** A tap, and what the main thread does after it (ButterKnife's click listeners take one tap per pass). */
    public static void tap(View view) {
        assertTrue(view.performClick());
        idleFor(0);
    }

    /** Lets the given real time pass while the main thread runs, so that the network calls on the way answer. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestServer.waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** The activity the given one started last, checked for its class, and started. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static BottomTabLayout tabs(Activity main) {
        return main.findViewById(R.id.tab_layout);
    }

    /** The centre "+" of the tab bar: the tapped icon of the view between the second and third tab. */
    public static View addButton(Activity main) {
        ViewGroup button = (ViewGroup) ((ViewGroup) tabs(main).getChildAt(1)).getChildAt(2);
        return button.getChildAt(button.getChildCount() - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The dialog of the given type that the activity shows, or null. Other test classes' activities stay subscribed
     * to the app's bus, so dialogs are told apart by their owner.
     */
    public static <T extends Dialog> T shownDialog(Activity owner, Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing() && ownerOf(dialog) == owner) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The same, waited for while network calls finish. */
    public static <T extends Dialog> T waitForDialog(Activity owner, Class<T> type) {
        TestServer.waitFor(() -> shownDialog(owner, type) != null);
        return shownDialog(owner, type);
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** A small picture file, as an image address the image loader reads (one address, one picture to load). */
    public static String pictureUri(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        return "file://" + file.getAbsolutePath();
    }

    /** The texts of the text views that are shown and lie, at least in part, on the screen. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
