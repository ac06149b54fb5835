package app.mobile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.watchface.faces.FaceRegistry;
import app.watchface.WearUtils;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the face list.
 */
public final class FaceListAdapter extends RecyclerView.Adapter {

    /**
     * Selected-face outline, 3dp converted to pixels once when the adapter is built.
     */
    public final float selectedStrokeWidth = WearUtils.dpToPx(3f);

    /**
     * Holds list of all available watch faces.
     */
    public ArrayList faces = new ArrayList<>();


    /**
     * Stores id of currently selected face and whether pro features are activated or not.
     */
    public int selectedId;
    public boolean hasPro;

    /**
     * Listener for handling click on a face in the list.
     */
    public OnFaceSelectedListener faceSelectedListener;

    /**
     * List item view for currently selected face.
     */
    public ShapeableImageView selectedImage;

    /**
     * Creates the adapter for the given faces.
     */
    public FaceListAdapter(Collection<FaceData> faces, int id, boolean pro) {
        // The collection is copied, so later changes to the caller's collection don't shift grid
        // positions.
        this.faces = new ArrayList<>(faces);
        selectedId = id;
        hasPro = pro;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // One extra position after the faces holds the footer, so an empty face list still shows
        // one item.
        return faces.size() + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // Any position at or past faces.size() is the footer (type 2). Every other position is a
        // face item (type 1).
        if (position >= faces.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int type) {
        LayoutInflater inflater;
        View item;
        // Both types share ColorViewHolder; only the inflated layout differs.
        if (type == 2) {
            inflater = LayoutInflater.from(view.getContext());
            item = inflater.inflate(R.layout.face_list_footer, view, false);
        } else {
            inflater = LayoutInflater.from(view.getContext());
            item = inflater.inflate(R.layout.face_list_item, view, false);
        }
        return new ColorViewHolder(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        ColorViewHolder holder = (ColorViewHolder) holder1;
        // The type check and the list lookup both go by the holder's adapter position, not pos.
        // Footer rows are left as inflated.
        if (getItemViewType(holder.getBindingAdapterPosition()) == 1) {
            ShapeableImageView imageView = holder.itemView.findViewById(R.id.face_preview);
            View star = holder.itemView.findViewById(R.id.star_icon);
            FaceData data = (FaceData) faces.get(holder.getBindingAdapterPosition());
            imageView.setImageResource(FaceRegistry.getCached(data.getFaceId()).previewId);
            // Recycled views must get their stroke reset to 0, or an old highlight stays.
            // selectedImage keeps the last selected view that was bound.
            if (selectedId == data.getFaceId()) {
                imageView.setStrokeWidth(selectedStrokeWidth);
                selectedImage = imageView;
            } else {
                imageView.setStrokeWidth(0f);
            }
            // The star shows only for faces FaceRegistry.isComponent reports, and only while pro
            // is not active.
            int visibility = FaceRegistry.isComponent(data.getFaceId()) && !hasPro ? View.VISIBLE : View.GONE;
            star.setVisibility(visibility);
            holder.itemView.setOnClickListener(new FaceItemClick(this, data, imageView, holder));
        }
    }

    /**
     * Interface for handling click on a face item in the list.
     */
    public interface OnFaceSelectedListener {
    }
}
