// Stand-in for EasyHttp's configuration (com.hjq.http, not served): keeps what the app sets and hands it on.
package com.hjq.http

import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

interface IRequestServer { val host: String }
interface IRequestLogStrategy
interface IRequestHandler {
    fun requestSucceed(response: Response): ResponseBody
    fun requestFail(e: Exception): String
}

class EasyConfig private constructor(val client: OkHttpClient) {
    var logEnabled = false; private set
    lateinit var server: IRequestServer; private set
    lateinit var handler: IRequestHandler; private set
    lateinit var logStrategy: IRequestLogStrategy; private set

    fun setLogEnabled(enabled: Boolean) = apply { logEnabled = enabled }
    fun setServer(server: IRequestServer) = apply { this.server = server }
    fun setHandler(handler: IRequestHandler) = apply { this.handler = handler }
    fun setLogStrategy(strategy: IRequestLogStrategy) = apply { logStrategy = strategy }
    fun into() { instance = this }

    companion object {
        lateinit var instance: EasyConfig; private set
        fun with(client: OkHttpClient) = EasyConfig(client)
    }
}
