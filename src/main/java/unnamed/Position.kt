package unnamed

import java.io.Serializable

/**
 * Line and column position.
 */
class Position(
  /**
   * Line number.
   */
  private val line: Int,
  /**
   * Column number.
   */
  private val column: Int
) : Serializable {


  /**
   * Equal only to another Position with the same line and column.
   */
  override fun equals(other: Any?): Boolean = if (this === other) true else other is Position
      && line == other.line
      && column == other.column


  override fun hashCode(): Int = line * 31 + column


  override fun toString(): String = "Position(line=$line, column=$column)"


  /**
   * ORIGIN is (-1, -1) and hashes to -32.
   */
  companion object {

    /**
     * Position with line and column set to -1.
     */
    val ORIGIN = Position(-1, -1)
  }
}
