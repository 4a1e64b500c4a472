// Stand-in for es.dmoral.toasty.Toasty, which no registry serves: shows a plain android.widget.Toast
// with the given text and duration. Only error(...) is called by the app; the icon flag is ignored.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
