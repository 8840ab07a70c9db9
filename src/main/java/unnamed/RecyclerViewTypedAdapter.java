package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that holds a flat list of items of several classes. Each item is shown by
 * the first {@link ItemType} whose item class is the item's class (an exact match wins over a
 * superclass match); items that no type handles get an empty row. Optional selection by item id.
 */
public class RecyclerViewTypedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View type of rows that no item type handles
    private static final int EMPTY_VIEW_TYPE = -999;

    private final List<ItemType<?, ?>> itemTypes = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    // Holds ids rather than positions; disabling selection keeps them.
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean selectionEnabled;
    private boolean singleSelection;

    /**
     * Takes item types, arrays or lists of item types (nulls are skipped). The position of a type
     * in this list is its view type.
     */
    public RecyclerViewTypedAdapter(Object... typesViewHolder) {
        if (typesViewHolder != null) {
            for (Object type : typesViewHolder) {
                addType(type);
            }
        }
    }

    private void addType(Object type) {
        if (type instanceof ItemType) {
            itemTypes.add((ItemType<?, ?>) type);
        } else if (type instanceof Object[]) {
            for (Object t : (Object[]) type) addType(t);
        } else if (type instanceof Iterable) {
            for (Object t : (Iterable<?>) type) addType(t);
        }
    }

    // ---------------------------------------------------------------- item types

    /**
     * Shows the items of one class: creates their view holders and binds them. Subclasses bind
     * through one of bind, bindItem, onBindViewHolder2 or bindViewHolder (each one calls the next).
     */
    public abstract static class ItemType<T, VH extends RecyclerView.ViewHolder> {

        protected final LayoutInflater inflater;
        protected final Context themedContext;
        private final int viewType;

        public ItemType(Context themedContext, int viewType) {
            this.themedContext = themedContext;
            this.inflater = LayoutInflater.from(themedContext);
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public abstract Class<T> getItemClass();

        public abstract VH createViewHolder(ViewGroup parent);

        public void bind(VH holder, T item) {
            bindItem(holder, item);
        }

        public void bindItem(VH holder, T item) {
            onBindViewHolder2(holder, item);
        }

        public void onBindViewHolder2(VH holder, T item) {
            bindViewHolder(holder, item);
        }

        public void bindViewHolder(VH holder, T item) {
        }

        /** Listener of a click on a whole row; null for rows that are not clickable. */
        public OnItemClickListener<T> getClickListener() {
            return null;
        }

        /** Span of a row in a grid. */
        public int getSpanSize() {
            return 1;
        }

        @SuppressWarnings("unchecked")
        final void dispatchBind(RecyclerView.ViewHolder holder, Object item) {
            bind((VH) holder, (T) item);
        }

        @SuppressWarnings("unchecked")
        final void dispatchClickListener(final RecyclerView.ViewHolder holder, final Object item) {
            final OnItemClickListener<T> listener = getClickListener();
            if (listener != null) {
                holder.itemView.setOnClickListener(v -> listener.onItemClick((T) item, holder.itemView));
            }
        }
    }

    /** Item type of the older API: same contract as {@link ItemType}. */
    public abstract static class ItemDecorator<T, VH extends RecyclerView.ViewHolder> extends ItemType<T, VH> {
        public ItemDecorator(Context themedContext, int viewType) {
            super(themedContext, viewType);
        }
    }

    /** Click on an item: data is the clicked view (or other data the caller gives). */
    public interface OnItemClickListener<T> extends unnamed.OnItemClickListener<T> {

        static <T> OnItemClickListener<T> create(OnItemClickListener<T> listener) {
            return listener;
        }

        static <T> OnItemClickListener<T> fromLambda(OnItemClickListener<T> listener) {
            return listener;
        }
    }

    /** Click listener that view holders taking an {@link AutoPromoActions.ClickHandlerFactory} accept too. */
    public interface OnItemClickListener3<T> extends AutoPromoActions.ClickHandlerFactory<T> {

        static <T> OnItemClickListener3<T> create(final OnItemClickListener<T> listener) {
            return new OnItemClickListener3<T>() {
                @Override
                public void onItemClick(T item, Object data) {
                    listener.onItemClick(item, data);
                }
            };
        }
    }

    /** A view holder that releases what it holds when its row is recycled. */
    public interface Recyclable {
        default void onRecycled() {
        }

        default void recycle() {
        }
    }

    /** A view holder that unbinds its content when its row is recycled. */
    public interface ViewHolderBinder {
        default void unbind() {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ---------------------------------------------------------------- items

    public List<Object> getItems() {
        // A copy: changing it does not change the adapter.
        return new ArrayList<>(items);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Object> list) {
        List<Object> copy = list != null ? new ArrayList<>(list) : null;
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<Object> list) {
        if (list != null) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** An index past the end appends. */
    public void insertItems(int index, List<Object> list) {
        if (list != null) {
            int start = Math.min(items.size(), index);
            items.addAll(start, list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void insertItem(int index, Object item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void moveItem(int oldPosition, int newPosition) {
        Collections.swap(items, oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            if (selectionEnabled) {
                selectedIds.remove(Long.valueOf(getItemId(index)));
            }
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItem(Object item) {
        int index = items.indexOf(item);
        if (index > -1) {
            removeItemAt(index);
        }
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    /** -1 means no id: such rows are never shown selected. */
    @Override
    public long getItemId(int position) {
        return -1L;
    }

    // ---------------------------------------------------------------- selection

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        if (enabled != selectionEnabled) {
            selectionEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    /** Switching modes drops the selection. */
    public void setSingleSelection(boolean single) {
        if (single != singleSelection) {
            singleSelection = single;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    public List<Long> getSelectedIds() {
        return selectionEnabled ? new ArrayList<>(selectedIds) : new ArrayList<>();
    }

    public void setSelectedIds(List<Long> ids) {
        if (selectionEnabled) {
            selectedIds.clear();
            if (ids != null) selectedIds.addAll(ids);
            if (!isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public long[] getSelectedIdsArray() {
        long[] result = new long[selectionEnabled ? selectedIds.size() : 0];
        for (int i = 0; i < result.length; i++) result[i] = selectedIds.get(i);
        return result;
    }

    public int getSelectedCount() {
        return selectionEnabled ? selectedIds.size() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        if (selectionEnabled) {
            for (int i = 0; i < items.size(); i++) {
                if (selectedIds.contains(getItemId(i))) selected.add((T) items.get(i));
            }
        }
        return selected;
    }

    public void clearSelection() {
        if (selectionEnabled) {
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /** Selects every item, or clears the selection when every item is already selected. */
    public void selectAll() {
        if (selectionEnabled) {
            boolean all = !selectedIds.isEmpty() && selectedIds.size() == items.size();
            selectedIds.clear();
            if (!all) {
                for (int i = 0; i < items.size(); i++) selectedIds.add(getItemId(i));
            }
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(long id) {
        if (!selectionEnabled) return;
        long previous = singleSelection && !selectedIds.isEmpty() ? selectedIds.get(0) : -1L;
        int previousPosition = -1;
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            long itemId = getItemId(i);
            if (itemId == previous) previousPosition = i;
            else if (itemId == id) position = i;
        }
        if (selectedIds.contains(id)) {
            selectedIds.remove(Long.valueOf(id));
        } else {
            if (singleSelection) selectedIds.clear();
            selectedIds.add(id);
        }
        if (previousPosition > -1) notifyItemChanged(previousPosition);
        if (position > -1) notifyItemChanged(position);
    }

    public void removeSelected() {
        if (!selectionEnabled) return;
        if (items.size() == selectedIds.size()) {
            int count = items.size();
            items.clear();
            selectedIds.clear();
            notifyItemRangeRemoved(0, count);
        } else {
            List<Object> selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (selectedIds.contains(getItemId(i))) selected.add(items.get(i));
            }
            for (Object item : selected) removeItem(item);
        }
    }

    // ---------------------------------------------------------------- binding

    /** The item type that shows the item at this position, or null. */
    public ItemType<?, ?> getTypeFor(int position) {
        int viewType = findViewType(position);
        return viewType == EMPTY_VIEW_TYPE ? null : itemTypes.get(viewType);
    }

    public List<ItemType<?, ?>> getItemTypes() {
        return Collections.unmodifiableList(itemTypes);
    }

    private int findViewType(int position) {
        if (position < 0 || position >= items.size()) return EMPTY_VIEW_TYPE;
        Object item = items.get(position);
        if (item == null) return EMPTY_VIEW_TYPE;
        for (int i = 0; i < itemTypes.size(); i++) {
            if (itemTypes.get(i).getItemClass() == item.getClass()) return i;
        }
        for (int i = 0; i < itemTypes.size(); i++) {
            Class<?> itemClass = itemTypes.get(i).getItemClass();
            if (itemClass != null && itemClass.isInstance(item)) return i;
        }
        return EMPTY_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return findViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != EMPTY_VIEW_TYPE) {
            return itemTypes.get(viewType).createViewHolder(parent);
        }
        return new EmptyViewHolder(new Space(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) return;
        ItemType<?, ?> type = getTypeFor(position);
        if (type == null) return;
        Object item = getItem(position);
        // State is set on every bind because holders are reused.
        holder.itemView.setEnabled(isItemEnabled(position));
        if (holder.itemView.isEnabled()) {
            type.dispatchClickListener(holder, item);
            long id = getItemId(position);
            boolean selected = id != -1L && selectionEnabled && selectedIds.contains(id);
            holder.itemView.setActivated(selected);
            if (holder.itemView instanceof Checkable) ((Checkable) holder.itemView).setChecked(selected);
        } else {
            holder.itemView.setActivated(false);
            if (holder.itemView instanceof Checkable) ((Checkable) holder.itemView).setChecked(false);
        }
        type.dispatchBind(holder, item);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled holder must not report a click for its old item.
        holder.itemView.setOnClickListener(null);
        if (holder instanceof Recyclable) {
            ((Recyclable) holder).onRecycled();
            ((Recyclable) holder).recycle();
        }
        if (holder instanceof ViewHolderBinder) {
            ((ViewHolderBinder) holder).unbind();
        }
        super.onViewRecycled(holder);
    }
}
