package com.evtemex.kh.stub;

/** The stub server's endpoints for points, mall, lottery. */
class PointsApi {

	static void register(final StubServer s) {
	}
}
