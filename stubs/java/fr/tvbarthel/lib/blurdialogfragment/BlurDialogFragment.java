package fr.tvbarthel.lib.blurdialogfragment;

import android.app.DialogFragment;

/**
 * Stand-in for the BlurDialogFragment library, which no registry serves: a plain
 * android.app.DialogFragment with the blur settings a subclass overrides. Blurring the screen
 * behind the dialog is rendering and is left out, so the dialog shows over the unblurred screen.
 */
public class BlurDialogFragment extends DialogFragment {

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }
}
