package elleria.section.sport.library.model;

import elleria.library.model.gson.ImageTemplate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the ImageTemplate for a line from the image string it holds at the moment the lazy value
 * is first read.
 */
final class SportResult$Line$ImageProvider extends Lambda implements Function0 {
    final SportResult$Line line;

    SportResult$Line$ImageProvider(SportResult$Line line) {
        super(0);
        this.line = line;
    }

    @Override
    public final Object invoke() {
        // If image was never set, a null string is passed in.
        return new ImageTemplate(line.image);
    }
}
