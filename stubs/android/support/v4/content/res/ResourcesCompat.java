// Stand-in for the Android support library's ResourcesCompat (not served by the registries here):
// only the member the app calls, done through the platform's own call.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
