package com.pelmetec.ralrenia.activity;

import android.view.View;
import android.widget.ListPopupWindow;

/** We want to show popup option while selecting paired nodes */
public final class PopupShowListener implements View.OnClickListener {

  public final ListPopupWindow mMyPopupWindow;

  public PopupShowListener(ListPopupWindow myPopupWindow) {
    this.mMyPopupWindow = myPopupWindow;
  }

  @Override
  public final void onClick(View v) {
    // Each tap shows the node list anchored to the message layout.
    mMyPopupWindow.show();
  }
}
