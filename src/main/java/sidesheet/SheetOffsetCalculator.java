package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import sidesheet.c_2;

/** Computes the offset range of a SideSheet. */
public final class SheetOffsetCalculator extends c_2 {

  public final SideSheetBehavior<? extends View> sheetBehavior;

  public SheetOffsetCalculator(
      final SideSheetBehavior<? extends View> sheetBehavior) {
    this.sheetBehavior = sheetBehavior;
  }

    /** Get the offset range of current sheet. */
    public int getOffsetRange() {
      // Clamped at zero, so when m is below l the range is empty instead of negative.
      return Math.max(0, this.sheetBehavior.m - this.sheetBehavior.l);
    }
  }
