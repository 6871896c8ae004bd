package com.evtemex.kh.stub;

/** The stub server's endpoints for breeding batches, costs, income, profit. */
class BreedApi {

	static void register(final StubServer s) {
	}
}
