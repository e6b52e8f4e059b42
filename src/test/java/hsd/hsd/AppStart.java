/*
 * Robolectric test that opens the launcher for a fresh install and for a registered one, prints
 * the visible texts and named images of each screen and writes a PNG of it. show renders the
 * window's decor view into a bitmap, and print walks the view tree depth first.
 */
package hsd.hsd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher as a new user and as a registered one, against the stand-in server,
 * prints what each screen shows and saves a picture of it under target/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void newUser() throws Exception {
        Tku_appActivity launcher = start(Tku_appActivity.class);
        // For a new install only the name of the screen the launcher started is printed; the
        // registration screen is then opened directly.
        System.out.println("new user: the launcher opens " + next(launcher));
        show(start(info_user.class), "registration");
    }

    @Test
    public void registeredUser() throws Exception {
        register();
        show(start(Tku_appActivity.class), "menu");
    }

    private void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + " (" + a.getClass().getSimpleName() + ")");
        print(root);
        // The bitmap matches the decor view's size after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start-" + name + ".png");
    }

    private void print(View v) {
        // Hidden or gone views and their children are skipped; empty texts and image views without
        // an ID print nothing but are still descended into.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        else if (v instanceof ImageView && v.getId() != View.NO_ID)
            System.out.println("  " + v.getClass().getSimpleName() + ": " + v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
