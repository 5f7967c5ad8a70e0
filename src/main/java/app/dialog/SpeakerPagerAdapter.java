/*
 * Feeds five fragment pages and their tab titles to a ViewPager, with getItem and getPageTitle
 * mapping positions 0 to 4 in the same order.
 */
package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public final class SpeakerPagerAdapter extends FragmentPagerAdapter {
    public SpeakerPagerAdapter(FragmentManager fragmentManager) {
        // Only the visible page's fragment is resumed; off-screen pages stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // In the order of the titles below.
        switch (position) {
            case 0:
                return new SingleSpeakersFragment();
            case 1:
                return new JoeAndCharlieFragment();
            case 2:
                return new BigBookFragment();
            case 3:
                return new StepsAndTraditionsFragment();
            // Positions 0 to 3 have their own cases, so any other position, negatives included,
            // gets this page, matching the title fallback in getPageTitle.
            default:
                return new WorkshopsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of positions that getItem and getPageTitle tell apart.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Single Speakers";
        }
        if (position == 1) {
            return "Joe and Charlie";
        }
        if (position == 2) {
            return "Big Book";
        }
        if (position == 3) {
            return "12 Steps & 12 Traditions";
        }
        return "Workshops";
    }
}
