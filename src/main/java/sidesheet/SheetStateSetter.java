package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import r0.b0_2;

import s0.j_2;

/** Sets the state of a SideSheet when performed. */
public final class SheetStateSetter implements j_2 {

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
  public boolean a(final View view) {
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
      // With no referenced view, or one already collected, s is called right away and nothing is
      // posted.
      if (sheetBehavior.n == null || sheetBehavior.n.get() == null) {
        sheetBehavior.s(targetState);
        return true;
      }
      sheet = (View) sheetBehavior.n.get();
      final Runnable runnable = new SheetStateRunnable(sheetBehavior, targetState);
      // When the parent has a layout pending and b0_2.g_2.b holds, the change is posted so it runs
      // after that pass; otherwise it runs inline.
      if (sheet.getParent() != null && sheet.getParent().isLayoutRequested() && b0_2.g_2.b(sheet)) {
        sheet.post(runnable);
      } else {
        runnable.run();
      }
    return true;
  }
}
