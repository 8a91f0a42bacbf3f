package versions

// Reports the registered library versions through the shared registry.
class VersionReporter(val entries: Set<VersionEntry>, val registry: VersionRegistry)
