package gr.mivilin.veropoulosskopia.superclasses;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the dialogs that cover the whole screen. Subclasses give their content in onCreateView.
 */
public abstract class ExtendedFullScreenDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    /**
     * Shows another dialog over this one.
     */
    protected void showDialog(DialogFragment dialogFragment) {
        dialogFragment.show(getFragmentManager(), "dialog");
    }
}
