// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the editor of the
// user's attributes; save() keeps the edits in Batch.User (nothing is sent; the identifier is not kept).
package com.batch.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchUserDataEditor {

    private final List<Runnable> edits = new ArrayList<>();

    BatchUserDataEditor() {
    }

    private BatchUserDataEditor edit(final String key, final Object value) {
        edits.add(new Runnable() {
            @Override
            public void run() {
                Batch.User.attributes.put(key, value);
            }
        });
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, long value) {
        return edit(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, double value) {
        return edit(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        return edit(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        return edit(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, Date value) {
        return edit(key, value);
    }

    public BatchUserDataEditor removeAttribute(final String key) {
        edits.add(new Runnable() {
            @Override
            public void run() {
                Batch.User.attributes.remove(key);
            }
        });
        return this;
    }

    public BatchUserDataEditor setIdentifier(final String identifier) {
        return this;
    }

    public void save() {
        for (Runnable edit : edits) {
            edit.run();
        }
        edits.clear();
    }
}
