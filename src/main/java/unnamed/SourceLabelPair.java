package unnamed;

import com.google.auto.value.AutoValue;

/**
 * A pairing of a {@link Source2} plus its associated label.
 */
@AutoValue
public abstract class SourceLabelPair {

    /**
     * AutoValue rejects a null source or label with a NullPointerException.
     */
    public static SourceLabelPair of(Source2 source, String label) {
        return new AutoValue_SourceLabelPair(source, label);
    }

    public abstract Source2 getSource();

    public abstract String getLabel();
}
