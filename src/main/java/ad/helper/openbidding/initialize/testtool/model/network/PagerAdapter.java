/*
 * Keeps page fragments in a list. ViewPager2 gets the page count from getItemCount and the
 * fragment for each position from createFragment, both served straight from that list.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a test-tool screen, in the order they were added.
 */
public class PagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Does not notify the adapter, so pages added after it is attached show only once the caller
     * notifies it.
     */
    public void addFrag(Fragment fragment) { fragments.add(fragment); }

    @NonNull @Override public Fragment createFragment(int position) { return fragments.get(position); }

    @Override public int getItemCount() { return fragments.size(); }
}
