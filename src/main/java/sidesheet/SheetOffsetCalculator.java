package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Computes the offset range of a SideSheet. */
public final class SheetOffsetCalculator {

  public final SideSheetBehavior<? extends View> sheetBehavior;

  public SheetOffsetCalculator(
      final SideSheetBehavior<? extends View> sheetBehavior) {
    this.sheetBehavior = sheetBehavior;
  }

    /** Get the offset range of current sheet. */
    public int getOffsetRange() {
      // Clamped at zero, so when the expanded offset is below 0 the range is empty, not negative.
      return Math.max(0, this.sheetBehavior.getExpandedOffset());
    }
  }
