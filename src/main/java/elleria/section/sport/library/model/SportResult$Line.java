package elleria.section.sport.library.model;

import androidx.annotation.Keep;

import elleria.library.model.gson.ImageTemplate;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

@Keep
public final class SportResult$Line {
    /**
     * Property metadata for the delegated Image property, resolved through getImage.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SportResult$Line.class), "Image", "getImage()Lteleloisirs/library/model/gson/ImageTemplate;")};

    /**
     * Changing image after getImage has been called leaves the template already built unchanged.
     */
    public static final void access$setImage$p(SportResult$Line line, String image) {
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

    /**
     * The first call builds the template from image; later calls return that same instance.
     */
    public final ImageTemplate getImage() {
        return (ImageTemplate) imageDelegate.getValue();
    }

    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setCountDiff(int i) {
        this.countDiff = i;
    }

    public final void setCountDraw(int i) {
        this.countDraw = i;
    }

    public final void setCountLost(int i) {
        this.countLost = i;
    }

    public final void setCountPlayed(int i) {
        this.countPlayed = i;
    }

    public final void setCountPoints(int i) {
        this.countPoints = i;
    }

    public final void setCountWin(int i) {
        this.countWin = i;
    }

    public final void setId(int i) {
        this.id = i;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    /**
     * Package-private so the image provider can read it.
     */
    String image;
    // The raw image string is wrapped in an ImageTemplate on first access.
    private final Lazy imageDelegate = LazyKt.lazy(new SportResult$Line$ImageProvider(this));
    private int position;
    private int id;
    private String name;
    private int countPlayed;
    private int countWin;
    private int countDraw;
    private int countLost;
    /**
     * Counts stay 0 unless set.
     */
    private int countDiff;
    private int countPoints;
}
