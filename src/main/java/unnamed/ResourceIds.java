/*
 * Holds three fixed integer identifiers as public constants.
 */
package unnamed;

public final class ResourceIds {
   public static final int ID_ONE = 2131624200;
   public static final int ID_TWO = 2131624201;
   public static final int ID_THREE = 2131624202;
}
