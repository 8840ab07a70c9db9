/*
 * Three-state setting; declaration order gives On, Off and Auto the ordinals 0, 1 and 2.
 */
package unnamed;

public enum ToggleMode {
    On, Off, Auto
}
