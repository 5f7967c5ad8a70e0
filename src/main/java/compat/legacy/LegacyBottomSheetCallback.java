package compat.legacy;

/**
 * Deprecated alias with no members; all behavior comes from SheetCallback.
 */
@Deprecated
public class LegacyBottomSheetCallback extends callback.SheetCallback {}
