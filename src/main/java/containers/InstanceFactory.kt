package containers

// Creates a new, empty collection.
interface InstanceFactory {
    /**
     * Returned as Any, so callers must check or cast the concrete type.
     */
    fun newCollection(): Any
}
