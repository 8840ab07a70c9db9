package unnamed;

/** Click on an item of a list: data is the clicked view, its view holder or its position, as the list gives it. */
public interface OnItemClickListener<T> {

    void onItemClick(T item, Object data);
}
