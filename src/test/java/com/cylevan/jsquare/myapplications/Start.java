/*
 * Registers the in-memory MediaProvider under authority "media" and inserts a video row for each
 * regular file in the folder named by the "folder" property, which defaults to the working
 * directory. It then looks up the package's launcher activity from the manifest, builds it with
 * Robolectric using that launch intent, and prints its class name. Finally it walks the window's
 * view tree depth first, printing the text of each visible TextView. Nothing is asserted; any
 * failure shows up as a thrown exception.
 */
package com.cylevan.jsquare.myapplications;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as Android would and prints what its screen shows; not part of the suite.
 * mvn -q test -Dtest=Start -Dfolder=DIR adds each file of DIR as a video first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The provider has to be registered before the inserts below and before the launched
        // screen queries MediaStore.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // listFiles returns null when the path is not a readable directory; the loop then sees an
        // empty array.
        File[] files = new File(System.getProperty("folder", ".")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Subfolders are skipped rather than searched.
            if (file.isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                // No duration is stored, so these rows have none.
                values.put(MediaStore.Video.Media.SIZE, file.length());
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("video: " + file.getAbsolutePath());
            }
        }
        // Goes by the manifest's launcher entry rather than naming a class, so the run starts on
        // whichever screen Android would open first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent means the activity sees the same intent it would get from a
        // real launch.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("screen: " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and AdView are printed too, under their own simple names.
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited in index order, so the printout follows the order of the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
