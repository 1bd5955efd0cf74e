/*
 * Callback through which a page hands itself to its host to be reset.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import ad.helper.openbidding.initialize.testtool.view.BaseFragment;

public interface ResetListener {
    void onReset(BaseFragment fragment);
}
