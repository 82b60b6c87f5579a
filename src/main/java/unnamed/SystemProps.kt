/*
 * Reads bounded Int settings from JVM system properties.
 */
package unnamed

object SystemProps {
    /**
     * The JVM system property [name] as an Int, [default] when it is absent; refused outside min..max.
     */
    fun readInt(name: String, default: Int, min: Int, max: Int): Int {
        // Non-numeric text throws NumberFormatException; with a range of 1..8, a value of 9 throws
        // IllegalArgumentException.
        val value = System.getProperty(name)?.toInt() ?: return default
        require(value in min..max) { "System property '$name' should be in $min..$max, but is $value" }
        return value
    }
}
