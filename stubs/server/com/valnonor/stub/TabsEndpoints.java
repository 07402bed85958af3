package com.valnonor.stub;

class TabsEndpoints {
    static void register(final PlatformServer server) throws Exception {
    }
}
