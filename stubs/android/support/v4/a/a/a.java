// Stand-in for the support library's resources helper (shrunk name a): hands on to
// android.content.res.Resources (not the real library).
package android.support.v4.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class a {
    /**
     * Returns the drawable for the id, styled for the theme.
     */
    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
