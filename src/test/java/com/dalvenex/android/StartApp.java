package com.dalvenex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app from its start against the server stand-in, prints
 * what the main screen shows and saves a picture of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws IOException {
        ActivityMain main = AppRun.startApp(new Intent(Intent.ACTION_MAIN));
        StartTest.loadedList(main);
        System.out.println("Toolbar: " + ((TextView) main.findViewById(R.id.toolbar_home_title)).getText());
        for (String title : AppRun.rowTexts(main.findViewById(R.id.articles_recyclerview), R.id.entry_article_text)) {
            System.out.println("Deal: " + title);
        }
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
