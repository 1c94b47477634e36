package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * Routes the start time click to the settings fragment; the end time has its own listener.
 */
public final class FPriceReleaseSettingsStartTimeClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSettingsFragment fragment;

    public FPriceReleaseSettingsStartTimeClickListener(final FPriceReleaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onStartTimeClick(v);
    }

}
