/*
 * Carries one content string, readable through its getter only, and null when unset.
 */
package com.valnonor.sdk.domain;

/**
 * 游戏福利
 */
public class FuLiResult {
    private String content;

    public String getContent() {
        return content;
    }
}
