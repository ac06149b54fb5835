package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

/** Sets the state of a SideSheet when performed. */
public final class SheetStateSetter implements AccessibilityViewCommand {

  public final SideSheetBehavior sheetBehavior;
  public final int targetState;

  public SheetStateSetter(
      final SideSheetBehavior sheetBehavior,
      final int targetState) {
    this.sheetBehavior = sheetBehavior;
    this.targetState = targetState;
  }

  /**
   * Always reports the action as handled, whichever branch applies the state.
   */
  @Override
  public boolean perform(final View view, final CommandArguments arguments) {
    SideSheetBehavior sheetBehavior = this.sheetBehavior;
      final int targetState = this.targetState;
      // 1 is the dragging state, 2 the settling state
      if (targetState == 1 || targetState == 2) {
        throw new IllegalArgumentException(
            "STATE_"
                + (targetState == 1 ? "DRAGGING" : "SETTLING")
                + " should not be set externally.");
      }

      final View sheet;
      // With no referenced view, or one already collected, the state is set right away and nothing is
      // posted.
      if (view == null) {
        sheetBehavior.setState(targetState);
        return true;
      }
      sheet = view;
      final Runnable runnable = new SheetStateRunnable(sheetBehavior, targetState);
      // When the parent has a layout pending and the sheet is attached, the change is posted to run
      // after that pass; otherwise it runs inline.
      if (sheet.getParent() != null && sheet.getParent().isLayoutRequested() && ViewCompat.isAttachedToWindow(sheet)) {
        sheet.post(runnable);
      } else {
        runnable.run();
      }
    return true;
  }
}
