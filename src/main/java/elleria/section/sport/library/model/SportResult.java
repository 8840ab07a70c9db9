package elleria.section.sport.library.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class SportResult {
    public final ArrayList<SportResult$Line> getLines() {
        return this.lines;
    }

    public final String getName() {
        return this.name;
    }

    public final void setLines(ArrayList<SportResult$Line> arrayList) {
        this.lines = arrayList;
    }

    public final void setName(String str) {
        this.name = str;
    }

    /**
     * Null until setLines is called; getLines returns the same list, not a copy.
     */
    private ArrayList<SportResult$Line> lines;
    private String name;
}
