/*
 * Builds all five tab pages up front and serves them to a ViewPager by position. The titles list
 * and the fragments list have the same length and order, so getItem, getCount and getPageTitle
 * agree on every position.
 */
package com.garroto.hippo.order.listUltron;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garroto.hippo.OrderTabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages of the order list: one OrderListFragment a tab, in the order of OrderTabs; page i shows
 * tab i + 1 (all, to pay, to ship, delivering, to review).
 */
public class OrderListPageAdapter extends FragmentPagerAdapter {
    /**
     * Arrays.asList gives a fixed-size list, and its size sets how many fragments the constructor
     * creates.
     */
    public final List<String> titles = Arrays.asList(OrderTabs.orderTabAll, OrderTabs.orderTabWaitPay,
            OrderTabs.orderTabWaitSend, OrderTabs.orderTabSending, OrderTabs.orderTabEvaluation);
    private final List<Fragment> fragments = new ArrayList<>();

    public OrderListPageAdapter(ViewPager pager, FragmentManager fragmentManager) {
        super(fragmentManager);
        for (int i = 0; i < titles.size(); i++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle args = new Bundle();
            // The tab id is one-based: position 0 gets tabID 1 and position 4 gets tabID 5.
            args.putInt("tabID", i + 1);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance on each call; a position outside 0 to 4 throws from
        // List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by callers change the pages.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }
}
