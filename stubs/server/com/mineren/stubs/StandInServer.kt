// STAND-IN: replaces the app's servers, which cannot be had here (media files, user API, payment).
// Written from what the app's own calls send and read; no code of the real servers.
// A small HTTPS server (JDK com.sun.net.httpserver) on 127.0.0.1:443. The JVM reaches it through
// the settings the build writes: -Djdk.net.hosts.file maps the app's host names to 127.0.0.1 and
// -Djavax.net.ssl.trustStore trusts its self-signed certificate (see tools/android-prep.sh).
package com.mineren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandInServer {
    /** The running server; a test may swap one of its contexts for its own handler. */
    lateinit var http: HttpsServer
        private set

    /** Registered users by id: nick and mail. */
    val users = linkedMapOf<Int, Pair<String, String>>()

    /** User ids whose membership was cancelled through upd_storno. */
    val cancellations = mutableListOf<Int>()

    private var nextUserId = 1

    /** Media files are served from this folder: /h_files/DIR/NAME -> media/h_files/DIR/NAME. */
    val media = File(System.getProperty("stub.media", "target/stub-media"))

    @Synchronized
    fun start() {
        if (::http.isInitialized) return
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12")).use { load(it, password) }
        }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        http = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        http.httpsConfigurator = HttpsConfigurator(ssl)
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { serveFile(it) }
        http.createContext("/api/get_ip.php") { reply(it, 200, it.remoteAddress.address.hostAddress) }
        http.createContext("/api/export_sc24_user.php") { requestUser(it) }
        http.createContext("/api/get_nick.php") { ex ->
            val nick = query(ex)["nick"].orEmpty()
            reply(ex, 200, """{"data": ${if (users.values.any { it.first == nick }) 3 else 4}}""")
        }
        http.createContext("/api/get_mail.php") { ex ->
            val mail = query(ex)["mail"].orEmpty()
            reply(ex, 200, """{"data": ${if (users.values.any { it.second == mail }) 3 else 4}}""")
        }
        http.createContext("/api/upd_nick.php") { ex -> update(ex) { old, q -> q["nick"].orEmpty() to old.second } }
        http.createContext("/api/upd_mail.php") { ex -> update(ex) { old, q -> old.first to q["mail"].orEmpty() } }
        http.createContext("/api/upd_storno.php") { ex ->
            val id = query(ex)["userid"]?.toIntOrNull()
            if (id == null || id !in users) reply(ex, 404, "") else { synchronized(this) { cancellations += id }; reply(ex, 200, "1") }
        }
        // Billing stand-in: every account is unpaid.
        http.createContext("/api/get_level.php") { reply(it, 200, "0") }
        http.start()
    }

    /** requestuser: 3 when the nick is taken, 4 when the mail is, otherwise a new user (code 0). */
    @Synchronized
    private fun requestUser(ex: HttpExchange) {
        val q = query(ex)
        val nick = q["nick"].orEmpty()
        val mail = q["mail"].orEmpty()
        when {
            users.values.any { it.first == nick } -> reply(ex, 200, """{"data": 0, "code": 3}""")
            users.values.any { it.second == mail } -> reply(ex, 200, """{"data": 0, "code": 4}""")
            else -> {
                val id = nextUserId++
                users[id] = nick to mail
                reply(ex, 200, """{"data": $id, "code": 0}""")
            }
        }
    }

    @Synchronized
    private fun update(ex: HttpExchange, change: (Pair<String, String>, Map<String, String>) -> Pair<String, String>) {
        val q = query(ex)
        val id = q["userid"]?.toIntOrNull()
        val old = users[id]
        if (id == null || old == null) reply(ex, 200, """{"data": 0}""")
        else { users[id] = change(old, q); reply(ex, 200, """{"data": 1}""") }
    }

    private fun serveFile(ex: HttpExchange) {
        val file = File(media, ex.requestURI.path.trimStart('/'))
        if (!file.isFile || !file.canonicalPath.startsWith(media.canonicalPath)) return reply(ex, 404, "")
        ex.sendResponseHeaders(200, file.length())
        ex.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
