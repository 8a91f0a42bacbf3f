/*
 * Runs each PigeonDispatcher role once under Robolectric and prints the outcomes instead of
 * asserting them. Each call uses a fresh dispatcher, and its constructor number selects the
 * variant. The container, the in-memory database and the activity are each built just before the
 * calls that need them.
 */
package example

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.webkit.WebStorage
import com.google.firebase.components.ComponentRuntime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import transport.ContextRecord
import versions.VersionEntry
import versions.VersionReporter
import webview.PigeonDispatcher

// Plays the hosts' part for each role of PigeonDispatcher and prints what it gives: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val container = ComponentRuntime(VersionEntry(), VersionEntry())
        // Kinds 11, 14 and 0 each yield a different component class.
        for (kind in listOf(11, 14, 0)) println("createComponents($kind): ${PigeonDispatcher(kind).createComponents(container)!!.javaClass.name}")
        val first = PigeonDispatcher(12).createComponents(container) as VersionReporter
        val second = PigeonDispatcher(12).createComponents(container) as VersionReporter
        // The two dispatchers are separate, yet they share one registry, so the identity check
        // prints true.
        println("createComponents(12): entries ${first.entries}, one registry for both calls: ${first.registry === second.registry}")

        // The range plus 0 gives nine kinds, and 0 prints LinkedHashMap.
        for (kind in (17..24) + 0) println("newCollection($kind): ${PigeonDispatcher(kind).newCollection().javaClass.name}")

        val db = SQLiteDatabase.create(null)
        // Splitting on semicolons can leave blank pieces, and the filter drops them before
        // execSQL.
        javaClass.getResource("/schema.sql")!!.readText().split(";").filter { it.isNotBlank() }.forEach(db::execSQL)
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, ?), (2, 'log', 2, NULL), (3, 'idle', 1, NULL)", arrayOf("aGVsbG8="))
        // Context 2 has two events and context 3 has none, so apply prints one line for context 1
        // and one for context 2.
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (2), (2)")
        for (record in PigeonDispatcher(0).apply(db) as List<*>) {
            val context = record as ContextRecord
            // The extras bytes are shown as a String in the default charset, and a missing value
            // prints as null.
            println("apply: ${context.backendName}, ${context.priority}, ${context.extras?.let { String(it) }}")
        }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).apply { isFocusableInTouchMode = true }
        activity.setContentView(view)
        println("hasFocus before: ${PigeonDispatcher(0).hasFocus(view)}")
        view.requestFocus()
        println("hasFocus after: ${PigeonDispatcher(0).hasFocus(view)}")

        // Sending the log to standard output makes the failures logged under Results appear among
        // the printed lines.
        ShadowLog.stream = System.out
        println("handleMessage: success, error, not a list")
        PigeonDispatcher(0).handleMessage(listOf("done"))
        PigeonDispatcher(0).handleMessage(listOf("denied", "Access denied", null))
        // A null message is not a list, so this call logs a failure instead of a reply.
        PigeonDispatcher(3).handleMessage(null)

        PigeonDispatcher(0).deleteAllData(listOf(WebStorage.getInstance())) { println("deleteAllData reply: $it") }
    }
}
