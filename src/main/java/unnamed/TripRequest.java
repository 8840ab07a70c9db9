/*
 * Immutable trip request generated by AutoValue and created only through builder(). None of the
 * properties are marked nullable, so AutoValue's build throws IllegalStateException when any of
 * them, including start and end, was never set.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class TripRequest {

    public static Builder builder() {
        return new AutoValue_TripRequest.Builder();
    }

    public abstract Route getSource();

    public abstract List<Stop> getItems();

    public abstract Integer getCount();

    public abstract String getTitle();

    public abstract Filter getFormat();

    public abstract long getStart();

    public abstract long getEnd();

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract TripRequest build();

        public abstract Builder setSource(Route source);

        public abstract Builder setItems(List<Stop> items);

        /**
         * Public entry point that boxes an int for the package-private setCount, since the count
         * property is an Integer.
         */
        public Builder setCountValue(int count) {
            return setCount(count);
        }

        abstract Builder setCount(Integer count);

        /**
         * Public entry point for setting the title, which delegates to the package-private
         * setTitle.
         */
        public Builder setTitleText(String title) {
            return setTitle(title);
        }

        abstract Builder setTitle(String title);

        public abstract Builder setFormat(Filter format);

        public abstract Builder setStart(long start);

        public abstract Builder setEnd(long end);
    }
}
