package com.evtemex.kh.stub;

/** The stub server's endpoints for payments and the account statement. */
class PayApi {

	static void register(final StubServer s) {
	}
}
