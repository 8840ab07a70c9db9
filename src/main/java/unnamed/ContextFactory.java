/*
 * Supplies the module's Context on each get call, going through Checks.requireNonNull instead of
 * handing back null.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the {@link Context} supplied by the module.
 */
public final class ContextFactory implements Provider<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public final Context get() {
        Context context = module.provideContext();
        Checks.requireNonNull(context);
        return context;
    }
}
