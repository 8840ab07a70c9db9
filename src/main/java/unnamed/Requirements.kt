package unnamed

/**
 * Classe représentant une liste de requirements, accessibles par index.
 */
class Requirements private constructor(private val requirements: List<Requirement>) {
    /**
     * Obtient le requirement stocké à l'index spécifié.
     * @param index position du requirement dans la liste
     * @return le requirement stocké à `index`, ou `null`
     * si aucun requirement n'existe à cet index
     */
    fun getRequirement(index: Int): Requirement? {
        // Any out-of-range index, including a negative one, yields null instead of throwing.
        return requirements.getOrNull(index)
    }

    companion object {
        /**
         * Every empty result shares this instance, so empty results compare identical to
         * getEmpty().
         */
        private val EMPTY = Requirements(emptyList())

        /**
         * Construire des Requirements à partir d'une table.
         * @param table les Requirements construites a partir de cette table
         * @return la liste vide si la table ne contient aucun requirement
         */
        fun fromTable(table: ItemListMessage): Requirements =
            if (table.requirementCount == 0) getEmpty()
            else Requirements(table.requirementList)


        /**
         * Obtient une liste d'objectifs vide.
         * @return liste de requirements vide
         */
        fun getEmpty(): Requirements {
            return EMPTY
        }
    }

}
