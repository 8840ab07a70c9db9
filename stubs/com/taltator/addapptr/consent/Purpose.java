// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A consent purpose: a row of the SDK's consent screen that the user switches on or off.
package com.taltator.addapptr.consent;

public class Purpose {

    private final int id;
    private final String name;
    private boolean enabled;

    public Purpose(int id, boolean enabled, String name, String description) {
        this.id = id;
        this.enabled = enabled;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
