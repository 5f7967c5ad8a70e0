/*
 * An accessibility command that moves a bottom sheet to a fixed state. It keeps the behavior and
 * target state given at construction. When performed, it sets that state and returns true to
 * report the action as handled, ignoring the host view and arguments.
 */
package sheet.bottom;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class BottomSheetAccessibilityAction implements AccessibilityViewCommand {

    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetAccessibilityAction(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(View host, AccessibilityViewCommand.CommandArguments arguments) {
        behavior.setState(state);
        return true;
    }
}
