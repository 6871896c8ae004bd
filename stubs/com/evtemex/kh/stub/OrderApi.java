package com.evtemex.kh.stub;

/** The stub server's endpoints for orders and returns. */
class OrderApi {

	static void register(final StubServer s) {
	}
}
