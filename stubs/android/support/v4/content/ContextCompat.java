// Stand-in for the Android support library's ContextCompat (not served by the registries here):
// only the member the app calls, done through the platform's own call.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    /** The drawable with this id, themed by the context. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
