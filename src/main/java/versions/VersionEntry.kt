package versions

// A library version registered in the container.
class VersionEntry
