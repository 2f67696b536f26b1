package com.ralvemex.miaoquplaylet.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvemex.miaoquplaylet.mvp.model.BannerList
import com.ralvemex.miaoquplaylet.mvp.model.HotStyleTypesList
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineListBean
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import com.ralvemex.miaoquplaylet.mvp.model.UserBean
import com.ralvemex.miaoquplaylet.mvp.model.VipBean
import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A call the backend refused (envelope code != 200), or one that got no readable answer.
 */
class ApiException(message: String, val code: Int) : IOException(message)

/**
 * An order as the backend creates it: its id and the pay parameters for the payment SDK.
 */
class OrderBean {
    var orderId: String = ""
    var params: WxPayParamBean = WxPayParamBean()
}

/**
 * The backend client: plain HTTP with Gson. Every answer is an envelope
 * {"code":200,"msg":"...","data":...}; any other code throws [ApiException] carrying msg.
 * Calls block, so they are made off the main thread.
 */
object ApiClient {
    /** The system property that sets the backend's base URL. */
    const val BASE_URL_PROPERTY = "miaoqu.baseUrl"
    const val DEFAULT_BASE_URL = "http://localhost:8089/"

    private const val CONNECT_TIMEOUT_MS = 5_000
    private const val READ_TIMEOUT_MS = 10_000

    private val gson = Gson()

    /** Read on every call, so the setting may change while the app runs (tests start the backend on any port). */
    fun baseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    fun hotStyleTypes(): HotStyleTypesList =
        parse(get("api/types"), HotStyleTypesList::class.java)

    fun videoList(type: Int, pageNum: Int, pageSize: Int): BannerList =
        parse(get("api/videos", mapOf("type" to type, "pageNum" to pageNum, "pageSize" to pageSize)), BannerList::class.java)

    fun videoIndex(vedioId: String): IndexList =
        parse(get("api/index", mapOf("vedioId" to vedioId)), IndexList::class.java)

    /** Sends the map as it is (it carries vedioId); the answer lists only the newly unlocked episodes. */
    fun unlock(map: Map<String, Any>): IndexList =
        parse(post("api/unlock", map), IndexList::class.java)

    fun collect(vedioId: String) {
        post("api/collect", mapOf("vedioId" to vedioId))
    }

    fun cancelCollect(vedioId: String) {
        post("api/cancelCollect", mapOf("vedioId" to vedioId))
    }

    fun nineShow(): NineShowBean =
        parse(get("api/nineShow"), NineShowBean::class.java)

    fun userInfo(): UserBean =
        parse(get("api/user"), UserBean::class.java)

    fun nineList(): NineListBean =
        parse(get("api/nineList"), NineListBean::class.java)

    fun nineDraw(): NineListBean.NineBean =
        parse(post("api/nineDraw", emptyMap<String, Any>()), NineListBean.NineBean::class.java)

    fun vipInfo(vedioId: String): VipBean =
        parse(get("api/vipInfo", mapOf("vedioId" to vedioId)), VipBean::class.java)

    fun createOrder(vedioId: String, vipId: Int): OrderBean =
        parse(post("api/order", mapOf("vedioId" to vedioId, "vipId" to vipId)), OrderBean::class.java)

    private fun get(path: String, query: Map<String, Any> = emptyMap()): JsonElement? {
        val queryString = query.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8")
        }
        val url = baseUrl() + path + if (queryString.isEmpty()) "" else "?$queryString"
        return execute("GET", url, null)
    }

    private fun post(path: String, body: Any): JsonElement? =
        execute("POST", baseUrl() + path, gson.toJson(body))

    /** Returns the envelope's data. */
    private fun execute(method: String, url: String, body: String?): JsonElement? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val text = stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            val envelope: JsonObject = try {
                JsonParser.parseString(text).asJsonObject
            } catch (e: RuntimeException) {
                throw ApiException("HTTP $status from $url: no envelope", status)
            }
            val codeElement = envelope.get("code")
            val code = if (codeElement != null && codeElement.isJsonPrimitive) codeElement.asInt else status
            if (code != 200) {
                val msgElement = envelope.get("msg")
                val msg = if (msgElement != null && msgElement.isJsonPrimitive) msgElement.asString else "code $code"
                throw ApiException(msg, code)
            }
            return envelope.get("data")
        } finally {
            connection.disconnect()
        }
    }

    private fun <T> parse(data: JsonElement?, type: Class<T>): T {
        if (data == null || data.isJsonNull) {
            throw ApiException("no data", 200)
        }
        return gson.fromJson(data, type) ?: throw ApiException("no data", 200)
    }
}
