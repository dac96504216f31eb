// Stand-in for the Weibo SDK, which no registry serves: it shares nothing.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
