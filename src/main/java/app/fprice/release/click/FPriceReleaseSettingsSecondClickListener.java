package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * Routes the start time click to the settings fragment; the end time uses the Third listener.
 */
public final class FPriceReleaseSettingsSecondClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSettingsFragment fragment;

    public FPriceReleaseSettingsSecondClickListener(final FPriceReleaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onStartTimeClick(v);
    }

}
