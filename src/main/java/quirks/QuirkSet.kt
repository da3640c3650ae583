/*
 * get returns the first quirk that is an instance of the class, or null; subclasses also match.
 */
package quirks

class QuirkSet(private val quirks: List<Any>) {
    fun get(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }
}
