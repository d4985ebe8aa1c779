/*
 * Hosts nested fragments inside the menu1Content container of the menu1 layout. A fragment set
 * through setNestedFragment before onCreate becomes the first child, and its parentFragment points
 * back here. onStart shows the top child. replaceFragment swaps in a new child through the
 * inherited changeToFragment. The one-argument form asks for an interstitial ad only when
 * ALL_AD_ENABLE is set, and otherwise decrements KPConstants.EventCount.
 */
package studio.solnelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banglafruits.fruitsbenefit.R;

import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class ParentFragment extends RootFragment {

    /**
     * Must be set before onCreate to be used; while null, onCreate initializes nothing.
     */
    NestedFragment nestedFragment = null;

    public void setNestedFragment(NestedFragment nestedFragment) {
        this.nestedFragment = nestedFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nestedFragment != null) {
            nestedFragment.parentFragment = this;
            initialize(nestedFragment);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu1, container, false);
    }

    public void onStart() {
        // The top child is shown before super.onStart runs.
        showTopFragment(R.id.menu1Content);
        super.onStart();
    }

    // Replace fragment from inside controller.
    public void replaceFragment(NestedFragment replacingFragment) {
        if (KPSettings.getInstance(getActivity()).getBoolValue("ALL_AD_ENABLE")) {
            Utils.onRequestToShowInterstitialAd(getActivity());
        }
        else {
         KPConstants.EventCount--;
        }
        replacingFragment.parentFragment = this;
        changeToFragment(R.id.menu1Content, replacingFragment);
    }

    // Replace fragment from inside controller.
    public void replaceFragment(NestedFragment replacingFragment, boolean showSubtab) {
        Utils.onRequestToShowInterstitialAd(getActivity());
        replacingFragment.parentFragment = this;
        changeToFragment(R.id.menu1Content, replacingFragment);
    }
}
