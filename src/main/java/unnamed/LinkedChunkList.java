/*
 * An append-only list stored as a chain of fixed-size arrays, each with one extra slot that links
 * to the next chunk. add fills the tail chunk and chains a new one when it is full. forEach and
 * anyMatch walk from the head, stopping at the first empty slot of each chunk.
 */
package unnamed;

public class LinkedChunkList<T> {

    public interface Predicate<T> {

        boolean test(T t);
    }

    final int chunkSize;

    // head and tail chunks; the last slot of a chunk links to the next chunk

    final Object[] head;

    Object[] tail;

    // number of items in the tail chunk

    int size;

    public LinkedChunkList(int chunkSize) {
        this.chunkSize = chunkSize;
        head = new Object[chunkSize + 1];
        tail = head;
    }

    public void add(T event) {
        int size = this.size;
        int chunkSize = this.chunkSize;
        // A full tail gets a new chunk linked through its extra slot; with chunkSize 2, adding a,
        // b, c gives [a, b, link] then [c, null, null] with size 1.
        if (size == chunkSize) {
            Object[] nc = new Object[chunkSize + 1];
            tail[chunkSize] = nc;
            tail = nc;
            size = 0;
        }
        tail[size] = event;
        size++;
        this.size = size;
    }

    public void forEach(Predicate<? super T> predicate) {
        Object[] chunk = head;
        int chunkSize = this.chunkSize;
        // Unfilled slots are null, so a null item ends the scan of its chunk; a true result from
        // the predicate stops the whole walk.
        for (; chunk != null; chunk = (Object[]) chunk[chunkSize]) {
            for (int i = 0; i < chunkSize; i++) {
                Object o = chunk[i];
                if (o == null) {
                    break;
                }
                if (predicate.test((T) o)) {
                    return;
                }
            }
        }
    }

    /**
     * Replaces only slot 0 of the head chunk; size and the later items are untouched.
     */
    public void setFirst(T event) {
        head[0] = event;
    }

    public <U> boolean anyMatch(Observer<? super U> predicate) {
        Object[] chunk = head;
        int chunkSize = this.chunkSize;
        while (chunk != null) {
            for (int i = 0; i < chunkSize; i++) {
                Object o = chunk[i];
                if (o == null) {
                    break;
                }
                // Returns true at the first item Notifications.accept accepts, without visiting
                // the rest.
                if (Notifications.accept(o, predicate)) {
                    return true;
                }
            }
            chunk = (Object[]) chunk[chunkSize];
        }
        return false;
    }
}
