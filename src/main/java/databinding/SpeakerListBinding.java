/*
 * Holds a list screen's ConstraintLayout root and its RecyclerView. bind takes the list as the
 * root's first child instead of looking it up by id. The public constructor lets a caller supply
 * both views and any layoutVariant.
 */
package databinding;


import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding shared by the list screens, written by hand: a ConstraintLayout root holding one
 * list. layoutVariant tells the screens apart.
 */
public final class SpeakerListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    /**
     * bind always gives 0; any other value comes only through the constructor.
     */
    public final int layoutVariant;

    public SpeakerListBinding(ConstraintLayout root, RecyclerView recyclerView, int layoutVariant) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.layoutVariant = layoutVariant;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /** Binds a list screen's layout, whose root holds the list as its only child. */
    public static SpeakerListBinding bind(View view) {
        // The first child must be a RecyclerView or the cast throws. A root with no children
        // yields a null recyclerView.
        return new SpeakerListBinding((ConstraintLayout) view, (RecyclerView) ((ViewGroup) view).getChildAt(0), 0);
    }
}
