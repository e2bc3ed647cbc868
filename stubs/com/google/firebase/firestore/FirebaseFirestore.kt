// STAND-IN for Cloud Firestore (a server): a small working in-memory replacement with the members
// the app calls. Documents by path; snapshot listeners hear the current state at once and every
// later write, on the main thread, as the real one delivers them.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date

class FirebaseFirestore private constructor() {
    private val docs = sortedMapOf<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Listener>()
    private val main = Handler(Looper.getMainLooper())

    private inner class Listener(val path: String, val deliver: () -> Unit) : ListenerRegistration, Runnable {
        @Volatile var active = true
        override fun run() { if (active) deliver() }
        override fun remove() {
            active = false
            synchronized(this@FirebaseFirestore) { listeners.remove(this) }
        }
    }

    fun collection(path: String) = CollectionReference(this, path)

    fun document(path: String) = DocumentReference(this, path)

    internal fun snapshot(path: String) =
        DocumentSnapshot(path.substringAfterLast('/'), synchronized(this) { docs[path] })

    internal fun query(path: String) = QuerySnapshot(synchronized(this) {
        docs.filterKeys { it.substringBeforeLast('/') == path }
            .map { (p, data) -> DocumentSnapshot(p.substringAfterLast('/'), data) }
    })

    internal fun write(path: String, data: Map<String, Any?>) {
        // A serverTimestamp is stored as a java.util.Date, but the real SDK reads timestamps back
        // as com.google.firebase.Timestamp.
        val stored = data.mapValues { if (it.value is FieldValue) Date() else it.value }
        val heard = synchronized(this) {
            docs[path] = stored
            listeners.filter { it.path == path || it.path == path.substringBeforeLast('/') }
        }
        heard.forEach { main.post(it) }
    }

    internal fun listen(path: String, deliver: () -> Unit): ListenerRegistration =
        Listener(path, deliver).also {
            synchronized(this) { listeners += it }
            main.post(it)
        }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    /** A new document with a random 20-character id, as the real one makes. */
    fun document(): DocumentReference =
        document((1..20).map { ID_CHARS.random() }.joinToString(""))

    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.listen(path) { listener.onEvent(db.query(path), null) }

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")

    /**
     * The Task is already complete when returned, whereas the real get() finishes asynchronously.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(db.snapshot(path))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        db.write(path, data)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.listen(path) { listener.onEvent(db.snapshot(path), null) }
}

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun exists() = data != null
    fun get(field: String): Any? = data?.get(field)
    /**
     * A field of another type gives null here, whereas the real getString and getBoolean throw a
     * RuntimeException.
     */
    fun getString(field: String) = get(field) as? String
    fun getBoolean(field: String) = get(field) as? Boolean
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: Exception?)
}

fun interface ListenerRegistration {
    fun remove()
}

/** serverTimestamp() is stored as the time of the write. */
class FieldValue private constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp() = FieldValue()
    }
}
