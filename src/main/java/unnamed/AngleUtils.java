/*
 * Static helpers that convert between degrees and the trigonometric functions of java.lang.Math,
 * and find a view's centre from its ViewCompat position plus half its width or height.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class AngleUtils {

    public static float acosInDegrees(double cosX) {
        return (float) Math.toDegrees(Math.acos(cosX));
    }

    public static float sinOfDegrees(double angle) {
        return (float) Math.sin(Math.toRadians(angle));
    }

    public static float centerX(View view) {
        return ViewCompat.getX(view) + view.getWidth() / 2;
    }

    public static float centerY(View view) {
        return ViewCompat.getY(view) + view.getHeight() / 2;
    }
}
