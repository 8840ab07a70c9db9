package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import elleria.library.base.DefaultAdapterRecycler;

/**
 * RecyclerView adapter that holds a flat list of items of several classes. Each item is shown by
 * the first {@link ItemType} whose item class is the item's class (an exact match wins over a
 * superclass match); items that no type handles get an empty row. Optional selection by item id
 * (see {@link DefaultAdapterRecycler}).
 */
public class RecyclerViewTypedAdapter extends DefaultAdapterRecycler<Object> {

    /**
     * Takes item types, arrays or lists of item types (nulls are skipped). The position of a type
     * in this list is its view type.
     */
    public RecyclerViewTypedAdapter(Object... typesViewHolder) {
        super(typesViewHolder);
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

        @SuppressWarnings("unchecked")
        public final void dispatchBind(RecyclerView.ViewHolder holder, Object item) {
            bind((VH) holder, (T) item);
        }

        @SuppressWarnings("unchecked")
        public final void dispatchClickListener(final RecyclerView.ViewHolder holder, final Object item) {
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
    public interface OnItemClickListener<T> extends DefaultAdapterRecycler.OnItemClickListener<T> {

        static <T> OnItemClickListener<T> create(OnItemClickListener<T> listener) {
            return listener;
        }

        static <T> OnItemClickListener<T> fromLambda(OnItemClickListener<T> listener) {
            return listener;
        }
    }

    /** Click listener that view holders taking an {@link AutoPromoActions.ClickHandlerFactory} accept too. */
    public interface OnItemClickHandler<T> extends AutoPromoActions.ClickHandlerFactory<T> {

        static <T> OnItemClickHandler<T> create(final OnItemClickListener<T> listener) {
            return new OnItemClickHandler<T>() {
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

}
