/*
 * Forwards each click to the release settings fragment's onEndTimeClick with the clicked view.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.lib.base.listener.DebounceOnClickListener;

public final class FPriceReleaseSettingsEndTimeClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSettingsFragment fragment;

    public FPriceReleaseSettingsEndTimeClickListener(final FPriceReleaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Implements the doClick method that DebounceOnClickListener declares and adds no logic of its
     * own; the fragment must be non-null.
     */
    @Override
    public final void doClick(final View v) {
        fragment.onEndTimeClick(v);
    }

}
