package versions

class VersionRegistry(val count: Int) {
    /**
     * Volatile, so a registry published by one thread is seen by others.
     */
    companion object {
        // The shared registry, published once it is built.
        @Volatile
        var instance: VersionRegistry? = null
    }
}
