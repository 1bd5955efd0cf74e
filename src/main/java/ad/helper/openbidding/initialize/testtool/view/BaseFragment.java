/*
 * Gives every test page a slot for the host's reset callback.
 */
package ad.helper.openbidding.initialize.testtool.view;

import ad.helper.openbidding.initialize.testtool.model.network.ResetListener;

import androidx.fragment.app.Fragment;

/**
 * Base of the test-tool pages; the hosting activity's reset listener swaps in a fresh page.
 */
public class BaseFragment extends Fragment {
    /**
     * Null until setResetListener runs; the subclasses' reset buttons call it directly.
     */
    protected ResetListener resetListener;

    public void setResetListener(ResetListener listener) { resetListener = listener; }
}
