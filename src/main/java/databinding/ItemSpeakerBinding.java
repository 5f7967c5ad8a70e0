/*
 * Finds a list row's views by id from its FrameLayout root. inflate always uses item_speaker,
 * while bind accepts a row from either layout the class serves. Adapters inflate or bind once per
 * row, then read the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cyredex.aaspeakersfree.R;

/**
 * View binding for item_speaker and recyclerview_speaker_history_downloads, written by hand: a view
 * that a layout lacks is null.
 */
public final class ItemSpeakerBinding implements ViewBinding {
    public final FrameLayout root;
    public final CardView speakerCardView;
    public final TextView speakerTitle;
    public final TextView speakerSubTitle;
    public final TextView speakerDuration;
    public final ImageView isNewIcon;
    public final ImageView favouritesListUnchecked;
    public final ImageView favouritesListChecked;
    public final ImageView historyDeleteButton;

    /**
     * Each lookup runs once per row, so callers check for null on views that only one of the two
     * layouts has.
     */
    private ItemSpeakerBinding(FrameLayout root) {
        this.root = root;
        speakerCardView = root.findViewById(R.id.speaker_card_view);
        speakerTitle = root.findViewById(R.id.speaker_title);
        speakerSubTitle = root.findViewById(R.id.speaker_sub_title);
        speakerDuration = root.findViewById(R.id.speaker_duration);
        isNewIcon = root.findViewById(R.id.is_new_icon);
        favouritesListUnchecked = root.findViewById(R.id.favourites_list_unchecked);
        favouritesListChecked = root.findViewById(R.id.favourites_list_checked);
        historyDeleteButton = root.findViewById(R.id.history_delete_button);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ItemSpeakerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent rather than the row, so the
        // FrameLayout cast would then apply to the parent. Lists pass false.
        return bind(inflater.inflate(R.layout.item_speaker, parent, attachToParent));
    }

    public static ItemSpeakerBinding bind(View view) {
        // Throws ClassCastException if the row's root is not a FrameLayout.
        return new ItemSpeakerBinding((FrameLayout) view);
    }
}
