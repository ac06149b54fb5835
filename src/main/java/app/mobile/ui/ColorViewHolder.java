/*
 * A plain RecyclerView.ViewHolder that redeclares itemView, shadowing the inherited field with the
 * same view.
 */
package app.mobile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;

    public ColorViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
