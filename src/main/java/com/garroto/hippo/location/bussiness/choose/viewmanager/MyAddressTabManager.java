/*
 * Manages the pager that holds the user's saved-address list and the tab strip above it. initViews
 * finds the ViewPager and the tab strip, and reports page selections as tab clicks.
 * updateTabStatus builds or refreshes a FragmentPagerAdapter with a single SwitchMyAddressFragment
 * page, and shows the strip only in the show-all status. The other public methods pass data and
 * visibility changes straight to myAddressFragment. updateTabStatus may swap that fragment for one
 * the FragmentManager already holds, so later calls reach whichever fragment it last chose.
 */
package com.garroto.hippo.location.bussiness.choose.viewmanager;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.AddressSwitchView;
import com.garroto.hippo.location.bussiness.choose.SwitchAddressBaseFragment;
import com.garroto.hippo.location.bussiness.choose.SwitchMyAddressFragment;
import com.garroto.hippo.uikit.tab.HMPagerSliding;

import hema.location.AddressPresenter;
import hema.location.CollectionUtils;
import hema.location.StringCodec;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAddressTabManager extends BaseViewManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Created by the first updateTabStatus call that gets past its checks, then reused. Later
     * calls only notify it.
     */
    private FragmentPagerAdapter pagerAdapter;
    private HMPagerSliding pagerSliding;
    /**
     * Assigned in the constructor and possibly replaced in updateTabStatus. The forwarding methods
     * dereference it directly.
     */
    private SwitchMyAddressFragment myAddressFragment;
    /**
     * Page list that the adapter reads through getFragments. It is rebuilt on each status change
     * and holds only myAddressFragment.
     */
    private List<SwitchAddressBaseFragment> fragments;
    private final String tabStatusShowAll = "tab_status_show_all";
    private final String tabStatusShowMyAddress = "tab_status_show_my_address";
    /**
     * Null until the first updateTabStatus call, then one of the two constants above.
     */
    private String tabStatus;
    private ViewPager viewPager;

    public MyAddressTabManager(AddressSwitchView addressSwitchView, AddressPresenter addressPresenter) {
        super(addressSwitchView, addressPresenter);
        // This assignment happens only after the super constructor has already run initViews.
        myAddressFragment = new SwitchMyAddressFragment();
    }

    @Override
    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        viewPager = findView(R.id.viewpager);
        pagerSliding = findView(R.id.pager_sliding);
        // Only onPageSelected does any work. It reports each selected position as a tab click
        // through onTabSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onPageSelected(int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("184d6f33", new Object[]{this, new Integer(position)});
                    return;
                }

                MyAddressTabManager.onTabSelected(MyAddressTabManager.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("6581cc1e", new Object[]{this, new Integer(state)});
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f4c13b05", new Object[]{this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)});
                }
            }
        });
    }

    public void updateTabStatus(boolean showAll) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(showAll)});
            return;
        }
        // The adapter needs the activity's support FragmentManager, so nothing happens when the
        // root view's context is not a FragmentActivity.
        if (!(rootView.getContext() instanceof FragmentActivity)) {
            return;
        }
        final String newTabStatus = showAll ? tabStatusShowAll : tabStatusShowMyAddress;
        // Returns early only when the status is unchanged and both the page list and the adapter
        // already exist. The first call always builds them, because tabStatus and fragments start
        // out null.
        if (fragments != null && pagerAdapter != null && TextUtils.equals(newTabStatus, tabStatus)) {
            return;
        }
        tabStatus = newTabStatus;
        // Runs on every status change that gets past the checks above, before the pages are
        // rebuilt.
        host.showAddAddressEntrance();
        FragmentActivity fragmentActivity = (FragmentActivity) rootView.getContext();
        // Reuse the fragment FragmentPagerAdapter may already have restored under its own tag
        String fragmentTag = "android:switcher:" + viewPager.getId() + ":0";
        SwitchMyAddressFragment switchMyAddressFragment = (SwitchMyAddressFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A found fragment replaces the constructor's instance, so calls made later reach the
        // fragment that is actually attached. A new one is created only when the field is null.
        if (switchMyAddressFragment != null) {
            myAddressFragment = switchMyAddressFragment;
        } else if (myAddressFragment == null) {
            myAddressFragment = new SwitchMyAddressFragment();
        }
        // Both lists are anonymous ArrayList subclasses filled by an instance initializer. Each
        // holds one element, so the adapter reports a count of 1.
        fragments = new ArrayList<SwitchAddressBaseFragment>() {
            {
                add(MyAddressTabManager.getMyAddressFragment(MyAddressTabManager.this));
            }
        };
        final List<String> titles = new ArrayList<String>() {
            {
                add("我的收货地址");
            }
        };
        // The adapter reads fragments through getFragments on every call, so the rebuilt list
        // above is picked up by notifyDataSetChanged. The titles list it captured comes from the
        // call that created the adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(fragmentActivity.getSupportFragmentManager()) {
                public static transient volatile IpChange $ipChange;

                @Override
                public Fragment getItem(int position) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return (Fragment) ipChange.ipc$dispatch("c2fe4a3b", new Object[]{this, new Integer(position)});
                    }

                    return (Fragment) CollectionUtils.get(MyAddressTabManager.getFragments(MyAddressTabManager.this), position);
                }

                @Override
                public int getCount() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return ((Number) ipChange.ipc$dispatch("4fed2753", new Object[]{this})).intValue();
                    }

                    return CollectionUtils.size(MyAddressTabManager.getFragments(MyAddressTabManager.this));
                }

                @Override
                @NonNull
                public CharSequence getPageTitle(int position) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        return (CharSequence) ipChange.ipc$dispatch("1a9ab8b1", new Object[]{this, new Integer(position)});
                    }

                    return StringCodec.nullToEmpty(CollectionUtils.get(titles, position));
                }
            };
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // In the show-all status, the tab strip is shown, bound to the pager, and its exposure is
        // tracked. In the my-address status it is hidden.
        if (TextUtils.equals(tabStatus, tabStatusShowAll)) {
            pagerSliding.setVisibility(View.VISIBLE);
            pagerSliding.setViewPager(viewPager);
            trackTabExposure();
        } else {
            pagerSliding.setVisibility(View.GONE);
        }
    }

    /**
     * This method and the forwarding methods below act on whichever fragment updateTabStatus last
     * stored.
     */
    public void applyMyAddressVisibility(boolean visible) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(visible)});
        } else {
            myAddressFragment.applyVisibility(visible);
        }
    }

    public void refreshMyAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            myAddressFragment.refresh();
        }
    }

    public void clearMyAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else {
            myAddressFragment.clear();
        }
    }

    public void updateMyAddressPois(boolean refresh, List<KPoi> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fab4085d", new Object[]{this, new Boolean(refresh), list});
        } else {
            myAddressFragment.updatePois(refresh, list);
        }
    }

    public void updateMyAddresses(List<KAddressModel> list, Set<String> set) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b962f846", new Object[]{this, list, set});
        } else {
            myAddressFragment.updateAddresses(list, set);
        }
    }

    /**
     * Returns null before the first updateTabStatus call, otherwise one of the two status
     * constants.
     */
    public String getTabStatus() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
        }
        return tabStatus;
    }

    public void resetMyAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
        } else {
            myAddressFragment.reset();
        }
    }

    /**
     * The position is zero-based. The spm suffix is one-based, so position 0 sends
     * "switchbar.1" and "PickupTab.1".
     */
    private void trackTabClick(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(position)});
        } else {
            // Both click events are sent only when the context is a TrackFragmentActivity, which
            // supplies the page name.
            if (rootView.getContext() instanceof TrackFragmentActivity) {
                TrackFragmentActivity trackFragmentActivity = (TrackFragmentActivity) rootView.getContext();
                UtTracker.trackClick(trackFragmentActivity.getUtPageName(), "SwitchBar", "a211289.9783951.switchbar." + (position + 1), null);
                UtTracker.trackClick(trackFragmentActivity.getUtPageName(), "PickupTab", "a211289.9783951.PickupTab." + (position + 1), null);
            }
        }
    }

    /**
     * Sends the switch-bar exposure with suffix 1. It then sends a pickup-tab exposure whose
     * suffix is the zero-based indexOf of myAddressFragment in fragments, which is 0 for the
     * single page.
     */
    private void trackTabExposure() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
        } else {
            if (rootView.getContext() instanceof TrackFragmentActivity) {
                TrackFragmentActivity trackFragmentActivity = (TrackFragmentActivity) rootView.getContext();
                Map<String, String> switchBarParams = new HashMap<>();
                switchBarParams.put("spm-url", "a211289.9783951.switchbar.1");
                UtTracker.trackExposure(trackFragmentActivity.getUtPageName(), "SwitchBar_exposure", 0L, switchBarParams);
                // The pickup-tab event is skipped unless fragments is non-empty and contains the
                // current myAddressFragment.
                if (CollectionUtils.isNotEmpty(fragments) && this.myAddressFragment != null && fragments.contains(this.myAddressFragment)) {
                    Map<String, String> pickupTabParams = new HashMap<>();
                    pickupTabParams.put("spm-url", "a211289.9783951.PickupTab." + fragments.indexOf(this.myAddressFragment));
                    UtTracker.trackExposure(trackFragmentActivity.getUtPageName(), trackFragmentActivity.getUtPageName() + "_PickupTab", 0L, pickupTabParams);
                }
            }
        }
    }

    /**
     * Static accessor through which the anonymous list initializer reads the private fragment
     * field.
     */
    public static SwitchMyAddressFragment getMyAddressFragment(MyAddressTabManager manager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SwitchMyAddressFragment) ipChange.ipc$dispatch("9f9ff344", new Object[]{manager});
        }

        return manager.myAddressFragment;
    }

    /**
     * Entry point from the page listener. It passes the selected position on to trackTabClick.
     */
    public static void onTabSelected(MyAddressTabManager manager, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9ef8d225", new Object[]{manager, new Integer(position)});
            return;
        }

        manager.trackTabClick(position);
    }

    /**
     * Returns the live list that the adapter's getItem and getCount read. The list is null before
     * the first updateTabStatus call.
     */
    public static List getFragments(MyAddressTabManager manager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("870373c8", new Object[]{manager});
        }

        return manager.fragments;
    }
}
