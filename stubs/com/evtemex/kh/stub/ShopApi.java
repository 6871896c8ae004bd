package com.evtemex.kh.stub;

/** The stub server's endpoints for products, cart, addresses, placing an order. */
class ShopApi {

	static void register(final StubServer s) {
	}
}
