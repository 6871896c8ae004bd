package com.evtemex.kh.stub;

/** The stub server's endpoints for stock and stock counts. */
class StockApi {

	static void register(final StubServer s) {
	}
}
