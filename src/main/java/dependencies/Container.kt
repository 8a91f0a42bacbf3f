package dependencies

// The registered components, looked up by type.
interface Container {
    // Every registered component of the given type.
    fun <T> getAll(type: Class<T>): Set<T>
}
