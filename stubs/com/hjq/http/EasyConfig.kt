// Stand-in for EasyHttp's configuration (com.hjq.http, not served): hands on the client and the server.
package com.hjq.http

import okhttp3.OkHttpClient

interface IRequestServer { val host: String }

class EasyConfig private constructor(val client: OkHttpClient) {
    lateinit var server: IRequestServer

    fun setLogEnabled(enabled: Boolean) = this
    fun setServer(server: IRequestServer) = apply { this.server = server }
    fun setHandler(handler: Any) = this
    fun setLogStrategy(strategy: Any) = this
    fun into() { instance = this }

    companion object {
        lateinit var instance: EasyConfig
        fun with(client: OkHttpClient) = EasyConfig(client)
    }
}
