// Stand-in for EasyHttp's configuration (com.hjq.http, not served): keeps what the app sets and hands it on.
package com.hjq.http

import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

interface IRequestServer { val host: String }
interface IRequestLogStrategy { fun print(log: String) }
interface IRequestHandler {
    fun requestSucceed(response: Response): ResponseBody
    fun requestFail(e: Exception): String
}

class EasyConfig private constructor(val client: OkHttpClient) {
    private var logEnabled = false
    lateinit var server: IRequestServer; private set
    lateinit var handler: IRequestHandler; private set
    private lateinit var logStrategy: IRequestLogStrategy

    fun setLogEnabled(enabled: Boolean) = apply { logEnabled = enabled }
    fun setServer(server: IRequestServer) = apply { this.server = server }
    fun setHandler(handler: IRequestHandler) = apply { this.handler = handler }
    fun setLogStrategy(strategy: IRequestLogStrategy) = apply { logStrategy = strategy }
    fun into() { instance = this }
    fun log(text: String) { if (logEnabled) logStrategy.print(text) }

    companion object {
        lateinit var instance: EasyConfig; private set
        fun with(client: OkHttpClient) = EasyConfig(client)
    }
}
