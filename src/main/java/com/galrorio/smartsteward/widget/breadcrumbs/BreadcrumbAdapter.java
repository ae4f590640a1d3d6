/*
 * Feeds a breadcrumb RecyclerView from a list of IBreadcrumbItem levels: n items become 2n-1 rows,
 * with text rows at even positions and arrow rows between them, each arrow bound to the item after
 * it. Text rows report a tapped level through the callback. Arrow rows show the bound item's
 * getMoreItems as Department names in a ListPopupWindow and report the picked entry. The list is
 * shared by reference with BreadDepView, which edits it and sends the row notifications. The last
 * row is styled as the current level.
 */
package com.galrorio.smartsteward.widget.breadcrumbs;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BreadcrumbAdapter extends RecyclerView.Adapter {

    private List<IBreadcrumbItem> items = new ArrayList<>();
    private BreadcrumbCallback callback;
    /**
     * Fixed pixel shift added to the popup's vertical offset once the arrow button is measured.
     */
    private final int dropdownOffset;
    /**
     * -1 means the holders' own context is used without a theme wrapper.
     */
    private int themeResId = -1;
    /**
     * Passed back in every callback so listeners know which view fired.
     */
    private BreadDepView breadDepView;

    BreadcrumbAdapter(BreadDepView view) {
        this(view, new ArrayList<IBreadcrumbItem>());
    }

    private BreadcrumbAdapter(BreadDepView view, ArrayList<IBreadcrumbItem> items) {
        super();
        breadDepView = view;
        this.items = items;
        dropdownOffset = view.getResources().getDimensionPixelOffset(R.dimen.dropdown_offset_y_fix_value);
    }

    private void applyTextAppearance(TextView textView, Context context, int resId) {
        // Before API 23 only the overload taking a Context exists; newer versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }

    public BreadcrumbViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BreadcrumbViewHolder holder;
        // View types are the layout IDs, so the type is inflated directly; any other value throws.
        switch (viewType) {
        case R.layout.breadcrumbs_view_item_arrow:
            holder = new ArrowViewHolder(inflater.inflate(viewType, parent, false));
            break;
        case R.layout.breadcrumbs_view_item_text:
            holder = new TextViewHolder(inflater.inflate(viewType, parent, false));
            break;
        default:
            throw new IllegalArgumentException("Unknown view type:" + viewType);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <E extends IBreadcrumbItem> List<E> getItems() {
        return (List<E>) items;
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public void bindItem(BreadcrumbViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // even rows show an item's text, odd rows are arrows belonging to the following item
        int index = (itemViewType == R.layout.breadcrumbs_view_item_arrow) ? (position - 1) / 2 + 1 : position / 2;
        // Arrow row 3 gets (3-1)/2+1 = 2 and text row 4 gets 4/2 = 2, so both show item 2.
        holder.setItem(items.get(index));
    }

    public void setCallback(BreadcrumbCallback callback) {
        this.callback = callback;
    }

    public <E extends IBreadcrumbItem> void setItems(List<E> items) {
        // Keeps the caller's list itself; the caller must notify afterwards.
        this.items = (List<IBreadcrumbItem>) items;
    }

    public BreadcrumbCallback getCallback() {
        return callback;
    }

    @Override
    public int getItemCount() {
        // E.g. 3 items give 5 rows (text, arrow, text, arrow, text); a null or empty list gives 0.
        return items == null || items.isEmpty() ? 0 :
                items.size() * 2 - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2 == 1 ? R.layout.breadcrumbs_view_item_arrow :
                R.layout.breadcrumbs_view_item_text;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BreadcrumbViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the bound item for its row; the subclasses fill in the views.
     */
    class BreadcrumbViewHolder<T> extends RecyclerView.ViewHolder {
        T item;

        BreadcrumbViewHolder(View view) {
            super(view);
        }

        Context getContext() {
            return itemView.getContext();
        }

        public void setItem(T item) {
            this.item = item;
        }

        /**
         * The popup and its list adapter are built from this context so that they pick up the
         * theme.
         */
        Context getThemedContext() {
            if (BreadcrumbAdapter.this.themeResId != -1) {
                return new ContextThemeWrapper(getContext(), themeResId);
            } else {
                return getContext();
            }
        }

    }

    class TextViewHolder extends BreadcrumbViewHolder<IBreadcrumbItem> {
        FrameLayout container;
        TextView label;

        TextViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
            label = (TextView) itemView.findViewById(R.id.bread_text);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // Text row 4 reports level 2.
                        callback.onLevelSelected(breadDepView, getAdapterPosition() / 2);
                    }
                }
            });
        }

        @Override
        public void setItem(IBreadcrumbItem item) {
            super.setItem(item);
            // The selected object must be a Department; without one, the row shows a fixed prompt.
            if (item.getSelectedItem() != null) {
                label.setText(((Department) item.getSelectedItem()).getDepCnName());
            } else {
                label.setText("请选择");
            }
            label.setTextColor(ViewUtils.getColorFromAttr(getContext(), getAdapterPosition() != getItemCount() - 1 ? android.R.attr.textColorSecondary : android.R.attr.textColorLink));
            // The last row is the current level and gets the link colour and selected text style;
            // earlier rows get the secondary colour and Body1.
            if (getAdapterPosition() == getItemCount() - 1) {
                label.setTextColor(ViewUtils.getColorFromAttr(getContext(), android.R.attr.textColorLink));
                applyTextAppearance(label, getContext(), R.style.HaTextAppearance_Material_BodySelected);
            } else {
                label.setTextColor(ViewUtils.getColorFromAttr(getContext(), android.R.attr.textColorSecondary));
                applyTextAppearance(label, getContext(), R.style.HaTextAppearance_Material_Body1);
            }
        }
    }

    class ArrowViewHolder extends BreadcrumbViewHolder<IBreadcrumbItem> {

        ListPopupWindow popup;
        FrameLayout moreButton;

        ArrowViewHolder(View itemView) {
            super(itemView);
            moreButton = (FrameLayout) itemView.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup opens only for items that have alternatives; a failure while
                    // showing it is printed instead of thrown.
                    if (item.hasMoreItems()) {
                        try {
                            popup.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            initPopup();
        }

        private void initPopup() {
            popup = new ListPopupWindow(getThemedContext());
            popup.setAnchorView(moreButton);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callback != null) {
                        // Arrow row 3 reports index 1 and takes the option from item 2, the item
                        // this holder is bound to.
                        callback.onItemSelected(breadDepView, getAdapterPosition() / 2, getItems().get(getAdapterPosition() / 2 + 1).getMoreItems().get(position));
                        popup.dismiss();
                    }
                }
            });

            moreButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Shifts the popup up by the button's height, minus the fixed offset, e.g. a
                    // 120-pixel button with a 10-pixel offset gives -110.
                    popup.setVerticalOffset(-moreButton.getMeasuredHeight() + dropdownOffset);
                    // Removed after the first layout so the offset is set only once.
                    moreButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        @Override
        public void setItem(IBreadcrumbItem item) {
            super.setItem(item);
            // Arrows with no alternatives ignore taps.
            moreButton.setClickable(item.hasMoreItems());
            if (item.hasMoreItems()) {
                List<Map<String, String>> data = new ArrayList<>();
                for (Object department : item.getMoreItems()) {
                    Map<String, String> map = new HashMap<>();
                    // Each row's map has one entry under LABEL, which the SimpleAdapter below
                    // copies into text1 of the dropdown layout.
                    map.put(LABEL, ((Department) department).getDepCnName());
                    data.add(map);
                }

                SimpleAdapter adapter = new SimpleAdapter(
                        getThemedContext(),
                        data,
                        R.layout.breadcrumbs_view_dropdown_item,
                        new String[]{LABEL},
                        new int[]{android.R.id.text1}
                );

                popup.setAdapter(adapter);
                // Wide enough for the longest entry, as measured over the adapter's views.
                popup.setWidth(ViewUtils.measureContentWidth(getThemedContext(), adapter));
                // A press that drags onto the list opens the popup and picks the entry under the
                // finger.
                moreButton.setOnTouchListener(popup.createDragToOpenListener(moreButton));
            } else {
                // Holders are recycled, so a drag listener from a previous item must be cleared.
                moreButton.setOnTouchListener(null);
            }
        }
    }

    /**
     * Map key shared by the dropdown data and the SimpleAdapter's from-array.
     */
    private static final String LABEL = "text";
}
