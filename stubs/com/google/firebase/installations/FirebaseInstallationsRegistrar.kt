// Stand-in for the Firebase SDK's installations component factory: it builds a plain component of its own.
package com.google.firebase.installations

import dependencies.Container

object FirebaseInstallationsRegistrar {
    class Component(val container: Container)

    fun a(container: Container): Any = Component(container)
}
