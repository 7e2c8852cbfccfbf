/*
 * Declares a request server that only carries its host, plus two empty classes.
 */
package com.zenreren.wisecampus.http.base

import com.hjq.http.IRequestServer

class RequestServer(override val host: String) : IRequestServer

class RequestHandler

class RequestLogStrategy
