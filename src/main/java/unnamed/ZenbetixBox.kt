package unnamed

/**
 * A TV box of a Zenbetix account, one entry of a person's "boxes" array (see [PersonZenbetix]).
 */
class ZenbetixBox
