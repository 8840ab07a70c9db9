package unnamed;

/**
 * Single-method hook that receives one entity of type T.
 */
public interface PreInsertListener<T> {
    void preInsert(T entity);
}
