package unnamed

/**
 * A person of the Zenbetix account API (the user of an account), as the app's person
 * deserializers build it (Deserializers.PersonZenbetixDeserializer); [PersonZenbetix] is the app's
 * own, with the account's TV boxes.
 */
open class PersonZenbetixCommon
