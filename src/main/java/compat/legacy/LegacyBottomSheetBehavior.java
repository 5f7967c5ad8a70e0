/*
 * A deprecated subclass with no members of its own; all behavior comes from SheetBehavior.
 */
package compat.legacy;

@Deprecated
public class LegacyBottomSheetBehavior extends behavior.SheetBehavior {}
