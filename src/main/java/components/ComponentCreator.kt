package components

import dependencies.Container

// Builds a component from the ones already registered in the container.
interface ComponentCreator {
    /**
     * The result's type depends on the implementation, so callers cast it.
     */
    fun createComponents(container: Container): Any?
}
