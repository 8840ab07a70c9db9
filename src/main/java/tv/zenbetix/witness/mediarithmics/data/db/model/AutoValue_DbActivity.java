/*
 * Immutable value holder for one activity row, implementing ActivityModel with final fields that
 * are set once in the constructor. toString prints all four fields. equals compares against any
 * ActivityModel by accessor values, with null matching only null. hashCode mixes the same four
 * values, so equal instances of this class hash alike.
 */
package tv.zenbetix.witness.mediarithmics.data.db.model;

final class AutoValue_DbActivity implements ActivityModel {

  private final long _id;

  private final String json;

  private final Boolean status;

  private final long last_modified;

  /**
   * No validation is done: json and status may be null, matching nullable columns.
   */
  AutoValue_DbActivity(
      long _id,
      String json,
      Boolean status,
      long last_modified) {
    this._id = _id;
    this.json = json;
    this.status = status;
    this.last_modified = last_modified;
  }

  @Override
  public long _id() {
    return _id;
  }

  @Override
  public String json() {
    return json;
  }

  @Override
  public Boolean status() {
    return status;
  }

  @Override
  public long last_modified() {
    return last_modified;
  }

  @Override
  public String toString() {
    return "DbActivity{"
        + "_id=" + _id + ", "
        + "json=" + json + ", "
        + "status=" + status + ", "
        + "last_modified=" + last_modified
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ActivityModel compares through its accessors, not only instances of this class.
    if (o instanceof ActivityModel) {
      ActivityModel that = (ActivityModel) o;
      // The ids and timestamps are compared as primitives; json and status use equals after the
      // null checks.
      return (this._id == that._id())
           && ((this.json == null) ? (that.json() == null) : this.json.equals(that.json()))
           && ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
           && (this.last_modified == that.last_modified());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiplying by 1000003 before each field makes the result depend on field order as well as
    // values.
    h *= 1000003;
    // Folds the 64-bit id into an int by XORing its high and low halves; for example an id of 1
    // contributes 1.
    h ^= (int) ((_id >>> 32) ^ _id);
    h *= 1000003;
    h ^= (json == null) ? 0 : json.hashCode();
    h *= 1000003;
    h ^= (status == null) ? 0 : status.hashCode();
    h *= 1000003;
    h ^= (int) ((last_modified >>> 32) ^ last_modified);
    return h;
  }

}
