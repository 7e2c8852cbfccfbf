// Stand-in for EasyHttp's EasyConfig (not served): keeps what the app sets; hands on the client and the server.
package com.hjq.http

import okhttp3.OkHttpClient

interface IRequestServer { val host: String }

object EasyConfig {
    lateinit var client: OkHttpClient
    lateinit var server: IRequestServer
    lateinit var handler: Any
    lateinit var logStrategy: Any

    fun with(client: OkHttpClient) = apply { this.client = client }
    /**
     * Ignores its argument in this stub; EasyHttp's EasyConfig turns request logging on or off
     * with it.
     */
    fun setLogEnabled(enabled: Boolean) = this
    fun setServer(server: IRequestServer) = apply { this.server = server }
    fun setHandler(handler: Any) = apply { this.handler = handler }
    fun setLogStrategy(strategy: Any) = apply { logStrategy = strategy }
    fun into() {}
}
