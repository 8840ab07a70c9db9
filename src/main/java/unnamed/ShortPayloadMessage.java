/*
 * Packet preset with type 0, a 4-byte data buffer, the flag set and a short payload.
 */
package unnamed;

public class ShortPayloadMessage extends Packet {
   public ShortPayloadMessage(short payload) {
      super();
      setType((byte)0);
      setData(new byte[4]);
      setFlag(true);
      setPayload(payload);
   }
}
