package persistence

// A unit of work run on the event store's database.
interface DatabaseFunction {
    /**
     * The result is never null; the tests read it as a list of ContextRecord.
     */
    fun apply(input: Any?): Any
}
