// Stand-in for the app's server (agreement list, feedback, config, account status, picture and
// live-photo processing): a small HTTP server on 127.0.0.1. It keeps what it is sent, answers from
// server-data.json beside this file (edit it to change the agreements or the version info), and
// processes pictures for real with javax.imageio (PictureWork.kt).
package appserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.util.concurrent.Executors

object AppServer {
    /** The port that the app's setting server_base_url names. */
    const val PORT = 18733

    private val gson = Gson()
    private val feedback = JsonArray()
    private val statuses = HashMap<String, JsonObject>()
    private var server: HttpServer? = null

    /**
     * Starts the server on PORT once per JVM (the tests call this; a server that another class
     * loader of this JVM started counts). While another process holds the port, waits for it.
     */
    @JvmStatic
    @Synchronized
    fun ensureStarted() {
        if (server != null || System.getProperty("appserver.running") != null) return
        val deadline = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                start(PORT)
                System.setProperty("appserver.running", "$PORT")
                return
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) return
                Thread.sleep(500)
            }
        }
    }

    fun start(port: Int) {
        System.setProperty("java.awt.headless", "true")
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/api/agreement/list") { reply(it, 200, "success", agreements(it)) }
        s.createContext("/api/agreement/page/") { agreementPage(it) }
        s.createContext("/api/feedback") { feedback(it) }
        s.createContext("/api/config") { config(it) }
        s.createContext("/api/status") { status(it) }
        s.createContext("/api/picture/process") { process(it) }
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "appserver").apply { isDaemon = true } }
        s.start()
        server = s
    }

    private fun data(): JsonObject {
        val file = File(System.getProperty("appserver.data") ?: "stubs/appserver/server-data.json")
        return JsonParser.parseString(file.readText()).asJsonObject
    }

    private fun body(ex: HttpExchange): JsonObject =
        JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }).asJsonObject

    private fun reply(ex: HttpExchange, code: Int, message: String, data: JsonElement?) {
        val json = JsonObject()
        json.addProperty("code", code)
        json.addProperty("message", message)
        json.add("data", data)
        send(ex, "application/json; charset=utf-8", gson.toJson(json))
    }

    private fun send(ex: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Types 1, 2, 7 and 8 with links to this server's own pages. */
    private fun agreements(ex: HttpExchange): JsonArray {
        val list = JsonArray()
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$PORT"
        for (item in data().getAsJsonArray("agreements")) {
            val a = item.asJsonObject
            val info = JsonObject()
            info.addProperty("protocolType", a.get("protocolType").asInt)
            info.addProperty("protocolName", a.get("protocolName").asString)
            info.addProperty("protocolUrl", "http://$host/api/agreement/page/${a.get("protocolType").asInt}")
            list.add(info)
        }
        return list
    }

    private fun agreementPage(ex: HttpExchange) {
        val type = ex.requestURI.path.substringAfterLast('/')
        val a = data().getAsJsonArray("agreements").map { it.asJsonObject }
            .firstOrNull { it.get("protocolType").asString == type }
        val title = a?.get("protocolName")?.asString ?: "未找到"
        val text = a?.get("content")?.asString ?: ""
        send(ex, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3><p>$text</p></body></html>")
    }

    /** POST keeps a feedback and thanks for it; GET lists what was kept. */
    private fun feedback(ex: HttpExchange) {
        if (ex.requestMethod == "GET") return synchronized(feedback) { reply(ex, 200, "success", feedback.deepCopy()) }
        val body = body(ex)
        if (body.get("content")?.asString.isNullOrBlank()) return reply(ex, 400, "反馈内容不能为空", null)
        synchronized(feedback) { feedback.add(body) }
        reply(ex, 200, "success", gson.toJsonTree("感谢您的反馈，我们会尽快处理"))
    }

    /** Answers the value held under configKey (status 1), or status 0 when none is held. */
    private fun config(ex: HttpExchange) {
        val key = body(ex).get("configKey")?.asString ?: ""
        val value = data().getAsJsonObject("config").get(key)
        val answer = JsonObject()
        answer.addProperty("configKey", key)
        answer.addProperty("configValue", value?.let { if (it.isJsonPrimitive) it.asString else gson.toJson(it) })
        answer.addProperty("status", if (value == null) 0 else 1)
        reply(ex, 200, "success", answer)
    }

    /** Keeps a device's account state: 1 account deleted, 2 agreement revoked. */
    private fun status(ex: HttpExchange) {
        val body = body(ex)
        val device = body.get("deviceId")?.asString
        val status = body.get("status")?.asInt ?: 0
        if (device.isNullOrBlank()) return reply(ex, 400, "缺少设备标识", null)
        if (status != 1 && status != 2) return reply(ex, 400, "未知状态", null)
        val data = JsonObject()
        data.addProperty("deviceId", device)
        data.addProperty("status", status)
        data.addProperty("updateTime", System.currentTimeMillis())
        synchronized(statuses) { statuses[device] = data }
        reply(ex, 200, "success", data)
    }

    private fun process(ex: HttpExchange) {
        val body = body(ex)
        fun text(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
        val result = try {
            PictureWork.process(body.get("type")?.asInt ?: 0, text("image"), text("image_one"), text("style"),
                body.get("target_age")?.asInt ?: -1)
        } catch (e: IllegalArgumentException) {
            return reply(ex, 400, e.message ?: "处理失败", null)
        } catch (e: Exception) {
            return reply(ex, 500, "处理失败: $e", null)
        }
        reply(ex, 200, "success", gson.toJsonTree(result))
    }

    /** The start command: `java appserver.AppServer [port]`. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: PORT
        start(port)
        println("App server stand-in on http://127.0.0.1:$port/")
        Thread.currentThread().join()
    }
}
