/*
 * Pager adapter whose position 0 builds a ReceiveFragment and position 1 a ReceivePreFragment,
 * with the page count taken from totalTabs.
 */
package lanvimex.barcodescanner;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyAdapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;

    public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ReceiveFragment();
            case 1:
                return new ReceivePreFragment();
            default:
                // Positions above 1 get null, so totalTabs above 2 leaves pages without a
                // fragment.
                return null;
        }
    }
    @Override
    public int getCount() {
        return totalTabs;
    }
}
