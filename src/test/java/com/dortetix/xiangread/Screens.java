/*
 * Renders an activity's decor view into an ARGB_8888 bitmap and saves it as a PNG file, and prints
 * a view tree to standard output with each view's id, text, visibility and bounds. The two helpers
 * do not depend on each other; capture first lays the window out at display size when it has no
 * size yet.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws an activity's window onto a Bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)); prints view trees. */
final class Screens {
    private Screens() {}

    static File capture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A zero width or height means the window was never laid out, and Bitmap.createBitmap
        // rejects a zero size, so the decor view is measured and laid out at the full display
        // size.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs is only needed for a new folder; its result is ignored, and a folder that cannot
        // be made surfaces as the stream's exception.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // compress reports failure by returning false, so it becomes an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return png;
    }

    static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Ids that are not in the resources (for example ids set in code) make
            // getResourceEntryName throw, so the number is printed instead.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = " #" + v.getId(); }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        // Children of gone groups are not printed, so a line reads like "TextView #title \"Hi\"
        // [0,0 100x40]".
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
