package app.dialog;

import androidx.fragment.app.r_2;

import pager.FragmentPagerAdapter;

public final class SpeakerPagerAdapter extends FragmentPagerAdapter {
    public SpeakerPagerAdapter(r_2 fragmentManager) {
        super(fragmentManager, 1);
    }

    @Override
    public int getCount() {
        // Must match the titles below. Positions 0 to 3 have their own title, and position 4 falls
        // through to "Workshops".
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
        // Every position of 4 or more gets this title.
        return "Workshops";
    }
}
