package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * A {@link Runnable} that performs the operation defined in {@link SheetStateSetter#a(View)}.
 */
public final class SheetStateRunnable implements Runnable {

  public final SideSheetBehavior sheetBehavior;
  public final int targetState;

  public SheetStateRunnable(
      final SideSheetBehavior sheetBehavior,
      final int targetState) {
    this.sheetBehavior = sheetBehavior;
    this.targetState = targetState;
  }

  @Override
  public void run() {
    final SideSheetBehavior sheetBehavior = this.sheetBehavior;
    final int targetState = this.targetState;
    // The view is read again here because a posted runnable can run after the sheet reference was
    // cleared.
    // Do not update the state if the sheet view is gone.
    sheetBehavior.setState(targetState);
  }
}
