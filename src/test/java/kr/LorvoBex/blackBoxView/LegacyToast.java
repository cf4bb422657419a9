/*
 * Replaces Toast.makeText under Robolectric so that a text toast's view is a LinearLayout whose
 * only child is a TextView holding the text.
 */
package kr.LorvoBex.blackBoxView;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as Android builds it for an app targeting SDK 29 or lower, as this app does: its
 * view is a layout whose first child shows the text. Robolectric's own gives no view.
 */
@Implements(Toast.class)
public class LegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Starting from Robolectric's own toast keeps the text it records; only the layout is
        // added on top.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
