package com.bravavik.quiclick.net;

/**
 * A feedback.submit answer carries nothing but its code and message.
 */
public class FeedBackParser extends ResponseParser {
}
