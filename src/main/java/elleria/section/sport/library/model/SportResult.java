/*
 * Holds a named sports standings table as a list of Line rows, each with a position, id, name,
 * integer counters and an image. Values come in through the setters, except the raw image string,
 * which is written to the package-private image field directly or through the static accessor.
 * getImage turns that string into an ImageTemplate only on its first call and caches the result.
 * Any write to image must therefore come before that first call: later writes never reach the
 * cached template.
 */
package elleria.section.sport.library.model;

import androidx.annotation.Keep;

import elleria.library.model.gson.ImageTemplate;

import java.util.ArrayList;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

@Keep
public final class SportResult {
    public final ArrayList<Line> getLines() {
        return this.lines;
    }

    public final String getName() {
        return this.name;
    }

    public final void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setLines is called, since nothing in this class gives it a default.
     */
    private ArrayList<Line> lines;
    private String name;

    @Keep
    public static final class Line {
        static final KProperty[] $$delegatedProperties = {(KProperty) new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Line.class), "Image", "getImage()Lteleloisirs/library/model/gson/ImageTemplate;")};

        /**
         * Writes only the raw string and leaves the lazy delegate alone, so it changes what
         * getImage returns only if getImage has not been called yet.
         */
        public static final void access$setImage$p(Line line, String image) {
            line.image = image;
        }

        public final int getCountDiff() {
            return this.countDiff;
        }

        public final int getCountDraw() {
            return this.countDraw;
        }

        public final int getCountLost() {
            return this.countLost;
        }

        public final int getCountPlayed() {
            return this.countPlayed;
        }

        public final int getCountPoints() {
            return this.countPoints;
        }

        public final int getCountWin() {
            return this.countWin;
        }

        public final int getId() {
            return this.id;
        }

        public final ImageTemplate getImage() {
            // The first call runs ImageProvider.invoke and caches its ImageTemplate, and every
            // later call returns that same instance. Kotlin's default lazy mode synchronizes this
            // first initialization, so concurrent first calls still build a single template.
            return (ImageTemplate) imageDelegate.getValue();
        }

        public final String getName() {
            return this.name;
        }

        public final int getPosition() {
            return this.position;
        }

        public final void setCountDiff(int countDiff) {
            this.countDiff = countDiff;
        }

        public final void setCountDraw(int countDraw) {
            this.countDraw = countDraw;
        }

        public final void setCountLost(int countLost) {
            this.countLost = countLost;
        }

        public final void setCountPlayed(int countPlayed) {
            this.countPlayed = countPlayed;
        }

        public final void setCountPoints(int countPoints) {
            this.countPoints = countPoints;
        }

        public final void setCountWin(int countWin) {
            this.countWin = countWin;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        /**
         * Package-private so that ImageProvider and the static accessor can reach it without a
         * getter.
         */
        String image;
        // The raw image string is wrapped in an ImageTemplate on first access.
        private final Lazy imageDelegate = LazyKt.lazy(new ImageProvider(this));
        private int position;
        private int id;
        private String name;
        private int countPlayed;
        private int countWin;
        private int countDraw;
        private int countLost;
        private int countDiff;
        private int countPoints;

        /**
         * A zero-argument Kotlin function, as the arity 0 passed to Lambda shows, which Lazy calls
         * at most once to build the image.
         */
        static final class ImageProvider extends Lambda implements Function0 {
            final Line line;

            ImageProvider(Line line) {
                super(0);
                this.line = line;
            }

            @Override
            public final Object invoke() {
                // Reads line.image at the moment of the first getImage call. A null image is
                // passed to ImageTemplate unchanged.
                return new ImageTemplate(line.image);
            }
        }
    }
}
