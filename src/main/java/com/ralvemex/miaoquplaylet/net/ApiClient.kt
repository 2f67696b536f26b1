package com.ralvemex.miaoquplaylet.net

import com.google.gson.Gson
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

/** An order as the backend creates it: its id and the pay parameters for the payment SDK. */
class OrderBean {
    var orderId: String = ""
    var params: WxPayParamBean = WxPayParamBean()
}

/**
 * The backend client: plain HTTP with Gson. Answers are envelopes {"code":200,"msg":..,"data":..};
 * another code, or no answer, throws IOException. Calls block, so they are made off the main thread.
 */
object ApiClient {
    /** The system property that sets the backend's base URL; read on every call. */
    const val BASE_URL_PROPERTY = "miaoqu.baseUrl"
    const val DEFAULT_BASE_URL = "http://localhost:8089/"

    private val gson = Gson()

    fun baseUrl(): String = (System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL).removeSuffix("/") + "/"

    fun hotStyleTypes(): HotStyleTypesList = call("api/types", HotStyleTypesList::class.java)

    fun videoList(type: Int, pageNum: Int, pageSize: Int): BannerList =
        call("api/videos?type=$type&pageNum=$pageNum&pageSize=$pageSize", BannerList::class.java)

    fun videoIndex(vedioId: String): IndexList = call("api/index?vedioId=$vedioId", IndexList::class.java)

    /** The answer lists only the newly unlocked episodes. */
    fun unlock(map: Map<String, Any>): IndexList = call("api/unlock", IndexList::class.java, map)

    fun collect(vedioId: String) {
        call("api/collect", JsonObject::class.java, mapOf("vedioId" to vedioId))
    }

    fun cancelCollect(vedioId: String) {
        call("api/cancelCollect", JsonObject::class.java, mapOf("vedioId" to vedioId))
    }

    fun nineShow(): NineShowBean = call("api/nineShow", NineShowBean::class.java)

    fun userInfo(): UserBean = call("api/user", UserBean::class.java)

    fun nineList(): NineListBean = call("api/nineList", NineListBean::class.java)

    fun nineDraw(): NineListBean.NineBean = call("api/nineDraw", NineListBean.NineBean::class.java, emptyMap<String, Any>())

    fun vipInfo(vedioId: String): VipBean = call("api/vipInfo?vedioId=$vedioId", VipBean::class.java)

    fun createOrder(vedioId: String, vipId: Int): OrderBean =
        call("api/order", OrderBean::class.java, mapOf("vedioId" to vedioId, "vipId" to vipId))

    /** POSTs [body] as JSON when given, else GETs; returns the envelope's data as [type]. */
    private fun <T> call(path: String, type: Class<T>, body: Any? = null): T {
        val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5_000
            connection.readTimeout = 10_000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            }
            val envelope = connection.inputStream.reader().use { JsonParser.parseReader(it) }.asJsonObject
            if (envelope["code"].asInt != 200) {
                throw IOException(envelope["msg"].asString)
            }
            return gson.fromJson(envelope["data"], type) ?: throw IOException("no data from $path")
        } finally {
            connection.disconnect()
        }
    }
}
