package com.evtemex.kh.stub;

/** The stub server's endpoints for start, main screen, version, unread flag, usage statistics. */
class AppApi {

	static void register(final StubServer s) {
	}
}
