/*
 * Pages follow a fragment list that setFragments replaces, while the titles are fixed at
 * construction. The page count comes from the fragments, not from the titles.
 */
package com.garroto.hippo.comment.evaluation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The evaluation center's tabs: one fragment per page, titled by the given titles. */
public class CommentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments = new ArrayList<>();

    public CommentPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    public void setFragments(List<? extends Fragment> list) {
        // The given list is copied, not kept, so later changes to it do not reach the pager until
        // setFragments is called again.
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the titles get no title; three fragments with two titles leave the
        // third untitled.
        return position < titles.length ? titles[position] : null;
    }
}
