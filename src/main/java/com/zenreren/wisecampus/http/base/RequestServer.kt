package com.zenreren.wisecampus.http.base

import com.hjq.http.IRequestHandler
import com.hjq.http.IRequestLogStrategy
import com.hjq.http.IRequestServer

class RequestServer(override val host: String) : IRequestServer

class RequestHandler : IRequestHandler

class RequestLogStrategy : IRequestLogStrategy
