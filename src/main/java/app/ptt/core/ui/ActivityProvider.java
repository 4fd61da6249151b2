package app.ptt.core.ui;

import android.app.Activity;

/**
 * Hands out the activity currently hosting the caller, or null when there is none.
 */
public interface ActivityProvider {

    Activity getActivity();
}
