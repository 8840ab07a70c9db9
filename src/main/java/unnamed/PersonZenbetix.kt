package unnamed

/**
 * The app's Zenbetix person: the account's TV boxes, which Deserializers.PersonZenbetixDeserializer
 * reads from the person's "boxes" array (null when the answer has no such array).
 */
class PersonZenbetix : PersonZenbetixCommon() {
    @JvmField
    var boxes: ArrayList<ZenbetixBox>? = null
}
