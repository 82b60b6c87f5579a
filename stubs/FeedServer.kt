/*
 * Stand-in for the remote feed server, which can't be had here: an HTTP server on loopback that
 * answers GET /feeds and GET /feed from a JSON data file, checking api_key and client_id against it.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object FeedServer {
    /** Read on each request, so that a test may point it at other data between syncs. */
    @Volatile var data = File("stubs/feeds.json")
    /** Requests answered so far. */
    @Volatile var requests = 0
    private var server: HttpServer? = null

    fun start(port: Int) {
        server = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> answer(exchange).also { exchange.close() } }
            start()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&')
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val json = JsonParser.parseString(data.readText()).asJsonObject
        val feeds = json.getAsJsonArray("feeds").map { it.asJsonObject }
        val feed = feeds.firstOrNull { it["id"].asString == query["id"] }
        val answer = JsonObject()
        val error = when {
            query["api_key"] != json["api_key"].asString || query["client_id"] != json["client_id"].asString ->
                "Wrong api key or client id"
            exchange.requestURI.path == "/feeds" -> {
                answer.add("feeds", JsonArray().apply { feeds.forEach { add(it.deepCopy().apply { remove("items") }) } })
                null
            }
            feed == null -> "Unknown feed"
            else -> {
                val items = feed.getAsJsonArray("items").map { it.asJsonObject.deepCopy().apply { add("feed_id", feed["id"]) } }
                answer.add("feed", JsonArray().apply { items.forEach(::add) })
                null
            }
        }
        answer.addProperty("error", if (error == null) 0 else 1)
        answer.addProperty("error_message", error)
        val body = answer.toString().toByteArray()
        requests++
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
