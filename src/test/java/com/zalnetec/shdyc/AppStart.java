package com.zalnetec.shdyc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.Duration;

/**
 * The start command (run.sh): starts the mall stand-in on a free loopback port, points the app's
 * API at it (TestServer), launches MainActivity as the launcher would, lets the home fill from the
 * stand-in, taps the first-start guide away and leaves the screen as a PNG and its visible views
 * as text in target/start (or -Dstart.out). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Returns the base URL that the app's API now points to. It is printed so the run can be
        // matched to its server.
        String base = TestServer.start();
        System.out.println("mall stand-in: " + base);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = main.findViewById(R.id.first_button);
        // The button is tapped only when the guide shows; a click on a hidden button is not meant
        // to dismiss anything.
        if (first.isShown()) {
            first.performClick();
        }
        View decor = main.getWindow().getDecorView();
        String last = "";
        long stableSince = System.currentTimeMillis();
        // Polls for up to 20 s of wall time. The screen counts as settled once neither the view
        // text nor the image identities have changed for 3 s.
        for (long end = stableSince + 20000; System.currentTimeMillis() < end; ) {
            // The real sleep gives TestServer's replies time to arrive. idleFor then advances the
            // app's clock by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the app's clock runs too
            // Images are included because dump only marks "[image]": a downloaded picture
            // replacing a placeholder would leave dump unchanged.
            String now = dump(decor) + images(decor);
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 3000) {
                break;
            }
        }
        // Measures and lays out at exactly the 480x800 set in @Config so the bitmap and the views
        // agree on size and position.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));

        // The system property start.out overrides the directory. mkdirs creates missing parents
        // and leaves an existing directory alone.
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        FileOutputStream png = new FileOutputStream(new File(dir, "home.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        Writer txt = new OutputStreamWriter(new FileOutputStream(new File(dir, "home.txt")), "UTF-8");
        txt.write(dump(decor));
        txt.close();
        System.out.println("first screen: " + new File(dir, "home.png").getAbsolutePath() + ", its views: home.txt");
    }

    /** Which pictures the image views show: a downloaded one replaces the placeholder. */
    private static String images(View v) {
        if (v instanceof ImageView) {
            // identityHashCode tells drawable objects apart, so a swapped picture changes the
            // string even at the same size. A null drawable gives 0.
            return " " + System.identityHashCode(((ImageView) v).getDrawable());
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(images(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The views on screen, one a line: indented by depth, type, id, text, place. */
    static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        // Hidden or zero-sized views are skipped together with their whole subtree, so the text
        // lists only what is on screen.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        sb.append(indent).append(v.getClass().getSimpleName());
        // Views without an id (View.NO_ID is -1) print no id.
        if (v.getId() > 0) {
            // Ids generated at runtime have no resource entry name and throw, so the raw number is
            // written instead.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            sb.append(" [image]");
        }
        sb.append(" (").append(at[0]).append(',').append(at[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(")\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
