// Stand-in for Firebase's component runtime: a Container over the components it is given.
package com.google.firebase.components

import dependencies.Container

class ComponentRuntime(private vararg val components: Any) : Container {
    override fun <T> getAll(type: Class<T>): Set<T> = components.filterIsInstance(type).toSet()
}
