/*
 * Starts looping background music when the process starts and works out display-size figures that
 * other code reads from static fields. onCreate builds the shared MediaPlayer and then calls
 * getScreenSizeInInches. Besides returning a diagonal, that method fills inches, scale, WIDTH and
 * HEIGHT as side effects.
 */
package com.zenlerix;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {

    /**
     * The shared background-music player; onCreate replaces it with the one from
     * MediaPlayer.create, so it holds the looping track only after the application has been
     * created.
     */
    public static MediaPlayer mediaPlayer;
    public static boolean isPause = true;
    public static float WIDTH, HEIGHT;
    public static double screenInches;
    public static float scale;
    public static double inches;


    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100, 100);
        screenInches = getScreenSizeInInches(getApplicationContext());
    }

    /**
     * Diagonal in inches from pixel size over densityDpi. For example, 1080×1920 at 480 dpi gives
     * 2.25 and 4.0 inches per side, and sqrt(5.06 + 16) ≈ 4.59. The static inches field is
     * computed the same way from the resource metrics.
     */
    public static double getScreenSizeInInches(Context ctx) {
        WindowManager windowManager = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        double widthDpi = dm.densityDpi;
        double heightDpi = dm.densityDpi;

        double widthDpiTotal = Math.pow(widthPixels / widthDpi, 2);
        double heightDpiTotal = Math.pow(heightPixels / heightDpi, 2);

        Display display = ((WindowManager)ctx.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaym = ctx.getResources().getDisplayMetrics();
        int w = displaym.widthPixels, h = displaym.heightPixels;
        inches = Math.sqrt((w*w)+(h*h)) / displaym.densityDpi;

        // scale starts at the display density and is enlarged by diagonal size. At density 3.0, a
        // 7-inch diagonal gives 4.5, a 10-inch one gives 6.0, and 4.59 inches leaves 3.0.
        scale = displaym.density;

        //bigger scale for tablets (over 9 inches) and large phones (over 6 inches)
        if(inches > 9.0)
            scale *= 2;
        else if(inches > 6.0)
            scale *= 1.5;

        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(widthDpiTotal + heightDpiTotal);
    }

}
