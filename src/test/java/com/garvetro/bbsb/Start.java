/*
 * Launches the home screen as the launcher would, waits until the recommended strip and the recent
 * pager have adapters, prints every visible non-empty text, and draws the whole window into
 * target/start.png, using native graphics so the image holds real pixels.
 */
package com.garvetro.bbsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in its host, Robolectric, against the replacement server,
 * prints the texts on screen and writes target/start.png. Run by `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppTestSupport.startHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeNavigationActivity home = Robolectric.buildActivity(HomeNavigationActivity.class, launcher).setup().get();
        View root = home.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> {
            RecyclerView strip = root.findViewById(R.id.recyclerViewRecommendedVideos);
            ViewPager pager = root.findViewById(R.id.viewPagerRecent);
            // Each view and its adapter are checked for null because the wait can start before the
            // fragments are inflated.
            return strip != null && strip.getAdapter() != null && pager != null && pager.getAdapter() != null;
        });
        printTexts(root);
        // setup() has laid out the decor view, so its width and height are non-zero and size the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order; an invisible or gone view is skipped together
     * with all its children, since they cannot be seen either.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
