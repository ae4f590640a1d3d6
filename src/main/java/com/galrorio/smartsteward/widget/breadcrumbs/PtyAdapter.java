/*
 * Lays out the BreadPtyView's levels as alternating rows. Even positions are labels showing each
 * level's selected Property name, or a placeholder when nothing is picked. Odd positions are
 * arrows whose ListPopupWindow lists the places of the level after them. A label tap reports its
 * level to the PtyCallback. A dropdown pick reports the level before the arrow along with the
 * picked object. The last label is styled as the current one. setItems only swaps the list and
 * does not notify the RecyclerView.
 */
package com.galrorio.smartsteward.widget.breadcrumbs;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Property;
import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BreadcrumbAdapter of a BreadPtyView: n levels give 2n-1 rows, the label of level i at 2i
 * (its picked Property's name) and the arrow before level i at 2i-1, whose dropdown lists level
 * i's places.
 */
class PtyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The map key that links each dropdown row's name to text1 in the dropdown layout.
     */
    private static final String LABEL = "text";

    private List<IBreadcrumbItem> items = new ArrayList<>();
    private PtyCallback callback;
    /**
     * The vertical shift of every dropdown relative to its arrow, read once from resources.
     */
    private final int dropdownOffset;
    /**
     * -1 means no theme wrapper is applied; see themed.
     */
    private int themeResId = -1;
    private final BreadPtyView breadPtyView;

    PtyAdapter(BreadPtyView view) {
        breadPtyView = view;
        dropdownOffset = view.getResources().getDimensionPixelOffset(R.dimen.dropdown_offset_y_fix_value);
    }

    /**
     * This is an unchecked cast: the caller chooses E, and a wrong choice fails only when an
     * element is used as E.
     */
    @SuppressWarnings("unchecked")
    public <E extends IBreadcrumbItem> List<E> getItems() {
        return (List<E>) items;
    }

    @SuppressWarnings("unchecked")
    public <E extends IBreadcrumbItem> void setItems(List<E> items) {
        // The caller's list object itself is stored, so later changes to it show up on the next
        // bind.
        this.items = (List<IBreadcrumbItem>) items;
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public void setCallback(PtyCallback callback) {
        this.callback = callback;
    }

    public PtyCallback getCallback() {
        return callback;
    }

    @Override
    public int getItemCount() {
        // Three levels give 5 rows (label, arrow, label, arrow, label); null or empty gives 0
        // rather than -1.
        return items == null || items.isEmpty() ? 0 : items.size() * 2 - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
        return position % 2 == 1 ? R.layout.breadcrumbs_view_item_arrow : R.layout.breadcrumbs_view_item_text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewType == R.layout.breadcrumbs_view_item_arrow ? new ArrowHolder(view) : new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // an arrow at 2i-1 belongs to the level i after it
        int index = position % 2 == 1 ? (position + 1) / 2 : position / 2;
        // The arrow at position 3 and the label at position 4 both bind level 2: the arrow shows
        // that level's places, and the label shows its picked one.
        if (holder instanceof ArrowHolder) {
            ((ArrowHolder) holder).bind(items.get(index));
        } else {
            ((TextHolder) holder).bind(items.get(index), position);
        }
    }

    private Context themed(Context context) {
        // The context is wrapped only when a theme was set, so the popups and their rows pick up
        // that theme.
        return themeResId != -1 ? new ContextThemeWrapper(context, themeResId) : context;
    }

    private static String nameOf(Object property) {
        // Assumes the selected and listed items are Property objects; null shows the placeholder
        // text instead.
        return property == null ? "请选择" : ((Property) property).getPtyName();
    }

    class TextHolder extends RecyclerView.ViewHolder {
        final TextView label;

        TextHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.bread_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // A label at position 2i reports level i; the position is read at click
                        // time, so it follows later moves of the holder.
                        callback.onLevelSelected(breadPtyView, getAdapterPosition() / 2);
                    }
                }
            });
        }

        @SuppressWarnings("deprecation")
        void bind(IBreadcrumbItem item, int position) {
            Context context = itemView.getContext();
            label.setText(nameOf(item.getSelectedItem()));
            // Only the final row counts as the current level, which gets the link colour and the
            // selected text style.
            boolean last = position == getItemCount() - 1;
            label.setTextColor(ViewUtils.getColorFromAttr(context, last ? android.R.attr.textColorLink : android.R.attr.textColorSecondary));
            int style = last ? R.style.HaTextAppearance_Material_BodySelected : R.style.HaTextAppearance_Material_Body1;
            // setTextAppearance(int) exists only from API 23; older versions use the deprecated
            // Context overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                label.setTextAppearance(context, style);
            } else {
                label.setTextAppearance(style);
            }
        }
    }

    class ArrowHolder extends RecyclerView.ViewHolder {
        final FrameLayout moreButton;
        final ListPopupWindow popup;
        /**
         * The level this arrow belongs to, set in bind and read by both click handlers.
         */
        IBreadcrumbItem item;

        ArrowHolder(View itemView) {
            super(itemView);
            moreButton = (FrameLayout) itemView.findViewById(R.id.btn_more);
            // There is one popup per holder, reused across binds; each bind replaces its adapter
            // and width.
            popup = new ListPopupWindow(themed(itemView.getContext()));
            popup.setAnchorView(moreButton);
            popup.setVerticalOffset(dropdownOffset);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The arrow at position 3 reports 3/2 = 1, the level before it, while the
                    // picked object comes from level 2's list. BreadcrumbCallback3 adds 1 to get
                    // back to level 2.
                    if (callback != null) {
                        // the level before the arrow, and the place picked from the level after it
                        callback.onItemSelected(breadPtyView, getAdapterPosition() / 2, item.getMoreItems().get(position));
                        // The popup is dismissed only when a callback exists; without one it stays
                        // open.
                        popup.dismiss();
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && item.hasMoreItems()) {
                        // Any exception from show is printed and ignored, and the dropdown stays
                        // closed.
                        try {
                            popup.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        void bind(IBreadcrumbItem item) {
            this.item = item;
            // Arrows of levels without further items are made unclickable, and the click handler
            // also checks hasMoreItems, so no popup opens for them.
            moreButton.setClickable(item.hasMoreItems());
            if (item.hasMoreItems()) {
                // Each place becomes a one-entry map so SimpleAdapter can put its name into text1.
                List<Map<String, String>> data = new ArrayList<>();
                for (Object property : item.getMoreItems()) {
                    Map<String, String> map = new HashMap<>();
                    map.put(LABEL, nameOf(property));
                    data.add(map);
                }
                Context context = themed(itemView.getContext());
                SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.breadcrumbs_view_dropdown_item,
                        new String[]{LABEL}, new int[]{android.R.id.text1});
                popup.setAdapter(adapter);
                // The popup's width is set to its widest measured row, so no name is cut off.
                popup.setWidth(ViewUtils.measureContentWidth(context, adapter));
            }
        }
    }
}
