// Stand-in for the Firebase SDK's sessions component factories: each builds a plain component of its own.
package com.google.firebase.sessions

import dependencies.Container

object FirebaseSessionsRegistrar {
    class ComponentA(val container: Container)

    class ComponentB(val container: Container)

    fun a(container: Container): Any = ComponentA(container)

    fun b(container: Container): Any = ComponentB(container)
}
