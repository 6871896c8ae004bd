package com.evtemex.kh.stub;

/** The stub server's endpoints for messages. */
class MessageApi {

	static void register(final StubServer s) {
	}
}
