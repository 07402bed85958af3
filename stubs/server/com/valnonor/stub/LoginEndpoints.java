package com.valnonor.stub;

class LoginEndpoints {
    static void register(final PlatformServer server) throws Exception {
    }
}
