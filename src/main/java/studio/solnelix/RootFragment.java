package studio.solnelix;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.Stack;

/**
 * Keeps the stack of screens shown in one container. The support library has no child fragment
 * manager, so the screens go through the activity's.
 */
public abstract class RootFragment extends Fragment {

    /**
     * The top is the screen in the container; back pops it only while another lies below.
     */
    private final Stack<NestedFragment> mStack = new Stack<NestedFragment>();
    /**
     * Kept from the last showTopFragment so back redraws in the same container.
     */
    private int mContainerId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The back key and every screen's back button reach the stack through activeFragment.
        ((MainActivity) activity).activeFragment = this;
    }

    public void initialize(NestedFragment first) {
        mStack.clear();
        mStack.push(first);
    }

    public void showTopFragment(int containerId) {
        mContainerId = containerId;
        // A top screen already added is left alone, so calling this twice commits once.
        if (!mStack.isEmpty() && !mStack.peek().isAdded()) {
            // Allowed after the activity saved its state; the change may then be missing when it
            // is restored.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(containerId, mStack.peek()).commitAllowingStateLoss();
        }
    }

    public void changeToFragment(int containerId, NestedFragment next) {
        mStack.push(next);
        showTopFragment(containerId);
    }

    public abstract void replaceFragment(NestedFragment replacingFragment);

    /**
     * Goes back to the previous screen; on the first one the activity asks whether to exit.
     */
    public void onBackPressed() {
        if (mStack.size() > 1) {
            mStack.pop();
            showTopFragment(mContainerId);
        } else {
            ((MainActivity) getActivity()).close();
        }
    }
}
