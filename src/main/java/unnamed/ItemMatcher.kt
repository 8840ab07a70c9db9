/*
 * Base for testing items of type F and turning a suggestion into choices.
 */
package unnamed

abstract class ItemMatcher<F> {

    abstract fun matches(item: F): Boolean

    abstract fun toChoices(suggest: Any): Array<SuggestionChoice>
}
