package elleria.library.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.RecyclerViewTypedAdapter;

/**
 * RecyclerView adapter over a list of items of type T, shown by item types
 * ({@link RecyclerViewTypedAdapter.ItemType}) chosen by the item's class, with an optional
 * selection of items by id (single or multiple). {@link RecyclerViewTypedAdapter} is this adapter
 * over items of any class.
 */
public class DefaultAdapterRecycler<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View type of rows that no item type handles
    private static final int EMPTY_VIEW_TYPE = -999;

    private final List<RecyclerViewTypedAdapter.ItemType<?, ?>> itemTypes = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    // Holds ids rather than positions; disabling selection keeps them.
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean mSelectionEnabled;
    private boolean mSingleSelection;

    /** Takes item types, arrays or lists of item types (nulls are skipped). */
    public DefaultAdapterRecycler(Object... typesViewHolder) {
        if (typesViewHolder != null) {
            for (Object type : typesViewHolder) {
                addType(type);
            }
        }
    }

    private void addType(Object type) {
        if (type instanceof RecyclerViewTypedAdapter.ItemType) {
            itemTypes.add((RecyclerViewTypedAdapter.ItemType<?, ?>) type);
        } else if (type instanceof Object[]) {
            for (Object t : (Object[]) type) addType(t);
        } else if (type instanceof Iterable) {
            for (Object t : (Iterable<?>) type) addType(t);
        }
    }

    /** Click on an item: data is the clicked view (or other data the caller gives). */
    public interface OnItemClickListener<T> extends unnamed.OnItemClickListener<T> {

        static <T> OnItemClickListener<T> create(OnItemClickListener<T> listener) {
            return listener;
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ---------------------------------------------------------------- items

    public List<T> getItems() {
        // A copy: changing it does not change the adapter.
        return new ArrayList<>(items);
    }

    public T getItem(int position) {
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

    public void setItems(List<T> list) {
        List<T> copy = list != null ? new ArrayList<>(list) : null;
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        if (list != null) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** An index past the end appends. */
    public void insertItems(int index, List<T> list) {
        if (list != null) {
            int start = Math.min(items.size(), index);
            items.addAll(start, list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void moveItem(int oldPosition, int newPosition) {
        items.add(newPosition, items.remove(oldPosition));
        notifyItemMoved(oldPosition, newPosition);
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            if (mSelectionEnabled) {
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
        return mSelectionEnabled;
    }

    public boolean getSelectionEnabled() {
        return mSelectionEnabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        if (enabled != mSelectionEnabled) {
            mSelectionEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public boolean isSingleSelection() {
        return mSingleSelection;
    }

    /** Switching modes drops the selection. */
    public void setSingleSelection(boolean single) {
        if (single != mSingleSelection) {
            mSingleSelection = single;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    public List<Long> getSelectedIds() {
        return mSelectionEnabled ? new ArrayList<>(selectedIds) : new ArrayList<>();
    }

    public void setSelectedIds(List<Long> ids) {
        if (mSelectionEnabled) {
            selectedIds.clear();
            if (ids != null) selectedIds.addAll(ids);
            if (!isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public long[] getSelectedIdsArray() {
        long[] result = new long[mSelectionEnabled ? selectedIds.size() : 0];
        for (int i = 0; i < result.length; i++) result[i] = selectedIds.get(i);
        return result;
    }

    public int getSelectedCount() {
        return mSelectionEnabled ? selectedIds.size() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        if (mSelectionEnabled) {
            for (int i = 0; i < items.size(); i++) {
                if (selectedIds.contains(getItemId(i))) selected.add((T) items.get(i));
            }
        }
        return selected;
    }

    public void clearSelection() {
        if (mSelectionEnabled) {
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /** Selects every item, or clears the selection when every item is already selected. */
    public void selectAll() {
        if (mSelectionEnabled) {
            boolean all = !selectedIds.isEmpty() && selectedIds.size() == items.size();
            selectedIds.clear();
            if (!all) {
                for (int i = 0; i < items.size(); i++) selectedIds.add(getItemId(i));
            }
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(long id) {
        if (!mSelectionEnabled) return;
        long previous = mSingleSelection && !selectedIds.isEmpty() ? selectedIds.get(0) : -1L;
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
            if (mSingleSelection) selectedIds.clear();
            selectedIds.add(id);
        }
        if (previousPosition > -1) notifyItemChanged(previousPosition);
        if (position > -1) notifyItemChanged(position);
    }

    // ---------------------------------------------------------------- binding

    /** The item type that shows the item at this position, or null. */
    public RecyclerViewTypedAdapter.ItemType<?, ?> getTypeFor(int position) {
        int viewType = findViewType(position);
        return viewType == EMPTY_VIEW_TYPE ? null : itemTypes.get(viewType);
    }

    public List<RecyclerViewTypedAdapter.ItemType<?, ?>> getItemTypes() {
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
        RecyclerViewTypedAdapter.ItemType<?, ?> type = getTypeFor(position);
        if (type == null) return;
        Object item = getItem(position);
        // State is set on every bind because holders are reused.
        holder.itemView.setEnabled(isItemEnabled(position));
        if (holder.itemView.isEnabled()) {
            type.dispatchClickListener(holder, item);
            long id = getItemId(position);
            boolean selected = id != -1L && mSelectionEnabled && selectedIds.contains(id);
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
        if (holder instanceof RecyclerViewTypedAdapter.Recyclable) {
            ((RecyclerViewTypedAdapter.Recyclable) holder).onRecycled();
            ((RecyclerViewTypedAdapter.Recyclable) holder).recycle();
        }
        if (holder instanceof RecyclerViewTypedAdapter.ViewHolderBinder) {
            ((RecyclerViewTypedAdapter.ViewHolderBinder) holder).unbind();
        }
        super.onViewRecycled(holder);
    }

    /** Selects every item, or clears the selection when every item is already selected. */
    public void toggleAllSelection() {
        selectAll();
    }
}
