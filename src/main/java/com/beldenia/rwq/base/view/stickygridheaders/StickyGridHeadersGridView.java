/*
 * Puts an adapter wrapper between a plain GridView and the caller's adapter. setAdapter wraps a
 * StickyGridHeadersSimpleAdapter in HeadersWrapper, which precomputes a list of grid cells (items,
 * headers and empty fillers), and GridView only sees that list. The list is rebuilt when the
 * wrapped adapter reports a change or the column count changes, since header rows depend on both.
 * performItemClick maps a cell back to the caller's position, and any other adapter passes through
 * unchanged.
 */
package com.beldenia.rwq.base.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with section headers. Given a StickyGridHeadersSimpleAdapter, each run of positions
 * with the same getHeaderId starts on a new row whose first cell is the header (the rest of that
 * row, and the end of the section's last row, are left empty). Item clicks report the position in
 * the given adapter; header taps go to OnHeaderClickListener / OnHeaderLongClickListener.
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    public interface OnHeaderLongClickListener {
        boolean onHeaderLongClick(AdapterView<?> parent, View view, long id);
    }

    /**
     * Mirrors the value given to setNumColumns, because padding rows around headers needs the
     * column count.
     */
    private int numColumns;
    private HeadersWrapper wrapper;
    private OnHeaderClickListener onHeaderClickListener;
    private OnHeaderLongClickListener onHeaderLongClickListener;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnHeaderLongClickListener(OnHeaderLongClickListener listener) {
        onHeaderLongClickListener = listener;
    }

    /**
     * Also called from GridView's constructor with the numColumns attribute. AUTO_FIT counts as
     * one column for the section layout.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        // A column change moves headers to different cells, so the cell list is rebuilt and the
        // grid refreshed.
        if (wrapper != null) {
            wrapper.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            wrapper = new HeadersWrapper((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
    }

    /**
     * Translates a grid cell into the given adapter's position before the item click listener
     * sees it. Headers and empty cells are not items.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (wrapper == null) {
            return super.performItemClick(view, position, id);
        }
        int adapterPosition = wrapper.getAdapterPosition(position);
        // Header cells map to -1 and filler cells map to -2, so the item click listener never sees
        // them and false is returned.
        if (adapterPosition < 0) {
            return false;
        }
        return super.performItemClick(view, adapterPosition, id);
    }

    private class HeadersWrapper extends BaseAdapter {
        private static final int HEADER = -1;
        private static final int FILLER = -2;

        private final StickyGridHeadersSimpleAdapter adapter;
        /**
         * Per grid cell: the adapter position (>= 0), HEADER or FILLER.
         */
        private final List<Integer> cells = new ArrayList<>();
        /**
         * Per grid cell: the adapter position of the section's first item (used for headers).
         */
        private final List<Integer> sections = new ArrayList<>();

        HeadersWrapper(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            // Any notify on the wrapped adapter rebuilds the cell list and then notifies the grid
            // through the wrapper, so callers only need to notify their own adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                }
            });
            build();
        }

        private void build() {
            cells.clear();
            sections.clear();
            // AUTO_FIT, or any value below 1, becomes one column, which keeps the modulo in
            // fillRow defined.
            int columns = Math.max(numColumns, 1);
            int section = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // A new section starts whenever the header id differs from the previous
                // position's, so an id that reappears after a different one gets its own header.
                // Example with 3 columns and header ids A, A, B: the cells become header, filler,
                // filler, 0, 1, filler, header, filler, filler, 2, ten in all, and the last row is
                // left short.
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    // 上一组的最后一行补空格, 标题独占一行
                    fillRow(columns, section);
                    // section records the first position of the run; getView later passes it to
                    // getHeaderView and getHeaderId.
                    section = i;
                    add(HEADER, section);
                    fillRow(columns, section);
                }
                add(i, section);
            }
        }

        /**
         * Pads with fillers up to the next multiple of columns; when cells.size() is already a
         * multiple, including 0, nothing is added.
         */
        private void fillRow(int columns, int section) {
            while (cells.size() % columns != 0) {
                add(FILLER, section);
            }
        }

        private void add(int cell, int section) {
            cells.add(cell);
            sections.add(section);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        int getAdapterPosition(int position) {
            return position >= 0 && position < cells.size() ? cells.get(position) : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItemId(cell) : cell;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Adds two view types, one for headers and one for fillers, numbered just above the
            // wrapped adapter's range. The grid then recycles a header view only into a header and
            // a filler view only into a filler.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == HEADER) {
                return adapter.getViewTypeCount();
            }
            if (cell == FILLER) {
                return adapter.getViewTypeCount() + 1;
            }
            return adapter.getItemViewType(cell);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers and fillers report disabled, so the grid draws no selector on them; item
            // cells keep the wrapped adapter's own enabled state.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = cells.get(position);
            return cell >= 0 && adapter.isEnabled(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell >= 0) {
                return adapter.getView(cell, convertView, parent);
            }
            if (cell == FILLER) {
                // Fillers are blank invisible views that take up a cell without drawing anything.
                View filler = convertView != null ? convertView : new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            int section = sections.get(position);
            // The header id is read from the section's first position and captured by the
            // listeners. Those listeners are set again on every bind because header views are
            // recycled across sections.
            final long headerId = adapter.getHeaderId(section);
            View header = adapter.getHeaderView(section, convertView, parent);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHeaderClickListener != null) {
                        onHeaderClickListener.onHeaderClick(StickyGridHeadersGridView.this, v, headerId);
                    }
                }
            });
            header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onHeaderLongClickListener != null
                            && onHeaderLongClickListener.onHeaderLongClick(StickyGridHeadersGridView.this, v, headerId);
                }
            });
            return header;
        }
    }
}
