package com.valnonor.stub;

class CenterEndpoints {
    static void register(final PlatformServer server) throws Exception {
    }
}
