/*
 * Shared dialog button listener that does nothing, for buttons whose click needs no action beyond
 * the dialog's own dismissal.
 */
package app.update;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
