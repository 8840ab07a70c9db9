/*
 * A fluent builder that fills the inherited EntityTypeBase fields: an attribute set with key
 * attributes ordered first and a relation set kept in insertion order. build then passes the
 * builder itself to ImmutableEntityType.
 */
package unnamed;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public class ObjectQueryBuilder<T> extends EntityTypeBase<T> {

    public ObjectQueryBuilder(Class<T> entityClass, String tableName) {
        // entityClass is checked before any state is set.
        Checks.requireNotNull(entityClass);
        this.entityClass = entityClass;
        // key attributes sort first, the rest by name
        this.fields = new TreeSet<>(new Comparator<Attribute<T, ?>>() {
            @Override
            public int compare(Attribute<T, ?> attribute1, Attribute<T, ?> attribute2) {
                return attribute1.isKey() ? -1 :
                        attribute2.isKey() ? 1 :
                                attribute1.getName().compareTo(attribute2.getName());
            }
        });
        this.tableName = tableName;
        new LinkedHashSet<>();
        // Relations keep their insertion order, and a relation equal to one already added is not
        // stored again.
        this.relations = new LinkedHashSet<>();
    }

    public ObjectQueryBuilder<T> addField(Attribute<T, ?> attribute) {
        this.fields.add(attribute);
        return this;
    }

    public ObjectQueryBuilder<T> addRelation(Promise<?> relation) {
        this.relations.add(relation);
        return this;
    }

    public EntityType<T> build() {
        return new ImmutableEntityType<>(this);
    }

    public ObjectQueryBuilder<T> setSuperType(Class<? super T> value) {
        this.superType = value;
        return this;
    }

    public ObjectQueryBuilder<T> setLazy(boolean value) {
        this.lazy = value;
        return this;
    }

    public ObjectQueryBuilder<T> setFactory(ValueSupplier<T> value) {
        this.factory = value;
        return this;
    }

    public ObjectQueryBuilder<T> setReadOnly(boolean value) {
        this.readOnly = value;
        return this;
    }

    public ObjectQueryBuilder<T> setMapper(Transform<T, EntityProxy<T>> value) {
        this.mapper = value;
        return this;
    }

    public ObjectQueryBuilder<T> setSortable(boolean value) {
        this.sortable = value;
        return this;
    }

    public ObjectQueryBuilder<T> setVersioned(boolean value) {
        this.versioned = value;
        return this;
    }

    public ObjectQueryBuilder<T> setCloneable(boolean value) {
        this.cloneable = value;
        return this;
    }
}
