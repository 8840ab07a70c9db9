/*
 * Holds one generated integer string resource identifier; the constructor is private, so the class
 * is never instantiated.
 */
package elleria;

public final class R$string {

  private R$string() {
  }

  public static final int define_int_Addapptr = 2131952128;
}
