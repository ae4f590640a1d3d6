package com.galrorio.smartsteward.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;

import java.util.List;

/**
 * Editable list of material strings. Row 0 has the title and an add button, and every other row
 * has a remove button for its own position.
 */
public class RepairMaterialAdapter extends RecyclerView.Adapter {

    private OnMaterialListener listener;
    private List<String> materials;

    public class MaterialViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private EditText inputView;
        private ImageButton actionButton;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tiem);
            inputView = (EditText) itemView.findViewById(R.id.edit_item);
            actionButton = (ImageButton) itemView.findViewById(R.id.btn_item);
        }
    }

    public interface OnMaterialListener{
        void onAddClick();
        void onReduceClick(int position);
    }

    /**
     * The list is kept by reference, and row count and text follow it. After changing it the
     * caller must use the RecyclerView notify methods.
     */
    public RepairMaterialAdapter(List<String> materials) {
        super();
        this.materials = materials;
    }

    public MaterialViewHolder createMaterialViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_material, parent, false);
        MaterialViewHolder holder = new MaterialViewHolder(view);

        return holder;
    }

    public void bindMaterialViewHolder(MaterialViewHolder holder, final int position) {
        // Row 0 is the only row with a visible title and the add action. Other rows use INVISIBLE
        // rather than GONE, so their input stays aligned with row 0.
        if(position == 0){
            holder.titleView.setVisibility(View.VISIBLE);
            holder.actionButton.setImageResource(R.mipmap.ic_add);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAddClick();
                    }
                }
            });
        }else{
            holder.titleView.setVisibility(View.INVISIBLE);
            holder.actionButton.setImageResource(R.mipmap.ic_reduce);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // Sends the position from this bind.
                        listener.onReduceClick(position);
                    }
                }
            });
        }
        // Every bind resets the text, icon and click handler, because holders are reused across
        // positions.
        holder.inputView.setText(materials.get(position));
        // The tag is reset to the bound position on every bind, so it always matches the row the
        // holder now shows.
        holder.inputView.setTag(position);
    }

    public void setOnMaterialListener(OnMaterialListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // materials must not be null, because there is no null check here.
        return materials.size();
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p/>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p/>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, java.util.List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMaterialViewHolder((MaterialViewHolder) holder, position);
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p/>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p/>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, java.util.List)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of the View to
     * avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMaterialViewHolder(parent, viewType);
    }
}
