package com.valnonor.stub;

class PayEndpoints {
    static void register(final PlatformServer server) throws Exception {
    }
}
