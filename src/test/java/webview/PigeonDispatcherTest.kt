/*
 * Checks each PigeonDispatcher role by what it produces: the component or collection chosen by the
 * constructor number, the records read from an in-memory database, a View's focus, the log entries
 * under the Results tag, and the replies given to MessageReply. The database test then corrupts
 * rows and checks that apply throws.
 */
package webview

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.webkit.WebStorage
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.gson.internal.LinkedTreeMap
import encoding.Priority
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import replies.MessageReply
import transport.ContextRecord
import versions.VersionEntry
import versions.VersionReporter
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

@RunWith(RobolectricTestRunner::class)
class PigeonDispatcherTest {
    @Test
    fun createComponentsPicksTheFactoryByKind() {
        val entries = arrayOf(VersionEntry(), VersionEntry())
        // The string is not a VersionEntry, so getAll leaves it out and the entries match only the
        // two created above.
        val container = ComponentRuntime(*entries, "not an entry")
        assertTrue(PigeonDispatcher(11).createComponents(container) is FirebaseInstallationsRegistrar.Component)
        assertTrue(PigeonDispatcher(14).createComponents(container) is FirebaseSessionsRegistrar.ComponentB)
        assertTrue(PigeonDispatcher(0).createComponents(container) is FirebaseSessionsRegistrar.ComponentA)
        val first = PigeonDispatcher(12).createComponents(container) as VersionReporter
        // The two-argument form with a null first argument still gives a reporter that shares the
        // first reporter's registry.
        val second = PigeonDispatcher(null, 12).createComponents(container) as VersionReporter
        assertEquals(entries.toSet(), first.entries)
        assertSame(first.registry, second.registry)
    }

    @Test
    fun newCollectionGivesEachKindItsType() {
        listOf(
            LinkedTreeMap::class, TreeSet::class, LinkedHashSet::class, ArrayDeque::class,
            ArrayList::class, ConcurrentSkipListMap::class, ConcurrentHashMap::class, TreeMap::class
        ).forEachIndexed { i, type -> assertEquals(type.java, PigeonDispatcher(17 + i).newCollection().javaClass) }
        assertEquals(LinkedHashMap::class.java, PigeonDispatcher(0).newCollection().javaClass)
    }

    @Test
    fun applyReadsEachContextThatHasEvents() {
        val db = SQLiteDatabase.create(null)
        javaClass.getResource("/schema.sql")!!.readText().split(";").filter { it.isNotBlank() }.forEach(db::execSQL)
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'a', 2, ?), (2, 'b', 0, NULL), (3, 'c', 1, NULL)", arrayOf("AQI="))
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (2)")
        @Suppress("UNCHECKED_CAST")
        val records = (PigeonDispatcher(0).apply(db) as List<ContextRecord>).sortedBy { it.backendName }
        // Codes 2 and 0 give HIGHEST and DEFAULT, which matches the enum's order.
        assertEquals(listOf("a" to Priority.HIGHEST, "b" to Priority.DEFAULT), records.map { it.backendName to it.priority })
        // The stored text for a comes back as the bytes 1 and 2.
        assertArrayEquals(byteArrayOf(1, 2), records[0].extras)
        assertNull(records[1].extras)
        // Code 3 has no Priority entry, so apply throws IllegalArgumentException.
        db.execSQL("UPDATE transport_contexts SET priority = 3 WHERE _id = 2")
        assertThrows(IllegalArgumentException::class.java) { PigeonDispatcher(0).apply(db) }
        // Once the priority is valid again, an extras value of 'A' alone still makes apply throw.
        db.execSQL("UPDATE transport_contexts SET priority = 0, extras = 'A' WHERE _id = 2")
        assertThrows(IllegalArgumentException::class.java) { PigeonDispatcher(0).apply(db) }
    }

    @Test
    fun hasFocusFollowsTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).apply { isFocusableInTouchMode = true }
        activity.setContentView(view)
        // The view is focusable in touch mode but is not yet focused.
        assertFalse(PigeonDispatcher(0).hasFocus(view))
        view.requestFocus()
        assertTrue(PigeonDispatcher(0).hasFocus(view))
    }

    @Test
    fun handleMessageReportsErrorRepliesAndChannelErrors() {
        // A one-element list is a success reply and logs nothing.
        PigeonDispatcher(0).handleMessage(listOf(null))
        assertTrue(ShadowLog.getLogsForTag("Results").isEmpty())
        PigeonDispatcher(0).handleMessage(listOf("code", "message", null))
        // A three-element list becomes a PigeonError, and its toString is logged under Results.
        assertEquals("PigeonError(code, message, null)", ShadowLog.getLogsForTag("Results").single().msg)
        // Clearing the log lets single() see only the entry from the next call.
        ShadowLog.clear()
        PigeonDispatcher(1).handleMessage("not a list")
        // A reply that is not a list logs a failure that names the quoted channel.
        assertTrue(ShadowLog.getLogsForTag("Results").single().msg.contains("'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'"))
    }

    @Test
    fun deleteAllDataRepliesOnce() {
        val replies = mutableListOf<Any?>()
        val reply = MessageReply { replies.add(it) }
        PigeonDispatcher(0).deleteAllData(listOf(WebStorage.getInstance()), reply)
        // A successful deletion replies with a one-element list that holds null.
        assertEquals(listOf(listOf(null)), replies)
        for (error in listOf(IllegalStateException("denied"), PigeonError("code", "message", "details"))) {
            // This subclass throws from deleteAllData, so each exception has to come back as an
            // error reply.
            PigeonDispatcher(0).deleteAllData(listOf(object : WebStorage() {
                override fun deleteAllData() = throw error
            }), reply)
        }
        // A plain exception gives its simple class name and its toString text first.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: denied"), (replies[1] as List<*>).take(2))
        // The fields of a PigeonError pass through unchanged.
        assertEquals(listOf("code", "message", "details"), replies[2])
        // Three calls give three replies, one for each call.
        assertEquals(3, replies.size)
    }
}
