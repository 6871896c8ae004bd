package com.evtemex.kh.stub;

/** The stub server's endpoints for personal centre, settings, station change, about us, feedback. */
class PersonalApi {

	static void register(final StubServer s) {
	}
}
