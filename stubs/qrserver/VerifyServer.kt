// Stand-in for the hunt's QR check server, which is not here: a small HTTP server on loopback. POST /verifyUser
// with {"UserId": "..."} answers {"valid": true} only for an id listed in users.txt, {"valid": false} otherwise.
// Arguments: the port (default 8099) and the users file (default stubs/qrserver/users.txt).
package qrserver

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8099
    val users = File(args.getOrNull(1) ?: "stubs/qrserver/users.txt").readLines().map { it.trim() }.filter { it.isNotEmpty() }
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    server.createContext("/verifyUser") { exchange ->
        val answer = if (exchange.requestMethod != "POST") 405 to "" else try {
            val id = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject.get("UserId").asString
            200 to "{\"valid\": ${id in users}}"
        } catch (e: RuntimeException) {
            400 to ""
        }
        val body = answer.second.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.first, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
    println("QR check stand-in listening on http://127.0.0.1:$port/")
}
