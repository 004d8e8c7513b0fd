/*
 * Serves the sample page with its TODAY placeholder replaced by today's date text, then renders
 * login with native graphics. The drawn decor view is saved as a PNG, and the texts a user would
 * see are printed.
 */
package com.example.analyzipo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the app the way its host does (README): the sample IPO page served by the stand-in
 * server, then the launcher activity login, whose screen is saved as target/login.png and whose
 * visible texts are printed. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // replace swaps every occurrence of TODAY, so all sample rows carry the current date text.
        IpoPage.serve(Files.readString(Path.of("stubs/ipo-page/sample.html")).replace("TODAY", IpoPage.TODAY));
        Activity screen = Robolectric.setupActivity(login.class);
        View root = screen.getWindow().getDecorView();
        // setupActivity has already laid out the decor view, so its size sets the bitmap size; PNG
        // is lossless, so quality 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + screen.getLocalClassName() + " saved as target/login.png; it shows:");
        print(root);
    }

    /**
     * Walks visible views depth-first and skips hidden subtrees whole. An empty TextView prints
     * its hint in brackets, as an untouched email field would.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
