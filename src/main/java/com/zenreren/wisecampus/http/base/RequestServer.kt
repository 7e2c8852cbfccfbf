package com.zenreren.wisecampus.http.base

import com.hjq.http.IRequestHandler
import com.hjq.http.IRequestLogStrategy
import com.hjq.http.IRequestServer
import okhttp3.Response
import java.io.FileNotFoundException
import java.io.IOException

class RequestServer(override val host: String) : IRequestServer

class RequestLogStrategy : IRequestLogStrategy

class RequestHandler : IRequestHandler {
    class ServerException : IOException()

    override fun requestSucceed(response: Response) = if (response.isSuccessful) response.body!! else throw ServerException().also { response.close() }

    override fun requestFail(e: Exception) = when (e) {
        is ServerException -> "serverError"
        is FileNotFoundException -> "writeError"
        else -> "netError"
    }
}
