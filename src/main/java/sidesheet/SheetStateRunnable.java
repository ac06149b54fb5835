package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * A {@link Runnable} that sets the state as {@link SheetStateSetter#perform(View, CommandArguments)} does.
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
    // No view is read here: the behavior's own setState is called, and it applies the state
    // itself when the sheet reference was cleared before this posted runnable ran.
    // The state is updated even if the sheet view is gone.
    sheetBehavior.setState(targetState);
  }
}
