/*
 * Picks the activity from the activity system property or from the package's launcher entry, and
 * builds it through Robolectric's full setup. It then runs the main looper for a while so that
 * posted and delayed work settles. print writes the activity's window, and then the latest dialog
 * if it is still showing, as indented view trees. If the shot property is set, both are drawn into
 * one bitmap that is written out as PNG.
 */
package com.bravavik.quiclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (the launcher activity, or -Dactivity=class), prints the visible
 * views (class, id, text), then those of a dialog that it shows, and with -Dshot=file.png writes a
 * picture of the screen with the dialog in its middle.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        Intent intent;
        if (name != null && name.length() > 0) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                // Without a launch intent from the package manager, the first activity of this
                // package that answers MAIN with LAUNCHER is used.
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                intent = main.setClassName(app, found.get(0).activityInfo.name);
            }
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, and makes the window visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Twenty rounds each move the looper clock on by 50 ms and sleep 10 ms of real time, about
        // one simulated second in all, so delayed messages fire and background threads can post
        // their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        View decor = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and drawn.
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println(cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(decor, "");
        if (shown != null) {
            System.out.println("dialog");
            print(shown, "  ");
        }
        String shot = System.getProperty("shot");
        if (shot != null && shot.length() > 0) {
            // A window that was never laid out is measured and laid out to the display size, since
            // a zero width would make createBitmap fail.
            if (decor.getWidth() == 0) {
                android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
                decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (shown != null) {
                // The dialog is centered: on a 480x800 bitmap, a 400x200 dialog is drawn from (40,
                // 300).
                canvas.translate((bitmap.getWidth() - shown.getWidth()) / 2,
                        (bitmap.getHeight() - shown.getHeight()) / 2);
                shown.draw(canvas);
            }
            FileOutputStream out = new FileOutputStream(shot);
            // The finally block closes the stream even when compress throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("wrote " + shot);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry makes the lookup throw, and the raw id is printed
                // in hex instead.
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id#").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children go one level deeper, with two more spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
