package com.evtemex.kh.stub;

/** The stub server's endpoints for log in, register, validate code, forgotten password. */
class UserApi {

	static void register(final StubServer s) {
	}
}
