/*
 * Wraps a fragment's already inflated workshops view and finds its list by id.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyredex.aaspeakersfree.R;

/** View binding for fragment_workshops, written by hand. */
public final class FragmentWorkshopsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerViewWorkshops;

    private FragmentWorkshopsBinding(ConstraintLayout root) {
        this.root = root;
        // Null if the layout has no recycler_view_workshops.
        recyclerViewWorkshops = root.findViewById(R.id.recycler_view_workshops);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentWorkshopsBinding bind(View view) {
        // The view passed must be the fragment's ConstraintLayout root, or the cast throws
        // ClassCastException.
        return new FragmentWorkshopsBinding((ConstraintLayout) view);
    }
}
