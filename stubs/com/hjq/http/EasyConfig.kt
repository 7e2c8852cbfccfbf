// Stand-in for EasyHttp's configuration (com.hjq.http, not served): keeps what the app sets and hands it on.
package com.hjq.http

import okhttp3.*

interface IRequestServer { val host: String }
interface IRequestLogStrategy
interface IRequestHandler {
    fun requestSucceed(response: Response): ResponseBody
    fun requestFail(e: Exception): String
}

class EasyConfig private constructor(val client: OkHttpClient) {
    val settings = HashMap<String, Any>()
    val server get() = settings["server"] as IRequestServer
    val handler get() = settings["handler"] as IRequestHandler

    fun setLogEnabled(enabled: Boolean) = apply { settings["logEnabled"] = enabled }
    fun setServer(server: IRequestServer) = apply { settings["server"] = server }
    fun setHandler(handler: IRequestHandler) = apply { settings["handler"] = handler }
    fun setLogStrategy(strategy: IRequestLogStrategy) = apply { settings["logStrategy"] = strategy }
    fun into() { instance = this }

    companion object {
        lateinit var instance: EasyConfig
        fun with(client: OkHttpClient) = EasyConfig(client)
    }
}
