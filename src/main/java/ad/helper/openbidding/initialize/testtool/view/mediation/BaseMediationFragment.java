/*
 * Base for the mediation test pages: holds the page's HistoryBoard and wraps its calls in null
 * checks, so each is a no-op until setHistoryBoard runs; onDetach detaches the board, clearing it
 * and removing the log listener.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.initialize.testtool.view.BaseFragment;

import android.widget.LinearLayout;

public class BaseMediationFragment extends BaseFragment {
    protected HistoryBoard board;
    protected void setHistoryBoard(LinearLayout layout){ board = new HistoryBoard(getActivity(),layout); }

    protected void getHistoryBoardControll(){
        if (board != null){ board.erase(); board.write(); }
    }
    protected void eraseHistoryBoard(){ if (board != null) board.erase(); }
    protected void removeHistoryBoard(){ if (board != null) board.detach(); }
    @Override public void onDetach() { super.onDetach(); removeHistoryBoard(); }
}
