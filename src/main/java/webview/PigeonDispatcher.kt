/*
 * Acts as several callback objects in one class, with the constructor's `kind` choosing the branch
 * taken by createComponents, newCollection and handleMessage. The other overrides ignore `kind`.
 * apply reads transport contexts out of SQLite into records, handleMessage turns pigeon channel
 * replies into failures, and deleteAllData clears WebStorage and answers through a MessageReply.
 * The only state shared across calls is the VersionRegistry singleton that kind 12 creates on
 * first use.
 */
package webview

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.view.View
import android.webkit.WebStorage

import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import components.ComponentCreator
import containers.BasicMap
import containers.InstanceFactory
import dependencies.Container
import encoding.PriorityCodec
import errors.ChannelErrors
import errors.ErrorLists
import messaging.IncomingMessageHandler
import messaging.ReplyCallback
import persistence.DatabaseFunction
import replies.MessageReply
import results.ResultLists
import results.Results
import tasks.FailureListener
import transport.ContextRecord
import versions.VersionEntry
import versions.VersionRegistry
import versions.VersionReporter
import views.ViewPredicate

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

// Implements several callback interfaces at once; `kind` selects which behaviour applies.
class PigeonDispatcher(val kind: Int) : 
    IncomingMessageHandler, ReplyCallback, ComponentCreator, FailureListener, DatabaseFunction, ViewPredicate, InstanceFactory {
    
    /**
     * The extra argument `x` is discarded, so this behaves exactly like the single-argument
     * constructor.
     */
    constructor(x: Any?, kind: Int) : this(kind)
    
    /**
     * Kind 11 and kind 14 each map to their own registrar call, and kind 12 builds a
     * VersionReporter. Every other value, including 13, falls through to
     * FirebaseSessionsRegistrar.a.
     */
    override fun createComponents(container: Container): Any? =
        when (kind) {
            11 -> FirebaseInstallationsRegistrar.a(container)
            12 -> {
                // Collects every VersionEntry registered in the container; the reporter receives
                // them together with the shared registry.
                val versionEntries = container.getAll(VersionEntry::class.java)
                // Lazily creates the shared registry instance.
                var registry = VersionRegistry.instance
                // Double-checked creation of the registry. The unlocked read skips synchronisation
                // once an instance exists. The second read inside the lock stops two threads that
                // both saw null from each creating their own registry.
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                // `registry!!` cannot fail here, because every path above either found a non-null
                // instance or assigned a new one.
                VersionReporter(versionEntries, registry!!)
            }
            14 -> FirebaseSessionsRegistrar.b(container)
            else -> FirebaseSessionsRegistrar.a(container)
        }
    
    /**
     * Kinds 17 to 24 pick a specific container, and any other kind yields an insertion-ordered
     * LinkedHashMap. TreeSet and TreeMap order by natural ordering, so their elements or keys must
     * be mutually Comparable. The two concurrent maps reject null keys and values.
     */
    override fun newCollection(): Any =
        when (kind) {
            17 -> BasicMap(true)
            18 -> TreeSet<Any>()
            19 -> LinkedHashSet<Any>()
            20 -> ArrayDeque<Any>()
            21 -> ArrayList<Any>()
            22 -> ConcurrentSkipListMap<Any, Any>()
            23 -> ConcurrentHashMap<Any, Any>()
            24 -> TreeMap<Any, Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    
    /**
     * The input must be an SQLiteDatabase, otherwise the cast throws ClassCastException before any
     * query runs.
     */
    override fun apply(input: Any?): Any {
        val database = input as SQLiteDatabase
        // The join keeps only contexts referenced by at least one event. DISTINCT collapses the
        // repeats that appear when one context has several events. Columns 1 to 3 are read by
        // index below, while `_id` at index 0 is selected but not read.
        val cursor = database.rawQuery(
            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
            arrayOfNulls(0)
        )
        val contexts = ArrayList<Any?>()
        // The finally block closes the cursor even when building or decoding a row throws. When
        // the query matches no rows, an empty list is returned.
        try {
            while (cursor.moveToNext()) {
                val builder = ContextRecord.builder()
                builder.setBackendName(cursor.getString(1))
                // Priority is stored as a plain integer and turned back into a priority value by
                // PriorityCodec.
                builder.priority = PriorityCodec.decode(cursor.getInt(2))
                val extras = cursor.getString(3)
                // A NULL extras column stays null rather than becoming an empty array. With
                // Base64.DEFAULT the stored text must be standard Base64; malformed text makes
                // decode throw IllegalArgumentException.
                builder.extras = if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)
                contexts.add(builder.build())
            }
            return contexts
        } finally {
            cursor.close()
        }
    }
    
    /**
     * Delegates straight to the view, whatever `kind` is.
     */
    override fun hasFocus(view: View): Boolean = view.hasFocus()
    
    // A list reply with more than one element carries an error as code, message and details.
    override fun handleMessage(reply: Any?) {
        // The branches differ only in the channel name used in the connection error. Kinds 0, 1
        // and 3 to 8 name their own channels, and any other kind, including 2, reports the
        // X509Certificate channel. A list of size 0 or 1 counts as success and does nothing. Any
        // non-list reply, null included, reports "channel-error".
        when (kind) {
            0 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        // For example, a reply of ["code", "msg", null] produces
                        // PigeonError("code", "msg", null). Only the details element may be null,
                        // through the `String?` cast.
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.", "")
                }
            }
            1 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.", "")
                }
            }
            3 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.", "")
                }
            }
            4 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.onScrollChanged'.", "")
                }
            }
            5 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.", "")
                }
            }
            6 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestErrorCompat'.", "")
                }
            }
            7 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError'.", "")
                }
            }
            8 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.", "")
                }
            }
            else -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Results.failure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ChannelErrors.failure("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", "")
                }
            }
        }
    }
    
    /**
     * Failures passed here are ignored, and nothing is recorded or rethrown.
     */
    override fun onError(exception: Exception) {}
    
    /**
     * The first element of the message list must be the WebStorage to clear. Catching Throwable
     * turns any failure into an error result instead of letting it escape, so exactly one reply is
     * sent on either path.
     */
    override fun deleteAllData(message: Any?, reply: MessageReply) {
        val args = message as List<*>
        val webStorage = args[0] as WebStorage
        val result = try {
            webStorage.deleteAllData()
            // On success the reply carries a wrapped null, since deleteAllData returns nothing.
            ResultLists.wrapResult(null)
        } catch (throwable: Throwable) {
            ErrorLists.wrapError(throwable)
        }
        reply.reply(result)
    }
}
