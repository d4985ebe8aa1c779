/*
 * Abstract fragment base holding a parent RootFragment and requiring an onPerformAction handler.
 */
package studio.solnelix;

import android.support.v4.app.Fragment;

public abstract class NestedFragment extends Fragment{
    public   RootFragment parentFragment;

    public abstract void onPerformAction(int action_type);
}
