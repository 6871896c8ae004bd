package com.evtemex.kh.stub;

/** The stub server's endpoints for market quotes, breeding knowledge, questions. */
class MarketApi {

	static void register(final StubServer s) {
	}
}
