package compat.legacy;

/**
 * Deprecated alias with no members; all behavior comes from BottomSheetCallback.
 */
@Deprecated
public abstract class LegacyBottomSheetCallback extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {}
